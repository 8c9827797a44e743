// Stand-in for ZoomInImageView (com.zolad.zoominimageview), not the real library.
// A plain ImageView; a double tap toggles a 2x zoom. No pinch zoom.
package com.zolad.zoominimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Zooms by scaling the whole view about its pivot; onDown returns true so the detector receives
 * the second tap.
 */
public class ZoomInImageView extends ImageView {
    private final GestureDetector detector;

    public ZoomInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float olcek = getScaleX() > 1f ? 1f : 2f;
                setScaleX(olcek);
                setScaleY(olcek);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
