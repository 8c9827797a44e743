// Stand-in for the Google Mobile Ads SDK (AdMob) InitializationStatus, not the real library.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
