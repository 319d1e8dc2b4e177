/*
 * Refreshes Facebook data in the background through CheckInFacade. When the Facebook proxy holds
 * no user yet, it loads user data before profile data; otherwise it loads profile data only.
 */
package com.ls.checkin;

import android.os.AsyncTask;

import com.facebook.android.FacebookError;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

import java.io.IOException;

import org.json.JSONException;

public class GetFacebookDataTask extends AsyncTask<Void, Void, Void> {

	@Override
	public Void doInBackground(Void... params) {
		try {
			FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
			if (facebookProxy.isUserEmpty()) {
				CheckInFacade.INSTANCE.loadUserData();
				CheckInFacade.INSTANCE.loadProfileData();
			} else {
				CheckInFacade.INSTANCE.loadProfileData();
			}
			// Reached only when loading succeeded, so a failed refresh is logged and leaves the
			// last update time unchanged.
			facebookProxy.setLastUpdateTime(System.currentTimeMillis());
		} catch (IOException e) {
			L.e(e.toString());
		} catch (JSONException e) {
			L.e(e.toString());
		} catch (FacebookError e) {
			L.e(e.toString());
		}

		return null;
	}

}
