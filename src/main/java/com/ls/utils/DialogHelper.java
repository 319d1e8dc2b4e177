/*
 * Both methods go through the support fragment manager's state-loss variants, so they don't throw
 * once onSaveInstanceState has run, but the change may not survive a state restore.
 */
package com.ls.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and dismisses dialog fragments even after the activity's state has been saved.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showAllowStateLoss(FragmentActivity theActivity, String theTag, DialogFragment theDialog) {
        theActivity.getSupportFragmentManager().beginTransaction().add(theDialog, theTag).commitAllowingStateLoss();
    }

    public static void dismissAllowStateLoss(FragmentActivity theActivity, DialogFragment theDialog) {
        // A null or not yet added dialog is skipped, so dismissing twice does nothing.
        if (theDialog != null && theDialog.isAdded()) {
            theDialog.dismissAllowingStateLoss();
        }
    }
}
