/*
 * getItemOffsets and onDraw apply the same rule, that a row gets a divider only below positions
 * before the last adapter item, so the gap reserved under a row is exactly where the rectangle is
 * painted. Both share the height, inset and paint fixed in the constructor.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a 1 dp divider, indented 15 dp from the left, below every item except the last.
 */
public class SelectStoreDecoration extends RecyclerView.ItemDecoration {

    private int height;

    private int insetLeft;

    private final Paint paint = new Paint();

    public SelectStoreDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to whole pixels with a floor of one. Density 3.0 gives 3 px, and a density below
        // 0.5 would round to 0 but still draws 1 px.
        this.height = Math.max(1, (int) (density + 0.5f));
        this.insetLeft = (int) (15 * density + 0.5f);
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // The bound comes from state.getItemCount(). Views with NO_POSITION get no gap, and an
        // empty list gives a bound of -1, so nothing matches.
        if (itemPosition != RecyclerView.NO_POSITION && itemPosition < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount - 1) {
                continue;
            }
            // Starts at the child's bottom edge and fills the height pixels that getItemOffsets
            // reserved under it.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
