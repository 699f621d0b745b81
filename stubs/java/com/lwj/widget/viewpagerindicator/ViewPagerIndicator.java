// Stand-in for ViewPagerIndicator (not served on any registry this build reaches): only the members the app calls.
package com.lwj.widget.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** Draws one dot per page of a ViewPager, centred in a row, the current page's dot highlighted. */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DataSetObserver pagesChanged = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };
    private ViewPager pager;
    private PagerAdapter adapter;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the pager's current page; the pager should already have its adapter. */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        if (adapter != null) adapter.unregisterDataSetObserver(pagesChanged);
        adapter = viewPager.getAdapter();
        if (adapter != null) adapter.registerDataSetObserver(pagesChanged);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float radius() {
        return 3 * getResources().getDisplayMetrics().density;
    }

    private float gap() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = count();
        float r = radius();
        int w = Math.round(n * 2 * r + Math.max(n - 1, 0) * gap()) + getPaddingLeft() + getPaddingRight();
        int h = Math.round(2 * r) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) return;
        float r = radius();
        float rowWidth = n * 2 * r + (n - 1) * gap();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + r;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int current = pager.getCurrentItem();
        for (int i = 0; i < n; i++) {
            paint.setColor(i == current ? 0xFF666666 : 0xFFCCCCCC);
            canvas.drawCircle(x, y, r, paint);
            x += 2 * r + gap();
        }
    }
}
