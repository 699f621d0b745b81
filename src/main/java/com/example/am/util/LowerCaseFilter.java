/*
 * Input filter that replaces each inserted text with its lower-case form, using the default
 * locale.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

public class LowerCaseFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return source.toString().toLowerCase();
    }
}
