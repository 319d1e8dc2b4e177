/*
 * Uses the parent's web view and then sets the action bar title from a second extra.
 */
package com.ls.skiresort.ui;

import android.os.Bundle;

/**
 * A report's conditions page: the "extra.url" page under the "extra.title" title.
 */
public class ConditionsWebActivity extends BrowserActivity {

    public static final String EXTRA_TITLE = "extra.title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent has already built the web view and loaded the URL before the title is
        // changed.
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without the extra, the bar keeps its default title.
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
