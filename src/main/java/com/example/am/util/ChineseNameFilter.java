/*
 * Rejects an edit unless every inserted character matches a single-character class of CJK
 * ideographs and the middle dot.
 */
package com.example.am.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 汉字过滤器
 */

public class ChineseNameFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned,
                               int dstart, int dend) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5\u00B7]");
        while(start<end) {
            Matcher m=p.matcher(String.valueOf(charSequence.charAt(start)));
            if (!m.matches()){
                // One non-matching character drops the whole inserted span; returning null at the
                // end keeps the input as typed.
                return "";
            }
            start = start + 1;
        }
        return null;
    }
}
