/*
 * Validates account-style strings by regex. Each check returns false for null or empty input and
 * otherwise requires the whole string to match.
 */
package com.example.am.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionUtil {
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        String regEx1 = "^[-.A-Za-z0-9_\\u4e00-\\u9fa5]+@[a-zA-Z0-9\\u4e00-\\u9fa5-]+(\\.[a-zA-Z0-9\\u4e00-\\u9fa5]+)+$";

        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(email);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // 1[3456789]的开头的手机号都会通过
        String regEx2 = "^(1[3-9])\\d{9}$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx2);
        m = p.matcher(phone);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAlipayAccount(String s) {
        // True when the string is either an email or a mobile number under the rules above.
        return isEmail(s) || isPhone(s);
    }

    public static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // 仅由数字组成
        String regEx2 = "(\\d)+";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx2);
        m = p.matcher(s);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIdcard(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // 18位身份证号码
        String regEx2 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx2);
        m = p.matcher(s);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
