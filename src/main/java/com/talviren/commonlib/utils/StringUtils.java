package com.talviren.commonlib.utils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 金额保留两位小数，如 12.5 -> "12.50"
     */
    public static String formatPrice(double price) {
        return String.format(java.util.Locale.US, "%.2f", price);
    }
}
