/*
 * Shows a non-cancelable, indeterminate progress dialog whose message is passed in through the
 * fragment's arguments.
 */
package com.ls.skiresort.domain.tracerecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A spinning progress with a message, while a run is prepared for sharing.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Key of the message in the arguments bundle, written by newInstance and read by
     * onCreateDialog.
     */
    private static final String ARGUMENT_MESSAGE = "argument_message";

    public static ProgressDialogFragment newInstance(String theMessage) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MESSAGE, theMessage);
        fragment.setArguments(args);
        // Not cancelable, so back and outside taps leave the dialog up until the caller dismisses
        // it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // The message comes from the arguments, which the fragment framework keeps when it
        // recreates the fragment.
        dialog.setMessage(getArguments().getString(ARGUMENT_MESSAGE));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
