/*
 * A text view that shows one of two activation states. setState records the state and sets the
 * label, the text color and whether the view is enabled. NORMAL shows an enabled "activate" label
 * and ACTIVATED shows a disabled "activated" label.
 */
package com.example.am.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ActivateTextView extends AppCompatTextView {

    /**
     * Starts as NORMAL, but the constructors do not call setState, so the matching label and color
     * appear only after setState is called.
     */
    private State state = State.NORMAL;

    public enum State {
        NORMAL,
        ACTIVATED,
    }

    public ActivateTextView(final Context context) {
        this(context, null);
    }


    public ActivateTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivateTextView(final Context context, final AttributeSet attrs,
                            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActivateTextView.State getState() {
        return state;
    }

    /**
     * Disabling the view in ACTIVATED stops it from reacting to clicks, while NORMAL enables it
     * again; the colors are ARGB hex strings.
     */
    public void setState(ActivateTextView.State state) {
        this.state = state;
        switch (state) {
            case NORMAL:
                setText("激活");
                setTextColor(Color.parseColor("#FF0B94DE"));
                setEnabled(true);
                break;
            case ACTIVATED:
                setEnabled(false);
                setText("已激活");
                setTextColor(Color.parseColor("#FF37B1B3"));
                break;
        }
    }
}
