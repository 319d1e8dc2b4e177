/*
 * newInstance stores the initialization result and the request code as fragment arguments, and
 * onCreateDialog reads them back to build the dialog. Because of this, the fragment can be
 * recreated by the system with no extra state.
 */
package com.ls.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.youtube.player.YouTubeInitializationResult;

/**
 * Shows the YouTube service's own error dialog for a failed initialization.
 */
public class YoutubeErrorDialog extends DialogFragment {

    private static final String ARG_RESULT = "result";
    private static final String ARG_REQUEST_CODE = "request_code";

    public static YoutubeErrorDialog newInstance(YouTubeInitializationResult theResult, int theRequestCode) {
        YoutubeErrorDialog dialog = new YoutubeErrorDialog();
        Bundle args = new Bundle();
        // The result goes into the Bundle as a Serializable, and onCreateDialog casts it back to
        // YouTubeInitializationResult.
        args.putSerializable(ARG_RESULT, theResult);
        args.putInt(ARG_REQUEST_CODE, theRequestCode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle theSavedInstanceState) {
        YouTubeInitializationResult result = (YouTubeInitializationResult) getArguments().getSerializable(ARG_RESULT);
        return result.getErrorDialog(getActivity(), getArguments().getInt(ARG_REQUEST_CODE));
    }
}
