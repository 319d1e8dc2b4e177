/*
 * Records in a static field the class of the most recently resumed activity, readable through
 * getLastOpenActivity.
 */
package com.ls.skiresort.ui;

import android.support.v7.app.ActionBarActivity;

public class RawActivity extends ActionBarActivity {

    private static Class mLastOpenActivity;

    @Override
    protected void onResume() {
        super.onResume();
        mLastOpenActivity = this.getClass();
    }

    public static Class getLastOpenActivity() {
        return mLastOpenActivity;
    }
}
