/*
 * Shows a full-screen web page in a WebView, taking its address and error page from the launching
 * intent's "URL" and "ERROR_FILENAME" extras. onCreate hides the system bars with immersive flags,
 * and the visibility listener and onWindowFocusChanged put them back whenever the bars reappear or
 * focus returns. The progress bar is driven both by the chrome client's progress callback and by
 * MyWebViewClient's page start and finish callbacks. MyWebViewClient also replaces a failed page
 * with the error page and hands certificate errors to a dialog. Back presses walk the WebView
 * history first, and then a second press within two seconds is needed to leave, while the floating
 * button finishes at once.
 */
package org.ralvalix.musicplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class BrowserActivity extends AppCompatActivity {
    /**
     * Starting value, which onCreate replaces with the intent's "URL" extra.
     */
    String browserUrl = "https://google.com/";
    /**
     * Local asset page shown after a load error, restored whenever the intent gives no usable
     * ERROR_FILENAME extra.
     */
    String errorFilename = "file:///android_asset/error.html";

    ProgressBar progressBar;
    WebView webView;
    /**
     * Immersive flag set built once in onCreate and reapplied by the visibility listener and
     * onWindowFocusChanged.
     */
    int systemUiFlags;
    /**
     * Set by the first back press once there is no history left, and cleared 2000 ms later, so
     * only a second press inside that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the theme is set.
        Utils.setTheme(this, "");
        setContentView(R.layout.activity_browser);

        // With the sticky immersive flag, a swipe reveals the bars only for a moment, and the
        // LAYOUT flags lay content out as if the bars were hidden so it does not jump when they
        // show.
        systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // The fullscreen bit clears when the user brings the bars back, and writing the
                // flags again hides them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(systemUiFlags);
                }
            }
        });

        progressBar = findViewById(R.id.progressBarMain);
        Intent fromIntent = getIntent();
        try {
            // If the extra is not a String, the cast throws and the catch leaves the default
            // address in place.
            browserUrl = (String) fromIntent.getSerializableExtra("URL");
        } catch (Exception e) {
        }
        try {
            // requireNonNull turns a missing extra into an exception, so the catch falls back to
            // the bundled error page.
            errorFilename = Objects.requireNonNull((String) fromIntent.getSerializableExtra("ERROR_FILENAME"));
        } catch (Exception e) {
            errorFilename = "file:///android_asset/error.html";
        }
        webView= findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Any exception in this block is swallowed, so the page still loads with whatever settings
        // were applied before the throw.
        try {
            settings.setDomStorageEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowContentAccess(true);
            settings.setGeolocationEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setSupportZoom(true);
            settings.setLoadsImagesAutomatically(true);
            // HTTPS pages will not load HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        } catch (Exception e) {
        }
        webView.loadUrl(browserUrl);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows the bar at that value, so 40 fills
                // it to 40 of the default maximum of 100.
                if(newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity directly, skipping WebView history and the double-press
                // check.
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied only on gaining focus, for example after a dialog closes or the
        // user returns to the app.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
        }
    }

    /**
     * Routes WebView page events to the progress bar, the error page and the certificate dialog.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
            // Let the user decide whether to proceed despite the certificate error
            BrowserSslErrorDialog dialog = new BrowserSslErrorDialog(handler);
            FragmentManager fragmentManager = BrowserActivity.this.getSupportFragmentManager();
            // The dialog is shown only while the fragment manager is still alive, since the
            // callback can arrive while the activity is being destroyed.
            if(fragmentManager!=null && !fragmentManager.isDestroyed()) {
                dialog.show(fragmentManager, "SslError");
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WebViewClient's default returns false, so every link opens inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading about:blank first clears the failed page before the error file replaces it.
            webView.loadUrl("about:blank");
            webView.loadUrl(errorFilename);
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar at page start, before the chrome client reports any progress.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {

        // History comes first: each press steps back one page until none is left.
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            // The Handler is created on the UI thread that delivers back presses, so the reset
            // runs there after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
