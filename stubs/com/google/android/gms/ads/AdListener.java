// Stand-in for Google Mobile Ads' AdListener (not served). Empty by default.
package com.google.android.gms.ads;

/**
 * Lacks onAdLoaded and onAdFailedToLoad, which the library's AdListener has.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
