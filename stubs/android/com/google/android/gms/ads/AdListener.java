// Stand-in for the Google Mobile Ads SDK (AdMob) AdListener, not the real library.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
