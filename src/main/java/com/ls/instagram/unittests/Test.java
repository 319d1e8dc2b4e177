/*
 * Writes any object to the debug log through L, with a null showing as "null".
 */
package com.ls.instagram.unittests;

import com.ls.logger.L;

/**
 * Logs what the Instagram client received.
 */
public final class Test {

    private Test() {
    }

    public static void log(Object theObject) {
        L.d(String.valueOf(theObject));
    }
}
