/*
 * Sets Parse.eventuallyQueue to null, then calls Parse.destroy and ParsePlugins.reset; the private
 * constructor keeps the class static-only.
 */
package com.parse;

/**
 * Test helper: forgets Parse's process-wide set-up, so that each test's App can initialize it.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        Parse.eventuallyQueue = null;
        Parse.destroy();
        ParsePlugins.reset();
    }
}
