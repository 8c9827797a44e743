// Stand-in for the UMP consent SDK's ConsentForm, not the real library (only its dismissal listener is used).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
