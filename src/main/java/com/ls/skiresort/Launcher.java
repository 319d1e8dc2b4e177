/*
 * Chooses the screen that opens the profile area. When the Facebook proxy holds a user, it opens a
 * tabbed activity set up with profile, challenges and who's-here fragments; otherwise it opens the
 * login activity.
 */
package com.ls.skiresort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.ProfileLoginActivity;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public final class Launcher {
	
	public static void startProfileActivity(Activity activity) {
		Intent intent = getProfileLaunchIntent(activity);
		activity.startActivity(intent);
	}
	
	public static Intent getProfileLaunchIntent(Context context) {
		// A non-empty Facebook user goes straight to the profile tabs; an empty one is sent to
		// login first.
		return !Model.INSTANCE.getFacebookProxy().isUserEmpty() ? getProfileDirectIntent(context) : getLoginDirectIntent(context);
	}

	public static Intent getProfileDirectIntent(Context context) {
		Intent intent = new Intent(context, FeedbackTabsActivity.class);
		
		// Fragments are named by fully qualified class name strings, which the compiler does not
		// check. Renaming or moving one of these classes needs the matching string updated here.
		List<String> fragments = new ArrayList<String>();
		fragments.add("com.ls.skiresort.ui.fragments.ProfileFragment");
		fragments.add("com.ls.skiresort.ui.fragments.ChallengesFragment");
		fragments.add("com.ls.skiresort.ui.fragments.WhosHereFragment");
		
		intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString(R.string.User_is_on_social_screen));
		intent.putExtra(Extras.TABS_SCREEN_SHOW_CHECKIN.value(), false);
		intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), context.getString(R.string.Profile));
		// The list reaches the activity as a JSON string under TABS_SCREEN_ITEMS, not as a list
		// extra.
		intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(fragments));
		
		return intent;
	}

	public static Intent getLoginDirectIntent(Context context) {
		Intent intent = new Intent(context, ProfileLoginActivity.class);
		return intent;
	}
}
