/*
 * Input filter that accepts an insertion only when every character lies in U+4E00–U+9FA5.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 只允许输入汉字
 */
public class OnlyChineseFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern p = Pattern.compile ( "[\u4E00-\u9FA5]" );
        for (int i = start; i < end; i++) {
            //只要不是汉字都不录入
            if (!p.matcher ( String.valueOf ( source.charAt ( i ) ) ).matches ()) {
                return "";
            }
        }

        return null;
    }
}
