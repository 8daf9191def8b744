// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only what MainActivity calls.
// With no ad server, a load reports on the main thread that a plain blank banner loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Always reports a successful load and ignores the request; the real SDK may report a
        // failed load.
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }
}
