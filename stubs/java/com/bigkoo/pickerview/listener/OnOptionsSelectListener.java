// Stand-in for Android-PickerView (not served on any registry this build reaches): only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Called when the user confirms an options picker: the chosen index in each column. */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
