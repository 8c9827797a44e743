// Stand-in for BlurView (eightbitlab.com.blurview), not the real library.
// No blur renderer: once set up it draws a plain translucent white overlay beneath its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private boolean kurulu;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView setupWith(ViewGroup rootView, RenderScriptBlur algorithm) {
        kurulu = true;
        invalidate();
        return this;
    }

    // The overlay is drawn directly, so there is no captured frame to clear and nothing to blur.
    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (kurulu) canvas.drawColor(0x99FFFFFF);
        super.dispatchDraw(canvas);
    }
}
