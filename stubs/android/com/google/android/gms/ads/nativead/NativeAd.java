// Stand-in for the Google Mobile Ads SDK (AdMob) NativeAd, not the real library; it carries no ad content.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
