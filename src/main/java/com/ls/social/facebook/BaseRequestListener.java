/*
 * Logs each Facebook request failure under the "[Facebook]" tag and otherwise ignores it. Being
 * abstract, it leaves the listener's remaining callbacks to subclasses.
 */
package com.ls.social.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener{

	@Override
	public void onFacebookError(FacebookError e, final Object state) {
		// String.valueOf turns a null exception message into the text "null" before logging.
		Log.e("[Facebook]", String.valueOf(e.getMessage()));
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		Log.e("[Facebook]", String.valueOf(e.getMessage()));
	}

	@Override
	public void onIOException(IOException e, final Object state) {
		Log.e("[Facebook]", String.valueOf(e.getMessage()));
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e("[Facebook]", String.valueOf(e.getMessage()));
	}
}
