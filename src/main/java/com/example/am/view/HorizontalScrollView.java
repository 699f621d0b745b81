package com.example.am.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform HorizontalScrollView under the project's view package, for layouts that name it.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

    public HorizontalScrollView(final Context context) {
        super(context);
    }

    public HorizontalScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
