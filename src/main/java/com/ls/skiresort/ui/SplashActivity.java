/*
 * Runs the startup sequence as a chain of asynchronous steps, each started from the previous
 * step's completion callback whatever its result. The chain subscribes to push and loads the
 * profile if needed. On first run it loads map data and sets default map filters. When online, it
 * loads further data, submits the device token once and loads challenges. Offline, the network
 * steps are skipped. Every path ends by opening MainActivity and finishing the splash screen.
 */
package com.ls.skiresort.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInProxy;
import com.ls.requests.challenge.GetChallengeTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.trailtap.ws.common.Agent;
import com.ls.utils.NetworkHelper;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.io.IOException;

public class SplashActivity extends RawActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_splash);

        // loadProfile runs in both branches, so a failed push subscription does not stop startup.
        ParsePush.subscribeInBackground("", new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                } else {
                    Log.e("com.parse.push", "failed to subscribe for push", e);
                }

                loadProfile();
            }
        });
    }

    private void loadProfile() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

        Agent agent = new Agent() {
            @Override
            protected void onPostExecute(Boolean result) {
                loadLocalData();
            }
        };

        // The network profile load is skipped only when the configuration URL is empty and a
        // profile is already loaded. Otherwise the Agent loads it, and loadLocalData follows
        // whatever the result.
        if (profileProxy.isConfigurationUrlEmpty() && profileProxy.isProfileLoaded()) {
            loadLocalData();
        } else {
            agent.setState(Agent.STATE_PROFILE_LOADING);
            agent.execute();
        }
    }

    private void loadLocalData() {
        // The AppPref flag decides between the first-run path (map data, then map details, then
        // loadData) and going straight to loadData.
        if (!AppPref.isPlistLoaded(App.getContext())) {
            // don't have data entities --> load data
            doLoadPlist();
        } else {
            loadData();
        }
    }

    private void loadMapDetails() {
        Agent agent = new Agent() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // initMapFilter runs on the background thread after the initial load, so the
                // filter defaults are set before loadData starts.
                boolean result = super.doInBackground(params);
                initMapFilter();

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                loadData();
            }
        };

        agent.setState(Agent.STATE_INITIAL_LOADING);
        agent.execute();
    }

    private void initMapFilter() {
        MapFilterProxy proxy = Model.INSTANCE.getMapFilterProxy();
        proxy.setDefaultFilterValues();
    }

    private void loadData() {
        // Offline startup skips the data, device-token and challenge steps and opens the main
        // screen directly.
        if (NetworkHelper.isOnline(getApplicationContext())) {
            startDataLoading();
        } else {
            startMainActivity();
        }
    }

    private void doLoadPlist() {
        MapDataLoader loader = new MapDataLoader() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                changeMessage(getString(R.string.loading_map_details));
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                loadMapDetails();
            }
        };

        loader.execute();
    }

    private void startDataLoading() {
        Agent agent = new Agent() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // The device token is submitted after the Agent's own loading, still on the
                // background thread.
                Boolean aBoolean = super.doInBackground(params);
                submitNotAuthorizedUserDeviceToken();
                return aBoolean;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                startLoadingChallenges();
            }
        };

        agent.setState(Agent.STATE_NEXT_LOADING);
        agent.execute();
    }

    /**
     * Submits at most once per install: the token must be non-empty and the AppPref flag unset.
     * The flag is set only after the submit call returns, so an IOException leaves it unset and
     * the submit is retried on a later launch. The same token value is passed as both arguments.
     */
    private void submitNotAuthorizedUserDeviceToken() {
        if (!isFinishing()) {
            try {
                final Context context = getBaseContext();
                String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
                if (!TextUtils.isEmpty(deviceToken) && !AppPref.wasNotAuthorizedUserSubmited(context)) {
                    CheckInProxy checkInProxy = Model.INSTANCE.getCheckInProxy();
                    checkInProxy.submitNotAuthorizedUserDeviceToken(deviceToken, deviceToken);
                    AppPref.setNotAuthorizedUserSubmited(context, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void startLoadingChallenges() {
        GetChallengeTask task = new GetChallengeTask() {
            @Override
            protected void onPostExecute(Void aVoid) {
                // The main screen opens only after the challenge task's own completion handling.
                super.onPostExecute(aVoid);
                startMainActivity();
            }
        };

        task.execute();
    }

    private void changeMessage(String msg) {
        TextView txtLoading = (TextView)findViewById(R.id.txtLoading);
        txtLoading.setText(msg);
    }

    private void startMainActivity() {
        // Skipped when the splash is already finishing. finish removes the splash so that back
        // does not return to it.
        if (!isFinishing()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
