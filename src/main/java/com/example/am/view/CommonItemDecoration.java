/*
 * Adds space above each RecyclerView item: a fixed 10 dp above the first item and the configured
 * dp value above every other item, converted to pixels.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.am.util.DensityUtils;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    private int height;

    public CommonItemDecoration(Context context, int dp) {
        this.context = context;
        this.height = dp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // With dp = 5, the first item gets 10 dp of top space and each later item gets 5 dp.
        if (itemPosition == 0) {
            outRect.top = DensityUtils.dp2px(context, 10);
        } else {
            outRect.top = DensityUtils.dp2px(context, height);
        }
    }
}
