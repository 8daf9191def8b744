// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: only what MainActivity calls.
package com.google.android.gms.ads.initialization;

/**
 * Declares no methods, unlike the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
