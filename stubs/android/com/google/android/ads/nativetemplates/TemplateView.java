// Stand-in for Google's native ad templates TemplateView, not the real library.
// setNativeAd shows a plain grey placeholder box with the text "Reklam".
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        TextView yer = new TextView(getContext());
        yer.setText("Reklam");
        yer.setGravity(Gravity.CENTER);
        yer.setTextColor(Color.DKGRAY);
        yer.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(yer, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * getResources().getDisplayMetrics().density)));
    }
}
