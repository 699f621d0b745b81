package com.example.am.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, so it can sit inside a ScrollView.
 */
public class ListViewCompat extends ListView {

    public ListViewCompat(final Context context) {
        super(context);
    }

    public ListViewCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewCompat(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
