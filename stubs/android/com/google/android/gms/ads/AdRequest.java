// Stand-in for the Google Mobile Ads SDK (AdMob) AdRequest, not the real library.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
