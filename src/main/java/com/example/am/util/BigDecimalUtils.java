package com.example.am.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class BigDecimalUtils {

    /**
     * 默认除法运算精度
     */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * 加
     *
     * @param v1
     *            加数
     * @param v2
     *            被加数
     * @return 两个参数的和
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so the sum uses decimal arithmetic
        // rather than the exact binary values.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * 保留小数位，四舍五入
     *
     * @param v1
     *            需要处理的数字
     * @param scale
     *            小数点后保留几位
     * @return 处理后的结果
     */
    public static String setScale(String v1, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        // ROUND_HALF_UP rounds ties away from zero: 2.345 becomes 2.35 and −2.345 becomes −2.35.
        return b1.setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String add(String v1, String v2,int scale) {
        // Only negative scales are rejected, so a scale of 0 is accepted.
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // Arguments must be plain decimal strings. Anything else throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 加
     *
     * @param v1
     *            加数
     * @param v2
     *            被加数
     * @return 两个参数的和
     */
    public static String add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // No rounding is applied. The result takes the larger input scale, so "1.5" + "2.25" gives
        // "3.75".
        return b1.add(b2).toString();
    }

    /**
     * 减
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 减
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static String sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).toString();
    }

    /**
     * 减
     *
     * @param v1
     *            被减数
     * @param v2
     *            减数
     * @return 两个参数的差
     */
    public static String sub(String v1, String v2,int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 乘
     *
     * @param v1
     *            乘数
     * @param v2
     *            被乘数
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 乘
     *
     * @param v1
     *            乘数
     * @param v2
     *            被乘数
     * @return 两个参数的积
     */
    public static String mul(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).toString();
    }

    /**
     * 乘
     *
     * @param v1
     *            乘数
     * @param v2
     *            被乘数
     * @param scale
     *            表示需要精确到小数点以后几位
     * @return 两个参数的积
     */
    public static double mul(double v1, double v2, int scale) {
        // Double.toString gives the shortest decimal form, so 0.1 stays 0.1 here, as in the
        // double add, sub and div overloads.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The product passes through a double before rounding.
        return round(b1.multiply(b2).doubleValue(), scale);
    }

    /**
     * 乘
     *
     * @param v1
     *            乘数
     * @param v2
     *            被乘数
     * @param scale
     *            表示需要精确到小数点以后几位
     * @return 两个参数的积
     */
    public static String mul(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale,BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 除
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @return 两个参数的商
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        // The shortest decimal forms of v1 and v2 are divided and then rounded to scale.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 除
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static String div(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 提供精确的小数位四舍五入处理
     *
     * @param v
     *            需要四舍五入的数字
     * @param scale
     *            小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 提供精确的小数位四舍五入处理
     *
     * @param v
     *            需要四舍五入的数字
     * @param scale
     *            小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static String round(String v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 提供精确的取余处理，结果四舍五入
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            小数点后保留几位
     * @return 四舍五入后的余数
     */
    public static String remainder(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The remainder takes the sign of v1, so −7 remainder 3 is −1.
        return b1.remainder(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 比较两个数的大小
     * @return v1>v2 return true else return false
     */
    public static boolean compare(String v1,String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2) > 0;
    }

    public static int compareTo(String v1,String v2){
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Scale is ignored, so "1.0" and "1.00" compare equal.
        return b1.compareTo(b2);
    }

}
