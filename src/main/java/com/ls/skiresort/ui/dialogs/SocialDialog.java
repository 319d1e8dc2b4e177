/*
 * Builds a list dialog from the codes a subclass returns, labelling each row through a table
 * indexed by code, and reports the tapped row's code, or a cancel, to the callback set with
 * setInterface. The callback is a plain field, so it must be set on each instance before the user
 * interacts; without it taps and cancels are ignored.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Asks where to share: each subclass offers its own networks, reported by code (1 Facebook,
 * 2 Twitter, 3 Instagram, 4 e-mail).
 */
public abstract class SocialDialog extends DialogFragment {

    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int INSTAGRAM = 3;
    public static final int EMAIL = 4;

    /**
     * Indexed by code, so slot 0 only pads the table and codes 1 to 4 map straight to their
     * labels.
     */
    private static final int[] LABELS = {0, R.string.Facebook, R.string.Twitter, R.string.Instagram, R.string.Email};

    /** The caller's callback. */
    public interface Interface {
        void onChooseSocial(int theSocialId);

        void onHandleDialogCancel();
    }

    private Interface mInterface;

    public void setInterface(Interface theInterface) {
        mInterface = theInterface;
    }

    /**
     * The codes offered, in order.
     */
    protected abstract int[] getChoices();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] choices = getChoices();
        String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = getString(LABELS[choices[i]]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Share)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface theDialog, int theWhich) {
                        if (mInterface != null) {
                            // theWhich is the row index, so it is mapped back through choices; in
                            // the four-choice dialog, row 2 reports choices[2], which is code 3.
                            mInterface.onChooseSocial(choices[theWhich]);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface theDialog) {
        super.onCancel(theDialog);
        if (mInterface != null) {
            mInterface.onHandleDialogCancel();
        }
    }
}
