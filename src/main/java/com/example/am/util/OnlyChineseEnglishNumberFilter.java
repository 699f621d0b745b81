/*
 * Input filter that accepts an insertion only if every character is a CJK ideograph in
 * U+4E00–U+9FA5, an ASCII letter or a digit.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class OnlyChineseEnglishNumberFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]");
        for (int i = start; i < end; i++) {
            //只要不是中文英文和数字都不录入
            if (!p.matcher ( String.valueOf ( source.charAt ( i ) ) ).matches ()) {
                return "";
            }
        }

        return null;
    }
}
