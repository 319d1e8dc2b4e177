/*
 * Shows a two-button alert, built fresh on each create. The positive button opens the system
 * screen for location sources.
 */
package com.ls.skiresort.domain.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Tells that the GPS is off and offers the location settings.
 */
public class LocationDialog extends DialogFragment {

    public static LocationDialog newInstance() {
        return new LocationDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The negative button has a null listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.gps_is_off)
                .setPositiveButton(R.string.Settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface theDialog, int theWhich) {
                        // Started from the fragment, so getActivity() must still be attached when
                        // the button is tapped.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
