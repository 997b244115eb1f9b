// Stand-in for Google Mobile Ads (not served): initializing needs no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the SDK's setup.
     */
    public static void initialize(Context context, String appId) {
    }
}
