// Stand-in for SmartRefreshLayout 1.x (not served on any registry this build reaches): only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A FrameLayout around the list. There is no pull gesture: {@link #autoRefresh()} and
 * {@link #autoLoadMore()} stand for the user's pull down / pull up and call the listeners.
 * While refreshing (or loading more) a strip in the primary colour is drawn at the top (bottom)
 * until finishRefresh() (finishLoadMore()).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private final Paint stripPaint = new Paint();

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stripPaint.setColor(0xFF888888);
        setWillNotDraw(false);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Sets both the refresh and the load-more listener. */
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** Colour resources of the refresh indicator; the first is used. */
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            stripPaint.setColor(ContextCompat.getColor(getContext(), colorIds[0]));
            invalidate();
        }
        return this;
    }

    /** What a pull down does: enters the refreshing state and calls onRefresh.
     * Returns false (doing nothing) when a refresh or load is running or no listener is set. */
    public boolean autoRefresh() {
        if (refreshing || loading || refreshListener == null) return false;
        refreshing = true;
        invalidate();
        refreshListener.onRefresh(this);
        return true;
    }

    /** What a pull up at the end of the list does: enters the loading state and calls onLoadMore.
     * Returns false (doing nothing) when a refresh or load is running or no listener is set. */
    public boolean autoLoadMore() {
        if (refreshing || loading || loadMoreListener == null) return false;
        loading = true;
        invalidate();
        loadMoreListener.onLoadMore(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        invalidate();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        invalidate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int strip = Math.round(3 * getResources().getDisplayMetrics().density);
        if (refreshing) canvas.drawRect(0, 0, getWidth(), strip, stripPaint);
        if (loading) canvas.drawRect(0, getHeight() - strip, getWidth(), getHeight(), stripPaint);
    }
}
