// Stand-in for ScrollingPagerIndicator (ru.tinkoff.scrollingpagerindicator), not the real library.
// Draws one dot per page of the attached ViewPager, the current page's dot highlighted; it follows
// page changes and adapter data changes. No scrolling window of dots.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScrollingPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float r;
    private ViewPager pager;

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        r = 3 * getResources().getDisplayMetrics().density;
    }

    /**
     * Each call adds one more page listener and data observer and leaves those on any earlier
     * pager in place; the library detaches the earlier pager before attaching.
     */
    public void attachToPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) Math.ceil(4 * r) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null) return;
        int count = pager.getAdapter().getCount();
        float step = 4 * r;
        float x = (getWidth() - (count - 1) * step) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
        }
    }
}
