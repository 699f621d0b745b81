package com.example.am.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. SimpleDateFormat is not thread-safe, so every call makes its own.
 */
public class DateUtils {

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
        throw new UnsupportedOperationException("should not be instantiated");
    }

    /**
     * 按格式输出日期
     */
    public static String dateFormat2String(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间, yyyy-MM-dd HH:mm:ss (request createDate)
     */
    public static String getCurrentDate() {
        return dateFormat2String(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * 当前时间, yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDate2() {
        return dateFormat2String(new Date(), PATTERN_DATE_TIME);
    }

    /**
     * The same moment one calendar month earlier, yyyy-MM-dd HH:mm:ss; null means now.
     */
    public static String getMonthAgo(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.add(Calendar.MONTH, -1);
        return dateFormat2String(calendar.getTime(), PATTERN_DATE_TIME);
    }

    /**
     * 字符串转日期; null when the text does not match the pattern.
     */
    public static Date stringToDate2(String text, String pattern) {
        return stringParse2Date(text, pattern);
    }

    /**
     * 毫秒值转 yyyy-MM-dd HH:mm:ss (the format BillListActivity sends as startDate/endDate)
     */
    public static String getYMDHMDate(long millis) {
        return dateFormat2String(new Date(millis), PATTERN_DATE_TIME);
    }

    /**
     * OCR 日期 yyyyMMdd 转 yyyy-MM-dd; any other text is returned unchanged.
     */
    public static String ocrDateResultFormat2String(String ocrDate) {
        if (ocrDate == null || !ocrDate.matches("\\d{8}")) {
            return ocrDate;
        }
        return ocrDate.substring(0, 4) + "-" + ocrDate.substring(4, 6) + "-" + ocrDate.substring(6, 8);
    }

    /**
     * 字符串转日期; null for empty or unparseable text.
     */
    public static Date stringParse2Date(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
