/*
 * Each parser trims the text and catches RuntimeException, so null text (NullPointerException) and
 * bad formats (NumberFormatException) both give 0; for example, " 42 " gives 42 and "4x" gives 0.
 */
package com.ls.utils;

/**
 * Lenient number parsing: blank or malformed text gives 0.
 */
public final class TextUtil {

    private TextUtil() {
    }

    public static Integer getInteger(String theText) {
        try {
            return Integer.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static Long getLong(String theText) {
        try {
            return Long.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    public static Float getFloat(String theText) {
        try {
            return Float.valueOf(theText.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
