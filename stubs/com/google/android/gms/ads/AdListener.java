// Stand-in for Google Mobile Ads' AdListener (not served), under the names the app calls:
// b() the ad opened, c() it closed, d() the user left the app from it. Empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
