// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: only what MainActivity calls.
package com.facebook.ads;

/**
 * Only the 50 dp banner here. The SDK also defines BANNER_HEIGHT_90 and others.
 */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
