package com.ls.skiresort;

import com.parse.ParseReset;

/**
 * The App as Robolectric runs it for each test: Parse's set-up from an earlier test in the same
 * process is dropped first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        ParseReset.reset();
        super.onCreate();
    }
}
