/*
 * Base screen for the app's activities: it styles the action bar from the profile, reports
 * lifecycle changes to a LifecycleManager, and sends the user to IntroActivity while the profile
 * is not initialized. A local broadcast receiver, registered in onResume and removed in onPause,
 * opens the check-in dialog only while the screen is resumed and allowed to show it. Clicking
 * check-in records the click and opens the profile screen. Foreground and background changes
 * switch the profile proxy's current post time, and key events are ignored while the screen is not
 * resumed.
 */
package com.ls.skiresort.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;

import com.ls.checkin.AppPref;
import com.ls.skiresort.Extras;
import com.ls.skiresort.Launcher;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.dialogs.CheckInDialog;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.utils.ActivityManager;

public class ParentActivity extends RawActivity implements CheckInDialog.Interface {

    /**
     * Created in onCreate, where its exit receiver is registered, and that receiver is
     * unregistered in onDestroy.
     */
    private ActivityManager mActivityManager;

    /**
     * True only between onResume and onPause; the key handlers use it to drop key events outside
     * that window.
     */
    private boolean isActivityAlive = false;
    /**
     * Subclasses clear this, as the login screen does, so the check-in broadcast does not open a
     * dialog on them.
     */
    private boolean canShowCheckinDialog = true;


    /**
     * Forwards each status change to this activity's public onStatusChange, so an override in a
     * subclass takes effect.
     */
    private LifecycleManager mLifecycleManager = new LifecycleManager() {
        @Override
        public void onStatusChange(String theActivity, Status theStatus) {
            ParentActivity.this.onStatusChange(theActivity, theStatus);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle call passes the concrete class name, so every subclass is tracked under
        // its own name.
        mLifecycleManager.onCreate(getClass().toString());
        mActivityManager = new ActivityManager(this);
        mActivityManager.registerExitReceiver();

        initActionBar();

    }

    /**
     * Called from onCreate before a subclass sets its content view; subclasses override it to add
     * a title or, in the gallery, to hide the bar.
     */
    public void initActionBar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Drawable bg = proxy.getActionBarBackground();
        actionBar.setBackgroundDrawable(bg);
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        // Finishing here closes this screen as up navigation moves to its parent, so it is not
        // left behind on the back stack.
        finish();
        return super.getSupportParentActivityIntent();
    }



    @Override
    protected void onStart() {
        // Without an initialized profile, every other activity is finished except IntroActivity,
        // which is then started; super.onStart still runs afterwards.
        if (!Model.INSTANCE.getProfileProxy().isProfileInitialized()) {
            Class<?>[] activities = null;
            Class<?>[] exclude = {IntroActivity.class};
            ActivityManager.finishActivities(getBaseContext(), activities, exclude);
            startActivity(new Intent(getBaseContext(), IntroActivity.class));
        }

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLifecycleManager.onResume(getClass().toString());
        initCheckInDialogReceiver();
        isActivityAlive = true;
    }

    @Override
    protected void onPause() {
        mLifecycleManager.onPause(getClass().toString());
        removeCheckInDialogReceiver();
        isActivityAlive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mLifecycleManager.onDestroy(getClass().toString());
        mActivityManager.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false reports the key as unhandled while the screen is not resumed.
        return isActivityAlive ? super.onKeyUp(keyCode, event) : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return isActivityAlive ? super.onKeyDown(keyCode, event) : false;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // CheckIn Dialog
    // -----------------------------------------------------------------------------------------------------------------
    private BroadcastReceiver mCheckinDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (canShowCheckinDialog) {
                showCheckInDialog();
            }
        }
    };

    @Override
    public void onCheckinClick(CheckInDialog checkInDialog) {
        handleCheckinClick();
    }

    public void onStatusChange(String theActivity, LifecycleManager.Status theStatus) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        switch (theStatus) {
            case IN_FOREGROUND: {
                // Foreground and background each take their own value from the profile proxy as
                // the current post time; any other status changes nothing.
                proxy.setCurrentPostTime(proxy.getNLFUInForeground());
            }
            break;

            case IN_BACKGROUND: {
                proxy.setCurrentPostTime(proxy.getNLFUInBackground());
            }
            break;

            default:
                break;
        }
    }

    private void handleCheckinClick() {
        // The click is recorded in app preferences before the profile screen opens.
        AppPref.setCheckinClicked();
        Launcher.startProfileActivity(this);
    }

    private void showCheckInDialog() {
        CheckInDialog dialog = CheckInDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "checkin_dialog");
        AppPref.setCheckinDialogShowed();
    }

    public void initCheckInDialogReceiver() {
        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_SHOW_CHECKIN_DIALOG.value());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Pairs with removeCheckInDialogReceiver in onPause; each registration made in onResume
        // needs that matching removal.
        broadcastManager.registerReceiver(mCheckinDialogReceiver, intentFilter);
    }

    public void removeCheckInDialogReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.unregisterReceiver(mCheckinDialogReceiver);
    }

    public void setCanShowCheckinDialog(boolean canShowCheckinDialog) {
        this.canShowCheckinDialog = canShowCheckinDialog;
    }
}
