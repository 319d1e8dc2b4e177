/*
 * Confirmation dialog shown before an emergency call. newInstance stores the message and phone
 * number as fragment arguments, and onCreateDialog reads them back to build an AlertDialog with
 * Call and Cancel buttons. Call opens the dialer through IntentHelper and then dismisses the
 * dialog, while Cancel only dismisses it. onCancel and onDismiss forward to the hosting activity
 * only when it implements Interface, so that callback is optional.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;
import com.ls.utils.IntentHelper;

/**
 * Emergency call confirmation dialog
 */
public class EmergencyCallDialog extends DialogFragment {
	
	/** Tag to keep in FragmentManager */
	public static final String TAG = "emergency_call_dialog";

	/** Argument - message */
	public static final String ARGUMENT_MESSAGE = "argument_message";
	
	/** Argument - phone number to call */
	public static final String ARGUMENT_PHONE_NUMBER = "argument_phone_number";
	
	/** Creates new instance */
	public static final EmergencyCallDialog newInstance(String theMessage, String thePhoneNumber) {
		// Values go into the arguments Bundle rather than fields because Android restores a
		// recreated fragment's arguments but not its fields.
		EmergencyCallDialog emergencyCallDialog = new EmergencyCallDialog();
		Bundle args = new Bundle();
		args.putString(ARGUMENT_MESSAGE, theMessage);
		args.putString(ARGUMENT_PHONE_NUMBER, thePhoneNumber);
		emergencyCallDialog.setArguments(args);
		
		return emergencyCallDialog;
	}
	
	/** Custom interface for callback response */
	public interface Interface {
		/**
		 * Reached from DialogFragment.onCancel, which runs for back presses or outside touches,
		 * not for either button.
		 */
		public void onHandleDialogCancel();
		public void onHandleDialogDismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String message = getArguments().getString(ARGUMENT_MESSAGE);
		final String phoneNumber = getArguments().getString(ARGUMENT_PHONE_NUMBER);
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		// A missing message is shown as an empty dialog body.
		message = (message == null) ? "" : message;
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null number becomes an empty string before the dialer is started, and the
				// dialog is then dismissed.
				IntentHelper.startDialer(getActivity(), (phoneNumber != null) ? phoneNumber : "");
				dismiss();
			}
		});
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
		
		return alertDialog.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		
		// The instanceof check is false when the activity lacks Interface or is null, so the
		// callback is simply skipped.
		if(getActivity() instanceof Interface) {
			Interface dialogInterface = (Interface)getActivity();
			dialogInterface.onHandleDialogCancel();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// Runs after either button calls dismiss(), so the activity is told here whichever way the
		// dialog was closed.
		if(getActivity() instanceof Interface) {
			Interface dialogInterface = (Interface)getActivity();
			dialogInterface.onHandleDialogDismiss();
		}
	}
	
}
