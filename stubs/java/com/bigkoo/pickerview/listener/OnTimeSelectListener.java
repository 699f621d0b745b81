// Stand-in for Android-PickerView (not served on any registry this build reaches): only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called when the user confirms a time picker with the chosen date. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
