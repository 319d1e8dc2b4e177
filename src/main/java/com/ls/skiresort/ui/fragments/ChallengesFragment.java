/*
 * Shows the user's challenges in an expandable list, topped by a header with the Facebook user's
 * avatar, name and chosen sport type. When the tab opens and a refresh is due, onRefresh is
 * called; onRefreshSuccess then starts a GetChallengeTask, and when that task finishes, both the
 * list and the header are rebuilt from what ChallengesProxy holds. Tapping share on a challenge
 * stores it in mShareChallenge and opens a social chooser dialog. Choosing a target cancels any
 * running load and builds an image file for that challenge. A local broadcast relabels the sport
 * type, and a Wi-Fi broadcast, registered only between onStart and onStop, rebuilds the list when
 * the network connects.
 */
package com.ls.skiresort.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.GetChallengeTask;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.adapters.ChallengesExpandAdapter;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.dialogs.DefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.InstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.utils.SwipeOnScrollListener;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.IntentUtils;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengesFragment extends TabFragment {

    public static final String TAG = ChallengesFragment.class.getName();

    /**
     * Added to the list once as a fixed header slot; fillChallengeHeader puts challengesViewHeader
     * into it or takes it out, so the header can appear and disappear without changing the list's
     * header views.
     */
    private FrameLayout challengesHeaderHolder;
    /**
     * Inflated with no parent, so it is visible only while fillChallengeHeader has placed it
     * inside challengesHeaderHolder.
     */
    private View challengesViewHeader;
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Non-null only while the chooser is showing; showChooseSocialDialog checks it so repeated
     * share taps cannot stack dialogs, and hideDialog resets it.
     */
    private SocialDialog mSocialDialog = null;
    /**
     * Set by the share click before the dialog opens and read when a target is chosen, to name the
     * image file.
     */
    private ChallengeVO mShareChallenge;

    /**
     * The most recent challenge load; cancelDataLoading cancels it and clears the reference.
     */
    private GetChallengeTask mDataLoader;

    public static ChallengesFragment getInstance() {
        return new ChallengesFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with initTypeReceiver in initView, so the sport type receiver lives from view
        // setup until destroy, unlike the Wi-Fi receiver.
        removeTypeReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Registered on the activity in onStart and unregistered in onStop, so updates arrive
            // only while the fragment is started; the two calls must stay paired, because
            // unregistering a receiver that is not registered throws IllegalArgumentException.
            getActivity().registerReceiver(mWifiReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mWifiReceiver);
        }
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.CHALLENGES);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_challenges, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Order matters: the holder and the header must exist before initChallengesView, because it
     * calls fillChallengeHeader and adds the holder to the list.
     */
    void initView() {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        challengesHeaderHolder = new FrameLayout(getActivity());
        challengesViewHeader = inflater.inflate(R.layout.incl_chall_header, null);
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges));
        initChallengesView();
        initTypeReceiver();
    }

    @Override
    public void onTabOpen() {
        // Both the base check and the challenges flag must ask for a refresh; when offline, only
        // the message is shown and no progress spinner is started.
        if (needToRefresh() && PullSettings.needRefreshChallengesScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // An automatic refresh clears the flag so the next tab open does not reload again; a
        // manual refresh leaves the flag as it is.
        if (!isManualRefresh()) {
            PullSettings.setChallengesScreen(false);
        }
        // Each refresh replaces mDataLoader with a new task, so cancelDataLoading only reaches the
        // latest one.
        mDataLoader = new GetChallengeTask() {
            protected void onPostExecute(Void vo) {
                super.onPostExecute(vo);

                // The task can finish after the fragment is detached or its view is destroyed.
                // getActivity() or getView() is then null and the views must not be touched.
                if (getActivity() != null && getView() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }

            // A load cancelled by a share ends the same way, with what is stored.
            protected void onCancelled() {
                onPostExecute(null);
            }
        };

        mDataLoader.execute();
    }

    private void initChallengesView() {
        fillChallengeHeader();
        final ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        challengesListView.setOnScrollListener(new SwipeOnScrollListener(getSwipeRefresher().getRefreshLayout()));

        // The adapter starts with the challenges already stored, so the list has content before
        // any load finishes.
        final ChallengesExpandAdapter adapter = new ChallengesExpandAdapter(getView().getContext(), getChallenges());

        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's click view carries its group position as the tag; clicking it
                // collapses that group.
                final int groupPosition = (Integer) v.getTag();
                challengesListView.collapseGroup(groupPosition);
            }
        });

        adapter.setOnShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChallengeVO challenge = (ChallengeVO) v.getTag();
                mShareChallenge = challenge;
                showChooseSocialDialog();
            }
        });

        // The holder is added only while the list has at most one header view, so running this
        // again does not add it twice; it is also added before setAdapter, which older Android
        // versions require for header views.
        if (challengesListView.getHeaderViewsCount() <= 1) {
            final TextView txtType = (TextView) challengesViewHeader.findViewById(R.id.txtType);
            txtType.setTextColor(profileProxy.getAccentColor());
            challengesListView.addHeaderView(challengesHeaderHolder);
        }
        challengesListView.setAdapter(adapter);

        challengesListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // When the last group expands, its first child is selected so the list scrolls to
                // show it; with two groups, expanding group 1 selects child 0 of group 1.
                if (groupPosition == adapter.getGroupCount() - 1) {
                    challengesListView.setSelectedChild(groupPosition, 0, false);
                }
            }
        });

        challengesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so tapping an expanded group header does not
                // collapse it; a collapsed group returns false and expands as usual. Collapsing is
                // left to the adapter's click listener.
                return parent.isGroupExpanded(groupPosition);
            }
        });
    }

    void updateView() {
        // Rebuilds the list first, then the header, both from the current stored data.
        updateChallengesList();
        fillChallengeHeader();
    }

    private void updateChallengesList() {
        final ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        // The adapter is null until initChallengesView has set it; in that case the update is
        // skipped.
        final ChallengesExpandAdapter adapter = (ChallengesExpandAdapter) challengesListView.getExpandableListAdapter();
        if (adapter != null) {
            adapter.setList(getChallenges());
        }
    }

    private void fillChallengeHeader() {
        final ProfileDataVO person = CheckInFacade.INSTANCE.getProfileData();
        fillSportType();
        final FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // The header appears only while a Facebook user is present; otherwise it is taken out of
        // the holder, leaving an empty header slot.
        if (!facebookProxy.isUserEmpty()) {
            final PeopleVO user = person.getCurrentUser();
            final VolleyImageView imgAvatar = (VolleyImageView) challengesViewHeader.findViewById(R.id.imgAvatar);
            VolleyLoader.load(imgAvatar, user.createPhotoUrl(), false);
            final String userName = user.getFullUserName();
            final TextView txtName = (TextView) challengesViewHeader.findViewById(R.id.txtName);
            txtName.setText(userName);
            // The child count check keeps the same view from being added twice, since adding a
            // view that already has a parent throws IllegalStateException.
            if (challengesHeaderHolder.getChildCount() == 0) {
                challengesHeaderHolder.addView(challengesViewHeader);
            }
        } else {
            if (challengesHeaderHolder.getChildCount() > 0) {
                challengesHeaderHolder.removeView(challengesViewHeader);
            }
        }
    }

    private void fillSportType() {
        final TextView txtType = (TextView) challengesViewHeader.findViewById(R.id.txtType);
        // The stored sport type value from AppPref is mapped to a SportType, and that type's name
        // becomes the label.
        final SportType type = SportType.getType(AppPref.getSportType(getActivity()));
        final String name = type.getName();
        txtType.setText(name);
    }

    /**
     * Builds one flat list: a title item followed by the active challenges, then a title item
     * followed by the upcoming ones, leaving out any section that is empty. For example, 3
     * completed out of 5 active and 2 upcoming give 9 items, with title texts built as "3 of 5
     * completed" and "2 upcoming" from the string resources.
     */
    public List<ChallengesItem> getChallenges() {
        final FragmentActivity activity = getActivity();
        final List<ChallengesItem> result = new ArrayList<ChallengesItem>();
        final int completedCount = ChallengesProxy.getCompletedCount();
        final List<ChallengeVO> allActiveChallenges = ChallengesProxy.getAllActiveChallenges();
        final List<ChallengeVO> upcomingChallenges = ChallengesProxy.getUpcomingChallenges();
        final int upcomingChallengesSize = upcomingChallenges.size();

        if (allActiveChallenges.size() > 0) {
            result.add(new ChallengesTitleItem(activity.getString(R.string.CHALLENGES),
                                               completedCount + " " + activity.getString(R.string.OF) + " " + allActiveChallenges.size() + " " + activity.getString(R.string.COMPLETED)));
            result.addAll(allActiveChallenges);
        }
        if (upcomingChallengesSize > 0) {
            result.add(new ChallengesTitleItem(activity.getString(R.string.UPCOMING_CHALLENGES),
                                               upcomingChallengesSize + " " + activity.getString(R.string.UPCOMING)));
            result.addAll(upcomingChallenges);
        }
        return result;
    }

    public void initTypeReceiver() {
        // Listens through LocalBroadcastManager, so only broadcasts sent inside this app reach the
        // receiver.
        final IntentFilter intentFilter = new IntentFilter(Extras.ACTION_UPDATE_SPORT_TYPE.value());
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(mTypeReceiver, intentFilter);
    }

    public void removeTypeReceiver() {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(mTypeReceiver);
    }

    private BroadcastReceiver mTypeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the sport type label is refreshed; the challenge list is not reloaded.
            fillSportType();
        }
    };

    private SocialDialog.Interface mInterface = new SocialDialog.Interface() {
        @Override
        public void onChooseSocial(int whichButton) {
            // Choosing a target first cancels any running challenge load. Facebook and Twitter open
            // ShareActivity in their modes. Instagram writes the challenge image to a file and
            // hands it over. Any other value only closes the dialog.
            cancelDataLoading();
            if (whichButton == SocialDialog.FACEBOOK) {
                startShareActivity(ShareActivity.MODE_FACEBOOK);
            } else if (whichButton == SocialDialog.TWITTER) {
                startShareActivity(ShareActivity.MODE_TWITTER);
            } else if (whichButton == SocialDialog.INSTAGRAM) {
                // Instagram gets a file built from the challenge name and is opened with it
                // directly, without going through ShareActivity.
                final File imageFile = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
                IntentUtils.openInstagram(getActivity(), imageFile);
            }
            // The dialog is dismissed after every choice, including values that match no branch.
            hideDialog();
        }

        @Override
        public void onHandleDialogCancel() {
            hideDialog();
        }
    };

    private void showChooseSocialDialog() {
        if (mSocialDialog == null) {
            // The Instagram variant of the dialog is used only when Instagram is installed;
            // otherwise the default dialog is shown.
            if (IntentUtils.isInstagramInstalled(getActivity().getBaseContext())) {
                mSocialDialog = InstagramSocialDialog.newInstance();
            } else {
                mSocialDialog = DefaultSocialDialog.newInstance();
            }
            mSocialDialog.setInterface(mInterface);
            mSocialDialog.show(getActivity().getSupportFragmentManager(), "choose_social_dialog");
        }
    }

    private void startShareActivity(int mode) {
        // The image file is named after the challenge being shared, and its absolute path is
        // passed to ShareActivity together with the mode.
        final File imageFile = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
        ShareActivity.startActivity(getActivity(), mode, imageFile.getAbsolutePath());
    }

    private void hideDialog() {
        // Assumes a dialog is showing; the reference is then cleared so the next share tap can
        // open a new one.
        mSocialDialog.dismiss();
        mSocialDialog = null;
    }

    private void cancelDataLoading() {
        if (mDataLoader != null) {
            // The task's onCancelled override calls its onPostExecute, so even a cancelled load
            // hides the progress spinner and redraws the list from stored data.
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra carried by NETWORK_STATE_CHANGED_ACTION; the list is rebuilt from stored
            // challenges only when it reports a connected state, and nothing is fetched from the
            // network.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (networkInfo != null && networkInfo.isConnected()) {
                updateChallengesList();
            }
        }
    };
}
