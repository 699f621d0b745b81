// Stand-in for Android-PickerView (not served on any registry this build reaches): only the members the app calls.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The app only declares fields of this type; it is a plain, empty view. */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
