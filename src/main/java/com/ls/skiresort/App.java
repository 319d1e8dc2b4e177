/*
 * Sets up process-wide state when the app process starts: it stores itself and its package name in
 * static fields, then initializes Model, CheckInFacade and Parse in that order. initParse reads
 * the Parse keys from Model's local config, so Model must be initialized first. Components can
 * register low-memory listeners, and onLowMemory passes the system callback on to each of them.
 */
package com.ls.skiresort;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.parse.Parse;
import com.parse.ParseInstallation;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class App extends Application {
	
	// api version 
	public final static String API_VERSION = "1.0";
	public final static boolean DEBUG = BuildConfig.DEBUG;

	private static App context;
	private static String packageName;

	private Set<OnLowMemoryListener> memoryListeners;

	@Override
	public void onCreate() {
		// Assigned first so getContext and getPackage already return values during the init calls
		// below; before onCreate runs, both return null.
		context = this;
		packageName = getPackageName();
		// A HashSet stores a listener registered twice only once, and calls listeners in no fixed
		// order.
		memoryListeners = new HashSet<App.OnLowMemoryListener>();
		// Must run before initParse, which reads the Parse app id and client key from Model's
		// profile proxy.
		Model.INSTANCE.init(this);
		CheckInFacade.INSTANCE.init();
		initParse();
	}

	private void initParse() {
		LocalConfig localConfig = Model.INSTANCE.getProfileProxy().getLocalConfig();
		Parse.initialize(this, localConfig.getParseAppId(), localConfig.getParseClientKey());
		// Runs only after Parse.initialize, because the current installation needs an initialized
		// Parse client.
		ParseInstallation.getCurrentInstallation().saveInBackground();
	}

	public static App getContext() {
		return context;
	}
	
	public static String getPackage() {
		return packageName;
	}
	
	public void registerLowMemoryListener(OnLowMemoryListener listener) {
		this.memoryListeners.add(listener);
	}
	
	public void unregisterLowMemoryListener(OnLowMemoryListener listener) {
		this.memoryListeners.remove(listener);
	}
	
	@Override
	public void onLowMemory() {
		// Listeners must not register or unregister from inside OnLowMemory, because this loop is
		// iterating the same set.
		for (OnLowMemoryListener listener : memoryListeners) {
			listener.OnLowMemory();
		}
		super.onLowMemory();
	}
	
	public interface OnLowMemoryListener {
		public void OnLowMemory();
	}
	
	private class InitRawId extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Asks GCM for a registration id on a background thread only when no id is stored,
			// then saves it through AppPref. An IOException is printed and leaves the stored id
			// unchanged.
			try {
				Context context = App.this.getBaseContext();
				String id = AppPref.getGcmRegistrationId(context);
				if (id == null || id.length() == 0) {
					ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
					String senderId = profileProxy.getLocalConfig().getGcmSenderID();
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					id = gcm.register(senderId);
					AppPref.setGcmRegistrationId(context, id);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	};

}
