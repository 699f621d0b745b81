/*
 * Returns the leading or trailing characters of a string, capped at its length, or one piece of a
 * string split by a separator.
 */
package com.example.am.util;

import org.jetbrains.annotations.NotNull;

public class StringUtil {

    /**
     * If amount reaches or passes the length, the whole text is returned, so getStart("abc", 5)
     * gives "abc" and getStart("abc", 2) gives "ab".
     */
    public static String getStart(String text, int amount) {
        if (amount >= text.length()) {
            return text;
        } else {
            return text.substring(0, amount);
        }
    }

    public static String getEnd(String text, int amount) {
        if (amount >= text.length()) {
            return text;
        } else {
            return text.substring(text.length() - amount);
        }
    }

    /**
     * @param str: 源字符串
     * @param sp:  拆分字符串
     * @param i:   要取的下标
     */
    public static String split(@NotNull String str, @NotNull String sp, int i) {
        // sp is treated as a regular expression by String.split, and text without the separator
        // gives fewer than two pieces and so returns ""; split("a,b", ",", 1) gives "b".
        if (str.split(sp) != null && str.split(sp).length >= 2) {
            return str.split(sp)[i];
        } else {
            return "";
        }
    }

}
