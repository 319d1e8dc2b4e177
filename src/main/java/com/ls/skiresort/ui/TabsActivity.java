/*
 * Hosts a swipeable set of tab fragments whose classes arrive in the launching intent as a JSON
 * list of fully-qualified class names. onCreate calls initView, which decodes that list, builds
 * one fragment per name through generateFragmentList and getFragmentByTag, and wires up the pager,
 * the adapter and the tab strip. Page selection, the back key and activity results are passed on
 * to the fragment on the current page. YouTube fragments report full-screen playback through
 * onOpened and onClosed, which lock paging and switch the screen orientation.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.flurry.android.FlurryAgent;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.fragments.CamerasFragment;
import com.ls.skiresort.ui.fragments.ChallengesFragment;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.DealsWebFragment;
import com.ls.skiresort.ui.fragments.DirectoryFragment;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.fragments.InstagramFragment;
import com.ls.skiresort.ui.fragments.LiftsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.ParksFragment;
import com.ls.skiresort.ui.fragments.ParksMtHighFragment;
import com.ls.skiresort.ui.fragments.PhotosFragment;
import com.ls.skiresort.ui.fragments.ProfileFragment;
import com.ls.skiresort.ui.fragments.TabFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.skiresort.ui.fragments.VideoFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.skiresort.ui.fragments.WhosHereFragment;
import com.ls.skiresort.ui.fragments.YoutubeFragment;
import com.ls.skiresort.ui.view.TabsPager;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with Action bar and ViewPager with specified fragments
 */
public class TabsActivity extends ParentActivity implements ViewPager.OnPageChangeListener, YoutubeWebView.PlayerObserver {

