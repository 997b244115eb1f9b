// Stand-in for Google Mobile Ads' InterstitialAd (not served). A load completes on the main looper
// and fills only when an ad unit id is set. No ad is drawn: a test plays the viewer through
// getAdListener().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Keeps an ad that is loaded and not yet shown; otherwise starts a load. */
    public void loadAd(AdRequest adRequest) {
        if (loaded || loading) {
            return;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // Unlike the SDK, no listener is called on load.
                loaded = adUnitId != null;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows a loaded ad once. */
    public void show() {
        // Draws nothing and calls no listener, unlike the SDK.
        loaded = false;
    }
}
