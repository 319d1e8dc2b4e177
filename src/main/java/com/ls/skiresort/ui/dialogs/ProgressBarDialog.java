/*
 * Shows an indeterminate progress dialog whose message comes from the fragment's arguments, and
 * tells the host activity when the user cancels it.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress with a message; cancelling it calls back the activity.
 */
public class ProgressBarDialog extends DialogFragment {

    private static final String ARGUMENT_MESSAGE = "argument_message";

    /** The activity's callback. */
    public interface Interface {
        void onHandleDialogCancel();
    }

    /**
     * The message goes in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static ProgressBarDialog newInstance(String theMessage) {
        ProgressBarDialog dialog = new ProgressBarDialog();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MESSAGE, theMessage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments().getString(ARGUMENT_MESSAGE));
        dialog.setIndeterminate(true);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface theDialog) {
        super.onCancel(theDialog);
        // Runs only on a cancel such as Back; closing the dialog with dismiss does not reach the
        // activity.
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogCancel();
        }
    }
}
