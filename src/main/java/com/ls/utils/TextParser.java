/*
 * Thin wrappers that unbox TextUtil's results; TextUtil never returns null, even on failure, so
 * the unboxing here cannot throw.
 */
package com.ls.utils;

/**
 * TextUtil's lenient parsing, as primitives.
 */
public final class TextParser {

    private TextParser() {
    }

    public static int getInteger(String theText) {
        return TextUtil.getInteger(theText);
    }

    public static long getLong(String theText) {
        return TextUtil.getLong(theText);
    }

    public static float getFloat(String theText) {
        return TextUtil.getFloat(theText);
    }
}
