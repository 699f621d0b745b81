/*
 * Adds space above each RecyclerView item except the first, converting the given dp value to
 * pixels on every layout pass.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.am.util.ScreenUtils;

public class CollectPassDecoration extends RecyclerView.ItemDecoration {


    private Context context;

    private int height;

    public CollectPassDecoration(Context context, int dp) {
        this.context = context;
        this.height = dp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemPosition = parent.getChildAdapterPosition(view);
        // The first adapter position gets no top gap, so the gaps appear only between items.
        if (itemPosition == 0) {
            outRect.top = 0;
        } else {
            outRect.top = ScreenUtils.dpToPx(context, height);
        }
    }
}
