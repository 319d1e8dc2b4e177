/*
 * Tab screen that adds a feedback action to the options menu. Choosing it passes the app name, the
 * profile's feedback address, a feedback string and a body from AppConstants to
 * IntentHelper.sendEmail. It also supplies its own wall fragment, built with a fixed OAuth
 * callback string.
 */
package com.ls.skiresort.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.utils.IntentHelper;

public class FeedbackTabsActivity extends TabsActivity
{

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        MenuInflater menuInflater = getMenuInflater();
        // The feedback menu is inflated before calling super, so its items appear alongside the
        // parent's.
        menuInflater.inflate(R.menu.feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean result;

        int itemId = item.getItemId();

        // Only the feedback item is handled here; every other item goes to TabsActivity's
        // handling.
        if (itemId == R.id.action_feedback)
        {
            result = true;
            sendFeedback();
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void sendFeedback()
    {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        // The single feedback address is wrapped in a one-element recipient array.
        IntentHelper.sendEmail(this, getString(R.string.app_name), new String[] {profile.getFeedbackEmail()},
                getString(R.string.feedback), AppConstants.getFeedbackBody(this));
    }

    @Override
    protected WallFragment createWallFragment()
    {
        return WallFragment.getInstance("oauth://com.Resort.FeedbackTabsActivity.Twitter_Auth");
    }
}
