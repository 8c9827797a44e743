// Stand-in for the Google Mobile Ads SDK (AdMob) banner AdView, not the real library.
// loadAd shows a plain grey placeholder box with the text "Reklam"; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        TextView yer = new TextView(getContext());
        yer.setText("Reklam");
        yer.setGravity(Gravity.CENTER);
        yer.setTextColor(Color.DKGRAY);
        yer.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(yer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
    }
}
