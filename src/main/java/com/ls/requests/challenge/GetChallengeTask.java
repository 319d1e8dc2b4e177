/*
 * Background task that downloads the challenge list for the current profile's resort through
 * CheckInFacade and stores it with ChallengesProxy.save, which replaces the uncompleted cached
 * challenges. Network and JSON failures are only logged, and no result goes back to the UI thread.
 */
package com.ls.requests.challenge;

import android.os.AsyncTask;

import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class GetChallengeTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected Void doInBackground(final Void... theParams) {
		try {
			final List<ChallengeVO> allChallenges = new ArrayList<ChallengeVO>();
			final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
			final Profile profile = profileProxy.getProfile();
			// The resort id used for the download is the profile's getSnocountryId value.
			final String resortId = profile.getSnocountryId();
			allChallenges.addAll(CheckInFacade.INSTANCE.getAllChallenges(resortId));
			// Reached only if the download succeeded, so a failed request leaves the stored
			// challenges as they were.
			ChallengesProxy.save(allChallenges);
		} catch (ClientProtocolException e) {
			L.e(e.toString());
		} catch (IOException e) {
			L.e(e.toString());
		} catch (JSONException e) {
			L.e(e.toString());
		}

		return null;
	}
}
