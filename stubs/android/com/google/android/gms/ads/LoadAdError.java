// Stand-in for the Google Mobile Ads SDK (AdMob) LoadAdError, not the real library.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
