/*
 * Shows a wall of Facebook and Twitter posts in a list with a compose header, and lets the user
 * post the typed message to either network. Sending runs through postMessage, which checks the
 * network and the input and opens the choose dialog; onChooseSocial then goes to initFacebook or
 * postTwitterMessage. A Twitter user without a stored token is sent to the browser to authorize,
 * and the static isStartedTwitterAuth flag makes onResume hand the returning verifier to
 * TwitterGetAccessTokenAndPostTweetTask. A successful post calls showSwipeProgress and onRefresh,
 * and onRefreshSuccess reloads both feeds in the background and rebinds the adapter. initView must
 * run first, because it creates wallHeader, which the button and counter code reads.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.wall.WallHandler;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.ui.adapters.WallAdapter;
import com.ls.skiresort.ui.dialogs.DefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.KeyBoardUtils;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class WallFragment extends TabFragment implements View.OnClickListener, SocialDialog.Interface
	{
	public static final String TAG = WallFragment.class.getName();

	/**
	 * Given to both UiLifecycleHelper and the Facebook login; its call body is empty, so nothing
	 * in this fragment reacts directly to session state changes.
	 */
	private final Session.StatusCallback mStatusCallback = new SessionStatusCallback();
	private UiLifecycleHelper mUiHelper;
	/**
	 * Static so it outlives this instance while the browser is in front; set only after the
	 * authorization URL is launched and cleared by onResume once handled.
	 */
	private static boolean isStartedTwitterAuth = false;
	/**
	 * Set in initView to the configured length minus the hashtag length; both the input filter and
	 * the chars-left counter depend on it, and it stays 0 until initView runs.
	 */
	private int mMaxMessageLength = 0;
	/**
	 * Passed when requesting a token and matched as a prefix of the URI the activity is started
	 * with after authorization.
	 */
	private String mTwitterCallback;
	/**
	 * Non-null only while the choose dialog is shown, which stops a second dialog from opening.
	 */
	private SocialDialog mSocialDialog = null;
	/**
	 * Assigned in getWallHeader; the visibility setters and the text watcher dereference it, so
	 * they need initView to have run.
	 */
	private View wallHeader;
	/**
	 * Replaced by the proxy's list in initView and by each refresh result; an empty list lets
	 * onTabOpen start a refresh.
	 */
	private List<WallVO> mWallPosts = new ArrayList<WallVO>();

	/**
	 * The callback is kept in the arguments bundle so it is still there when the fragment is
	 * recreated; onActivityCreated reads it back.
	 */
	public static WallFragment getInstance(String theTwitterCallback)
		{
		WallFragment fragment = new WallFragment();
		Bundle bundle = new Bundle();
		bundle.putString("twitterCallback", theTwitterCallback);
		fragment.setArguments(bundle);
		return fragment;
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		// Every lifecycle method below forwards to this helper, so it must exist before any of
		// them runs.
		mUiHelper = new UiLifecycleHelper(getActivity(), mStatusCallback);
		mUiHelper.onCreate(savedInstanceState);
		}

	@Override
	public String onCreateTabTitle(Context theContext)
		{
		return theContext.getString(R.string.WALL);
		}

	@Override
	public View onCreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
		View rootView = inflater.inflate(R.layout.fragment_view_wall, container, false);
		return rootView;
		}

	@Override
	public View onCreateSwipingView(LayoutInflater theInflater, ViewGroup theContainer, Bundle theSavedInstanceState) {
		// No separate swiping view; the refresher built in onCreateSwipeRefresher finds its
		// layouts in the content view.
		return null;
	}

	@Override
	public SwipeRefresher onCreateSwipeRefresher(View theContentView) {
		// One layout wraps the list and the other the empty view, so pull-to-refresh works whether
		// or not posts are shown; this fragment is the listener.
		SwipeRefresher swipeRefresher = new SwipeRefresher(
				(SwipeRefreshLayout) theContentView.findViewById(R.id.swipeContainer),
				(SwipeRefreshLayout) theContentView.findViewById(R.id.emptyViewContainer),
				this
		);

		swipeRefresher.initSwipeOptions();
		return swipeRefresher;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
		{
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		if ( arguments != null )
			{
			mTwitterCallback = arguments.getString("twitterCallback");
			}
		// Runs here rather than in onCreateRootView because initView calls getView(), which
		// returns the view only after it has been created.
		initView();
		}

	@Override
	public void onResume()
		{
		super.onResume();
		mUiHelper.onResume();
		// True only on the first resume after TwitterAuthenticateTask opened the browser; the flag
		// is cleared afterwards so later resumes don't repeat the exchange.
		if ( isStartedTwitterAuth )
			{
			handleAuthentication();
			isStartedTwitterAuth = false;
			}
		}

	@Override
	public void onSaveInstanceState(Bundle outState)
		{
		super.onSaveInstanceState(outState);
		mUiHelper.onSaveInstanceState(outState);
		}

	@Override
	public void onPause()
		{
		super.onPause();
		mUiHelper.onPause();
		// The input is found through the activity, so this needs the activity's view to still hold
		// editMsg.
		KeyBoardUtils.hideKeyboard(getActivity().findViewById(R.id.editMsg));
		}

	@Override
	public void onDestroy()
		{
		super.onDestroy();
		mUiHelper.onDestroy();
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		super.onActivityResult(requestCode, resultCode, data);
		mUiHelper.onActivityResult(requestCode, resultCode, data);
		// A publish permission request comes back here; the post goes out only if publish_actions
		// was granted, and nothing happens otherwise.
		if ( requestCode == FacebookHelper.REQUEST_CODE_PUBLISH )
			{
			if ( FacebookUtils.hasPermissions("publish_actions") )
				{
				postFacebookMessage();
				}
			}
		}

	@Override
	public void onClick(View theTargetView)
		{
		int viewId = theTargetView.getId();
		switch ( viewId )
			{
			// The Facebook and Twitter header buttons act as log-out buttons and are visible only
			// while the user is logged in to that network.
			case R.id.btnFb :
				{
				facebookLogOut();
				break;
				}
			case R.id.btnTwit :
				{
				twitterLogOut();
				break;
				}
			case R.id.btnSend :
				{
				postMessage();
				break;
				}
			}
		}

	@Override
	public void onChooseSocial(int theSocialId)
		{
		// Facebook may log in first and Twitter may authorize first; the dialog is dismissed in
		// either case and for any other id.
		switch ( theSocialId )
			{
			case SocialDialog.FACEBOOK :
				initFacebook();
				break;
			case SocialDialog.TWITTER :
				postTwitterMessage();
				break;
			}
		hideDialog();
		}

	@Override
	public void onHandleDialogCancel()
		{
		hideDialog();
		}

	/**
	 * First Twitter step: gets a request token in the background and opens its authentication URL
	 * in a browser.
	 */
	private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken>
		{

		@Override
		protected RequestToken doInBackground(Void... params)
			{
			return TwitterApp.getInstance().getRequestToken(mTwitterCallback);
			}

		@Override
		protected void onPostExecute(RequestToken theRequestToken)
			{
			// The activity is null once the fragment is detached, and then the result is dropped.
			if ( getActivity() != null )
				{
				// A null token means the request failed; the user sees a toast and no browser is
				// opened.
				if( theRequestToken == null )
					{
					PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
					return;
					}

				// Set before startActivity so the resume that follows the browser calls
				// handleAuthentication.
				isStartedTwitterAuth = true;
				Intent topIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(theRequestToken.getAuthenticationURL()));
				startActivity(topIntent);
				}
			}
		}

	/**
	 * Second Twitter step: exchanges the verifier for an access token, stores the credentials and
	 * user details, then posts the tweet.
	 */
	private class TwitterGetAccessTokenAndPostTweetTask extends AsyncTask<String, Void, Boolean>
		{
		private String tweet = null;
		private ProfileProxy profileProxy = null;
		private EditText editMessage;

		@Override
		protected void onPreExecute()
			{
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();
			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);
			// The text is read on the UI thread before the background work; the hashtag is
			// appended, which is why initView subtracted its length from the limit.
			tweet = editMessage.getText().toString();
			tweet = tweet + profileProxy.getTwitter().getHashtag();
			}

		@Override
		protected Boolean doInBackground(String... params)
			{
			Twitter twitterInst = TwitterApp.getInstance().getTwitter();
			RequestToken rToken = TwitterApp.getInstance().getRequestToken(mTwitterCallback);
			// The oauth_verifier query parameter passed by handleAuthentication.
			String oauthVerifier = params[0];

			try
				{
				AccessToken accessToken = twitterInst.getOAuthAccessToken(rToken, oauthVerifier);
				String accessTokenKey = accessToken.getToken();
				String accessTokenSecret = accessToken.getTokenSecret();

				// Credentials are stored before the user lookup and the post, so they stay saved
				// even if those later calls throw.
				profileProxy.setTwitterInfo(true, accessTokenKey, accessTokenSecret);

				User twitterUser = twitterInst.showUser(accessToken.getUserId());
				String username = twitterUser.getName();
				String userImageUrl = twitterUser.getProfileImageURL();

				profileProxy.setTwitterUserName(username);
				profileProxy.setTwitterUserImageUrl(userImageUrl);

				if ( accessTokenKey == null || accessTokenSecret == null )
					{
					return false;
					}

				Twitter mTwitterPost = TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken);
				mTwitterPost.updateStatus(tweet);
				// The last tweet and its flags are recorded only after updateStatus returns
				// without an exception.
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
				}
			catch (TwitterException e)
				{
				e.printStackTrace();
				return false;
				}
			return true;
			}

		@Override
		protected void onPostExecute(Boolean theResult)
			{
			if ( getActivity() != null )
				{
				handlePostTweetAndGetAccessTokenResult(theResult, editMessage, profileProxy);
				}
			}
		}

	/**
	 * Used when a token is already stored, so the user is not sent to the browser again.
	 */
	private class TwitterPostTweetTask extends AsyncTask<Void, Void, Boolean>
		{
		private String tweet = null;
		private ProfileProxy profileProxy = null;
		private EditText editMessage;

		@Override
		protected void onPreExecute()
			{
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();

			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);

			tweet = editMessage.getText().toString();
			tweet = tweet + profileProxy.getTwitter().getHashtag();

			}

		@Override
		protected Boolean doInBackground(Void... params)
			{
			try
				{
				String accessToken = profileProxy.getTwitterOAuthToken();
				String accessTokenSecret = profileProxy.getTwitterOAuthTokenSecret();
				AccessToken accessTokens = new AccessToken(accessToken, accessTokenSecret);
				// Either stored part being null gives false; postTwitterMessage checked only the
				// token, so a missing secret ends here.
				if ( accessToken == null || accessTokenSecret == null )
					{
					return false;
					}
				Twitter mTwitterPost = TwitterApp.getInstance().getTwitterFactory().getInstance(accessTokens);
				mTwitterPost.updateStatus(tweet);
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
				}
			catch (TwitterException e)
				{
				e.printStackTrace();
				return false;
				}
			return true;
			}
		@Override
		protected void onPostExecute( Boolean theResult )
			{
			if ( getActivity() != null )
				{
				handlePostTweetAndGetAccessTokenResult(theResult, editMessage, profileProxy);
				}
			}
		}

		/**
		 * Called from both dialog callbacks; clearing the field lets showChooseSocialDialog open a
		 * new dialog next time.
		 */
		private void hideDialog()
			{
			mSocialDialog.dismiss();
			mSocialDialog = null;
			}

	private class SessionStatusCallback implements Session.StatusCallback
		{
		@Override
		public void call(Session theSession, SessionState theState, Exception theException)
			{

			}
		}

	void initView()
		{
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		String hashTag = profileProxy.getTwitter().getHashtag();
		// For example, a limit of 140 with a 5-character hashtag leaves 135 characters for the
		// user's text.
		mMaxMessageLength = getResources().getInteger(R.integer.wal_post_message_length) - hashTag.length();

		View view = getView();

		TextView txtChatLive = (TextView) view.findViewById(R.id.txtChatLive);
		CharSequence styledText = Html.fromHtml(getString(R.string.chat_live));
		txtChatLive.setText(styledText);

		Button btnSend = (Button) view.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		initEditMessage(view);

		//initializing wall
		ListView wallList = (ListView) view.findViewById(R.id.pullRefreshListWall);
		// The adapter gets this same list object, so mWallPosts and the adapter start out sharing
		// it.
		mWallPosts = Model.INSTANCE.getWallProxy().getWallItems();

		WallAdapter wallAdapter = new WallAdapter(view.getContext(), mWallPosts);

		setEmptyView(wallList);

		//include wall header
		wallList.addHeaderView(getWallHeader(view));
		//add adapter to the wall list
		wallList.setAdapter(wallAdapter);
		}

	@Override
	public void onTabOpen()
		{
		// Refreshes on tab open only when a refresh is due and no posts are loaded; offline, it
		// shows a toast instead.
		if(needToRefresh() && mWallPosts.size() == 0){
			if (!NetworkHelper.isOnline(getActivity())) {
				PopUpHelper.showToast(getActivity().getBaseContext(), R.string.internet_not_found);
				} else {
					showSwipeProgress();
					onRefresh();
				}
			}
		}

	@Override
	void onRefreshSuccess()
		{

		// Only an automatic refresh clears the wall's pull setting; a manual pull leaves it as it
		// was.
		if(!isManualRefresh()){
			PullSettings.setWallScreen(false);
			}

		//getting new data from sources
		new AsyncTask<Void, Void, List<WallVO>>()
			{

			@Override
			protected List<WallVO> doInBackground(Void... theVoids)
				{

				return updateWallPost();
				}

			@Override
			protected void onPostExecute(List<WallVO> theData)
				{

				// mWallPosts is replaced even with an empty result, while the adapter keeps its
				// old rows in that case, so the next onTabOpen can refresh again.
				if ( getActivity() != null ){
					hideSwipeProgress();
					mWallPosts = theData;
					//notifying data set changed
					if ( theData != null && !theData.isEmpty() )
						{
						ListView wallList = (ListView) getActivity().findViewById(R.id.pullRefreshListWall);
						// The header added in initView is why the list's adapter must be unwrapped
						// to reach the WallAdapter.
						WallAdapter adapter = ((WallAdapter) ((HeaderViewListAdapter) wallList.getAdapter()).getWrappedAdapter());
						adapter.setData(theData);
						adapter.notifyDataSetChanged();
						}
					else
						{
						PopUpHelper.showToast(getActivity(), getString(R.string.could_not_load_data_please_try_again_later));
						}
					}
				}
			}.execute();

		}

	/**
	 * Each source is fetched separately, so a JSON or IO failure in one still keeps the posts from
	 * the other. The merged list is sorted by WallVO's natural order and saved unless both
	 * sources failed, so the stored posts are kept then.
	 */
	private List<WallVO> updateWallPost()
		{
		List<WallVO> unionData = new ArrayList<WallVO>();
		boolean isLoaded = false;
		try
			{
			unionData.addAll(WallHandler.getFacebookWallPost());
			isLoaded = true;
			}
		catch (JSONException e)
			{
			L.e(e.getMessage());
			}
		catch (IOException e)
			{
			L.e(e.getMessage());
			}

		try
			{
			unionData.addAll(WallHandler.getTwitterWallPost());
			isLoaded = true;
			}
		catch (JSONException e)
			{
			e.printStackTrace();
			}
		catch (IOException e)
			{
			e.printStackTrace();
			}

		WallProxy wallProxy = Model.INSTANCE.getWallProxy();

		Collections.sort(unionData);
		if ( isLoaded )
			{
			wallProxy.save(unionData);
			}
		return unionData;
		}

	/**
	 * Publishes the user's input if the session is open, otherwise logs in
	 */
	private void initFacebook()
		{
		if ( FacebookUtils.isSessionOpen() )
			{
			postFacebookMessage();
			}
		else
			{
			FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
			// The status callback passed here has an empty body, so login by itself does not
			// publish the message.
			facebookProxy.login(getActivity(), mStatusCallback);
			}
		}

	private void postTwitterMessage()
		{
			ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
			String tAuthToken = profileProxy.getTwitterOAuthToken();

			// A null or empty token starts browser authorization; otherwise the stored credentials
			// are used to post directly.
			if ( tAuthToken == null || tAuthToken.length() == 0 )
				{
				new TwitterAuthenticateTask().execute();
				}
			else
				{
				new TwitterPostTweetTask().execute();
				}
		}

	/**
	 * Method tries to publish facebook post
	 */
	private void postFacebookMessage()
		{
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		final EditText editMsg = (EditText) getActivity().findViewById(R.id.editMsg);
		// Read and trimmed on the UI thread before the runnable runs, so later edits to the field
		// don't change what is posted.
		final String post = editMsg.getText().toString().trim();

		//updating facebook button visibility
		setFacebookButtonVisibility();

		FacebookSessionHelper.getInstance().execute(new Runnable()
			{
			@Override
			public void run()
				{
				Bundle postParams = new Bundle();
				postParams.putString("message", post);

				// The page id is turned into a string by concatenation; the post goes to the page
				// configured in the profile.
				FacebookUtils.publishFacebookPost(getActivity(), postParams, profileProxy.getFacebook().getPageId() + "", new Request.Callback()
					{
					@Override
					public void onCompleted(final Response theResponse)
						{
						// The request callback may arrive off the UI thread, so toasts and view
						// updates are posted back to it, unless the user has left the screen.
						final FragmentActivity activity = getActivity();
						if ( activity == null )
							{
							return;
							}
						activity.runOnUiThread(new Runnable()
							{
							@Override
							public void run()
								{
								// A null response or one without an error counts as success: the
								// wall refreshes and the input is cleared.
								if ( theResponse != null )
									{
									FacebookRequestError error = theResponse.getError();
									if ( error != null )
										{
										String message = activity.getString(R.string.failed);

										PopUpHelper.showToast(activity, message);
										L.i(error.getErrorMessage());
										return;
										}
									}
								showSwipeProgress();
								onRefresh();
								editMsg.setText("");
								}
							});
						}
					});
				}
			});
		}

	/**
	 * Method initializes constraints for message input
	 * @param theRootView
	 */
	private void initEditMessage(View theRootView)
		{
		final EditText editMsg = (EditText) theRootView.findViewById(R.id.editMsg);
		InputFilter[] fArray = new InputFilter[1];
		// setFilters replaces any filters already on the field, so this length cap is the only
		// filter.
		fArray[0] = new InputFilter.LengthFilter(mMaxMessageLength);
		editMsg.setFilters(fArray);
		editMsg.addTextChangedListener(new TextWatcher()
			{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				TextView txtCharsLeft = (TextView) wallHeader.findViewById(R.id.txtCharsLeft);
				// The LengthFilter caps the input at mMaxMessageLength, so typing alone never
				// pushes this below zero. For example, 136 - 10 typed chars shows 126.
				txtCharsLeft.setText(Integer.toString(mMaxMessageLength - s.length()));
				}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}

			@Override
			public void afterTextChanged(Editable s)
				{
				}
			});
		}

	private View getWallHeader(View theRootView)
		{
		// Assigned before the setters below run, because they look up buttons through this field.
		wallHeader = LayoutInflater.from(theRootView.getContext()).inflate(R.layout.incl_wall, null);
		wallHeader.findViewById(R.id.btnFb).setOnClickListener(this);
		setFacebookButtonVisibility();
		wallHeader.findViewById(R.id.btnTwit).setOnClickListener(this);
		setTwitterButtonVisibility();

		//setting default count of chars left
		TextView txtCharsLeft = (TextView) wallHeader.findViewById(R.id.txtCharsLeft);
		// The counter starts at the full allowance, matching an empty input.
		txtCharsLeft.setText(Integer.toString(mMaxMessageLength));

		return wallHeader;
		}

	private void handleAuthentication()
		{
		// The verifier comes from the activity's current intent data; a URI not starting with the
		// callback prefix, or none at all, ends in the authorization_failed toast.
		Uri uri = getActivity().getIntent().getData();
		if ( uri != null && uri.toString().startsWith(mTwitterCallback) )
			{
			String oauthTokenVerifier = uri.getQueryParameter("oauth_verifier");

			new TwitterGetAccessTokenAndPostTweetTask().execute(oauthTokenVerifier);
			}
		else
			{
			PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
			}
		}

	/**
	 * Checks the connection and the input, then offers to choose a social network
	 */
	private void postMessage()
		{
		final FragmentActivity activity = getActivity();

		if ( !NetworkHelper.isOnline(activity) )
			{
			PopUpHelper.showToast(activity, PopUpHelper.INTERNET_NOT_FOUND);
			return;
			}

		final EditText editMsg = (EditText) activity.findViewById(R.id.editMsg);
		String tmpMessage = editMsg.getText().toString().trim();
		// The keyboard is hidden before the dialog opens; whitespace-only input trims to empty and
		// is refused.
		KeyBoardUtils.hideKeyboard(editMsg);

		if ( tmpMessage.length() == 0 )
			{
			PopUpHelper.showToast(activity, "Message must not be empty");
			}
		else
			{
			showChooseSocialDialog();
			}
		}

	private void showChooseSocialDialog()
		{
		// Ignores repeat taps while a dialog is already open.
		if ( mSocialDialog == null )
			{
			mSocialDialog = DefaultSocialDialog.newInstance();
			mSocialDialog.setInterface(this);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			mSocialDialog.show(fm, "choose_social_dialog");
			}
		}

	private void twitterLogOut()
		{
		L.d("twitter log out");

		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// Stored Twitter data is cleared and the Twitter instance reset before the button
		// visibility is recomputed, so the button then hides.
		profileProxy.clearTwitterInformation();

		TwitterApp.getInstance().reset();
		setTwitterButtonVisibility();
		}

	private void facebookLogOut()
		{
		FacebookProxy fProxy = Model.INSTANCE.getFacebookProxy();
		fProxy.logout();
		setFacebookButtonVisibility();
		}

	private void setTwitterButtonVisibility()
		{
		Button btnTwit = (Button) wallHeader.findViewById(R.id.btnTwit);
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		if ( profileProxy.isTwitterLoggedIn() )
			{
			btnTwit.setVisibility(View.VISIBLE);
			}
		else
			{
			btnTwit.setVisibility(View.GONE);
			}
		}

	private void setFacebookButtonVisibility()
		{
		// The Facebook button is shown whenever the proxy holds a user.
		if ( !Model.INSTANCE.getFacebookProxy().isUserEmpty() )
			{
			wallHeader.findViewById(R.id.btnFb).setVisibility(View.VISIBLE);
			}
		else
			{
			wallHeader.findViewById(R.id.btnFb).setVisibility(View.GONE);
			}
		}

	private void handlePostTweetAndGetAccessTokenResult( boolean theResult
			, EditText theEditMessage
			, ProfileProxy theProfileProxy )
		{
		// Updated on both outcomes, since the access-token task may have just stored new
		// credentials.
		setTwitterButtonVisibility();
		if ( theResult )
			{
			// The time comes from CentralTimer; the refresh and cleared input follow only a
			// successful tweet.
			theProfileProxy.setTwitterLastTweetTime(CentralTimer.currentTimeMillis());
			showSwipeProgress();
			onRefresh();
			theEditMessage.setText("");
			}
		else
			{
			PopUpHelper.showToast(getActivity(), getString(R.string.tweet_failed));
			}
		}
	}
