/*
 * Input filter that rejects a whole insertion if any inserted character is a Unicode space
 * character, so pasting "a b" inserts nothing.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 必须过滤掉空格
 */
public class NoSpaceFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            //只要是空格都不录入
            if (Character.isSpaceChar(source.charAt(i))) {
                return "";
            }
        }

        return null;
    }
}
