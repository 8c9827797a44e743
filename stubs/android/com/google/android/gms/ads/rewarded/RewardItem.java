// Stand-in for the Google Mobile Ads SDK (AdMob) RewardItem, not the real library.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