	private TabsPager mPager;
	private PagerSlidingTabStrip mPageIndicator;
	private TabsPagerAdapter mAdapter;
	// true if one item in list
	private boolean mOneItemMod;
	private boolean mInitialized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_media_new);
		// When the extra is absent the check-in dialog is allowed, because the default is true.
		setCanShowCheckinDialog(getIntent().getBooleanExtra(Extras.TABS_SCREEN_SHOW_CHECKIN.value(), true));
		initView(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment theFragment) {
		super.onAttachFragment(theFragment);
		if (!mInitialized) {
			mInitialized = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	/**
	 * Tricky method for set some special values for ActionBar title
	 */
	@Override
	public void initActionBar() {
		super.initActionBar();

		Intent intent = getIntent();
		String title = intent.getStringExtra(Extras.TABS_SCREEN_HEADER.value());

		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onStart() {
		super.onStart();
		Intent intent = getIntent();
		// Starts a timed event named by the intent's tag; onStop ends the event with the same
		// extra.
		FlurryAgent.logEvent(intent.getStringExtra(Extras.TABS_SCREEN_FLURRY_TAG.value()), true);
	}

	@Override
	public void onStop() {
		super.onStop();
		Intent intent = getIntent();
		String tag = intent.getStringExtra(Extras.TABS_SCREEN_FLURRY_TAG.value());
		FlurryAgent.endTimedEvent(tag);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPager != null) {
			// Saves the visible page so initView can reopen it after the activity is recreated.
			outState.putInt(Extras.TABS_SCREEN_OPEN_POSITION.value(), mPager.getCurrentItem());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPager != null) {
			TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
			// Hands the result only to the fragment on the visible page, taken from the adapter at
			// the pager's current index.
			Fragment fragment = adapter.getItem(mPager.getCurrentItem());
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls, such as the title and the analytics
		// tag, read the new extras; initView is not run again, so the tabs stay as first built.
		setIntent(intent);
	}

	@Override
	public void onPageScrolled(int thePos, float thePositionOffset, int thePositionOffsetPix) {
		// NOP by default
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
			TabFragment item = (TabFragment) adapter.getItem(mPager.getCurrentItem());
			// The current fragment gets the first chance to consume Back; only when it returns
			// false does the default handling run.
			if (item.onBackKeyPressed()) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int thePos) {
		TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
		TabFragment item = (TabFragment) adapter.getItem(thePos);
		// Tells the newly shown tab that it is open, so each fragment can react when the user
		// swipes to it.
		item.openTab();
	}

	@Override
	public void onPageScrollStateChanged(int thePos) {
		// NOP by default
	}

	@Override
	public void onOpened() {
		// Full-screen video mode: swiping is locked, the action bar is hidden and the screen is
		// forced to landscape until onClosed reverses each step.
		mPager.setPagingEnabled(false);
		getSupportActionBar().hide();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// With a single tab the strip is already hidden by initView, so it is left alone here and
		// in onClosed.
		if (!mOneItemMod) {
			mPageIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClosed() {
		mPager.setPagingEnabled(true);
		getSupportActionBar().show();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (!mOneItemMod) {
			mPageIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void initView(Bundle theSavedInstanceState) {
		Intent intent = getIntent();
		String itemsTags = intent.getStringExtra(Extras.TABS_SCREEN_ITEMS.value());
		int openPosition = intent.getIntExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1);
		if (theSavedInstanceState != null) {
			// A saved state takes priority over the intent. If the intent asked for page 2 and the
			// user swiped to page 0 before a rotation, page 0 is restored; a bundle without the
			// key yields -1.
			openPosition = theSavedInstanceState.getInt(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1);
		}
		List<String> classTags = ConvertUtils.fromJson(itemsTags);
		// Must run before the mOneItemMod check below, because generateFragmentList is what sets
		// that flag.
		List<TabFragment> container = generateFragmentList(classTags, openPosition);

		mPager = (TabsPager) findViewById(R.id.pagerFragmentsHolder);
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this, container);
		mPager.setAdapter(mAdapter);

		mPageIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicatorFragmentsHolder);
		int accentColor = Model.INSTANCE.getProfileProxy().getAccentColor();
		// Tabs stretch to fill the strip's width only when there are three or fewer; with more,
		// they keep their natural width.
		mPageIndicator.setShouldExpand(mAdapter.getCount() <= 3);
		mPageIndicator.setBackgroundColor(accentColor);
		mPageIndicator.setViewPager(mPager);
		mPageIndicator.setOnPageChangeListener(this);

		if (mOneItemMod) {
			mPageIndicator.setVisibility(View.GONE);
		}

		// -1 means no page was requested, so the pager stays on its first page.
		if (openPosition != -1) {
			mPager.setCurrentItem(openPosition);
		}
	}

	private List<TabFragment> generateFragmentList(List<String> theClassTags, int theOpenPosition) {
		List<TabFragment> result = new ArrayList<TabFragment>();

		int counter = 0;

		for (String tag : theClassTags) {
			TabFragment tabFragment = getFragmentByTag(tag);
			// Only the first fragment can be flagged to refresh itself, and only when it is the
			// page shown at start (openPosition -1 or 0). With openPosition 2, no fragment is
			// flagged here.
			if (counter == 0) {
				if (theOpenPosition <= 0) {
					tabFragment.setRefreshAfterInitialization(true);
				}
			}
			result.add(tabFragment);
			counter++;
		}

		// Zero or one tag counts as single-item mode, which hides the tab strip.
		if (counter <= 1) {
			mOneItemMod = true;
		}

		return result;
	}

	/**
	 * Matches the tag against each fragment's fully-qualified class name. An unknown name throws
	 * IllegalArgumentException, which propagates out of onCreate through initView.
	 */
	private TabFragment getFragmentByTag(String theTag) {
		TabFragment result = null;

		if (CamerasFragment.class.getName().equals(theTag)) {
			result = new CamerasFragment();
		} else if (PhotosFragment.class.getName().equals(theTag)) {
			result = new PhotosFragment();
		} else if (YoutubeFragment.class.getName().equals(theTag)) {
			YoutubeFragment youtubeFragment = new YoutubeFragment();
			// Only YouTube tabs report player open and close events back to this activity.
			youtubeFragment.setPlayerObserver(this);
			result = youtubeFragment;
		} else if (VideoFragment.class.getName().equals(theTag)) {
			result = new VideoFragment();
		} else if (InstagramFragment.class.getName().equals(theTag)) {
			result = new InstagramFragment();
		} else if (DirectoryFragment.class.getName().equals(theTag)) {
			result = new DirectoryFragment();
		} else if (DealsFragment.class.getName().equals(theTag)) {
			result = new DealsFragment();
		} else if (EventsFragment.class.getName().equals(theTag)) {
			result = new EventsFragment();
		} else if (WallFragment.class.getName().equals(theTag)) {
			result = createWallFragment();
		} else if (ProfileFragment.class.getName().equals(theTag)) {
			result = new ProfileFragment();
		} else if (ChallengesFragment.class.getName().equals(theTag)) {
			result = ChallengesFragment.getInstance();
		} else if (WhosHereFragment.class.getName().equals(theTag)) {
			result = new WhosHereFragment();
		} else if (NotificationsFragment.class.getName().equals(theTag)) {
			result = new NotificationsFragment();
		} else if (DealsWebFragment.class.getName().equals(theTag)) {
			result = new DealsWebFragment();
		} else if (LiftsFragment.class.getName().equals(theTag)) {
			result = new LiftsFragment();
		} else if (TrailsFragment.class.getName().equals(theTag)) {
			result = new TrailsFragment();
		} else if (ParksFragment.class.getName().equals(theTag)) {
			result = new ParksFragment();
		} else if (ParksMtHighFragment.class.getName().equals(theTag)) {
			result = new ParksMtHighFragment();
		} else {
			throw new IllegalArgumentException("The [" + theTag + "] TabFragment doesn't exist.");
		}

		return result;
	}

	/**
	 * Protected, so a subclass can supply a differently built wall fragment; this one passes a
	 * fixed string to WallFragment.getInstance.
	 */
	protected WallFragment createWallFragment() {
		return WallFragment.getInstance("oauth://com.Resort.TabsActivity.Twitter_Auth");
	}
}
