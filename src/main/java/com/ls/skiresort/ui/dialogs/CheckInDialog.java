/*
 * Builds a two-button alert whose positive button forwards the choice to the hosting activity,
 * passing the dialog itself so the activity can act on it.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Offers to check in at the resort; "Check in" calls back the activity.
 */
public class CheckInDialog extends DialogFragment {

    /** The activity's callback. */
    public interface Interface {
        void onCheckinClick(CheckInDialog theDialog);
    }

    public static CheckInDialog newInstance() {
        return new CheckInDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.checkin_dialog_message)
                .setPositiveButton(R.string.Check_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface theDialog, int theWhich) {
                        // The host is checked on each click rather than stored, so a host that
                        // doesn't implement the callback just sees the dialog close; the negative
                        // button has no listener and only dismisses.
                        if (getActivity() instanceof Interface) {
                            ((Interface) getActivity()).onCheckinClick(CheckInDialog.this);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
