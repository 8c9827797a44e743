// Stand-in for the UMP consent SDK's ConsentRequestParameters, not the real library.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
