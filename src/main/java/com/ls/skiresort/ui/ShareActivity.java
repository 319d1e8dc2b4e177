/*
 * Shows an image loaded from a file path with an editable message, and posts both to Facebook or
 * Twitter according to the mode in the launching intent. onCreate reads the mode and path, loads
 * the bitmap off the UI thread and, in Twitter mode, sets up a length-limited message box
 * pre-filled with the profile hashtag. The send item checks connectivity and then branches.
 * Facebook posts at once when a session is open and otherwise starts a login. Twitter posts with
 * stored tokens, or fetches a request token, opens the browser and, when the callback intent
 * arrives, exchanges the verifier for an access token before posting. showLoadingDialog and
 * closeLoadingDialog disable and re-enable the send item and message box around each background
 * step.
 */
package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.ImageHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class ShareActivity extends ParentActivity {

    // twitter local variables
    private static boolean isStartedTwitterAuth = false;
    /**
     * Passed when requesting a Twitter request token; handleAuthentication accepts a returning
     * data URI only if it starts with this prefix.
     */
    private static final String CALLBACK = "oauth://com.Resort.ShareActivity.Twitter_Auth";

    // data variables
    public static final int MODE_FACEBOOK = 0;
    public static final int MODE_TWITTER = 1;
    private int mMode = MODE_FACEBOOK;
    private String mFilePath;

    private MenuItem mActionSend;

    /**
     * Packs the extras under the keys "mode" and "filePath", which initData reads back.
     */
    public static void startActivity(Activity activity, int mode, String filePath) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("filePath", filePath);

        activity.startActivity(intent);
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        getSupportActionBar().setTitle(R.string.Share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_share_challenge);

        // Created before initData so that every lifecycle override below can forward to it; the
        // same status callback is later handed to the Facebook login.
        mUiHelper = new UiLifecycleHelper(this, mStatusCallback);
        mUiHelper.onCreate(savedInstanceState);

        initData();
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Facebook helper sees every result first. Only the publish request then re-checks
        // publish permissions, and it posts only if they are granted; otherwise nothing is shown.
        mUiHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FacebookHelper.REQUEST_CODE_PUBLISH) {
            boolean canPost = FacebookUtils.hasPermissions("publish_actions", "publish_stream");
            if (canPost) {
                postFacebookMessage();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The flag keeps the Twitter callback handling limited to the case where
        // TwitterAuthenticateTask actually opened the browser.
        if (isStartedTwitterAuth) {
            // handle the callback after browser authorization
            handleAuthentication(intent);
            isStartedTwitterAuth = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mUiHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUiHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUiHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.send_menu, menu);
        // This stays null until the menu is built. showLoadingDialog and closeLoadingDialog
        // null-check it because the image load can start earlier, so it starts disabled while the
        // load still shows its progress.
        mActionSend = menu.findItem(R.id.action_send);
        mActionSend.setEnabled(findViewById(R.id.pbLoading).getVisibility() != View.VISIBLE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_send) {
            send();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * With no intent, the mode stays at Facebook and the file path stays null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mMode = intent.getIntExtra("mode", MODE_FACEBOOK);
            mFilePath = intent.getStringExtra("filePath");
        }
    }

    /**
     * The image load runs in the background. The message box setup below runs right after the task
     * starts, not after the image arrives.
     */
    private void initView() {
        // init view data
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return ImageHelper.getImage(mFilePath);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Skips view work if the activity is already finishing. A null bitmap counts as a
                // failed load and closes the screen instead of leaving an empty preview.
                if (!isFinishing()) {
                    if (result == null) {
                        Toast.makeText(getBaseContext(), getString(R.string.Failed_to_load_challenge), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        ImageView imgImage = (ImageView) findViewById(R.id.imgImage);
                        imgImage.setImageBitmap(result);
                        closeLoadingDialog();
                    }
                }
            }
        }.execute();

        if (mMode == MODE_TWITTER) {
            initEditMessage();
        }
    }

    /**
     * The length filter counts the pre-filled hashtag, so the user's own text gets
     * maxMessageLength minus the hashtag length. For example, a resource value of 120 and an
     * 8-character hashtag give a limit of 112, and the counter starts at 104 once the hashtag is
     * set.
     */
    private void initEditMessage() {
        final EditText editMsg = (EditText)findViewById(R.id.editMessage);
        final TextView txtCharsLeft = (TextView)findViewById(R.id.txtCharsLeft);
        txtCharsLeft.setVisibility(View.VISIBLE);

        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String hashTag = profileProxy.getTwitter().getHashtag();

        final int maxMessageLength = getResources().getInteger(R.integer.wal_post_message_with_image_length) -
                                    hashTag.length();
        final String ending = getResources().getString(R.string.chars_left);

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxMessageLength);
        // setFilters replaces any filters already on the view with this single length filter.
        editMsg.setFilters(FilterArray);
        // The watcher is registered before setText so that the counter is also filled in for the
        // pre-filled hashtag.
        editMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txtCharsLeft.setText(Integer.toString(maxMessageLength - s.length()) + " " + ending);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editMsg.setText(hashTag);
    }

    /**
     * When offline, only a toast is shown; neither network branch starts.
     */
    private void send() {
        if (NetworkHelper.isOnline(getBaseContext())) {
            if (mMode == MODE_FACEBOOK) {
                initFacebook();
            } else if (mMode == MODE_TWITTER) {
                postTwitterMessage();
            }
        } else {
            PopUpHelper.showToast(this, getString(R.string.internet_not_found));
        }
    }

    private void handleAuthentication(Intent intent) {
        Uri uri = intent.getData();

        // A verifier is read only from a URI carrying the expected callback prefix; anything else
        // is reported as a failed authorization.
        if (uri != null && uri.toString().startsWith(CALLBACK)) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            new TwitterGetAccessTokenAndPostTweetTask().execute(verifier);
        } else {
            PopUpHelper.showToast(this, getString(R.string.authorization_failed));
        }
    }

    /**
     * A missing or empty stored token sends the user through browser sign-in; otherwise the tweet
     * is posted with the stored token and secret.
     */
    private void postTwitterMessage() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String oAuthToken = profileProxy.getTwitterOAuthToken();
        if (oAuthToken == null || oAuthToken.length() == 0) {
            new TwitterAuthenticateTask().execute();
        } else {
            new TwitterPostTweetTask().execute();
        }

    }

    /**
     * Shared by both Twitter tasks. It always finishes the activity after the toast unless the
     * activity is already finishing.
     */
    private void handlePostResult(Boolean postResult) {
        if (!isFinishing()) {
            if (postResult == true) {
                PopUpHelper.showToast(this, getString(R.string.tweet_posted));
            } else {
                PopUpHelper.showToast(this, getString(R.string.tweet_failed));
            }

            closeLoadingDialog();
            finish();
        }
    }

    /**
     * Reads back the bitmap that initView's load task placed in the view. The send item stays
     * disabled while that load shows its progress.
     */
    private Bitmap getPostImage() {
        ImageView imgImage = (ImageView) findViewById(R.id.imgImage);
        Bitmap imageBitmap = ((BitmapDrawable) imgImage.getDrawable()).getBitmap();

        return imageBitmap;
    }

    private String getMessage() {
        EditText editMsg = (EditText)findViewById(R.id.editMessage);
        return editMsg.getText().toString();
    }

    /**
     * SessionStatusCallback.call is empty, so the login itself posts nothing here. The only other
     * path to posting is onActivityResult for the publish request code.
     */
    private void initFacebook() {
        if (FacebookUtils.isSessionOpen()) {
            postFacebookMessage();
        } else {
            Model.INSTANCE.getFacebookProxy().login(this, mStatusCallback);
        }
    }

    /**
     * The message is read on the UI thread before the runnable is queued. The image is compressed
     * to JPEG at quality 100 and sent as the "picture" bytes with the "me" target.
     */
    private void postFacebookMessage() {
        final String post =  getMessage();
        showLoadingDialog();
        final FacebookSessionHelper sessionHelper = FacebookSessionHelper.getInstance();
        sessionHelper.execute(new Runnable() {
            @Override
            public void run() {

                final Bundle params = new Bundle();
                params.putString("message", post);

                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] data = baos.toByteArray();
                    params.putByteArray("picture", data);
                }

                FacebookUtils.publishFacebookImage(ShareActivity.this, params, "me", new Request.Callback() {
                    @Override
                    public void onCompleted(final Response response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null response falls through to the success path. An error
                                // response toasts, logs and finishes without the success message.
                                if (response != null) {
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        String message = getString(R.string.failed);
                                        PopUpHelper.showToast(getBaseContext(), message);

                                        L.i(error.getErrorMessage());
                                        finish();
                                        return;
                                    }
                                }

                                // The loading state is cleared only on success; on error, finish
                                // makes closeLoadingDialog unnecessary because it checks
                                // isFinishing.
                                closeLoadingDialog();
                                PopUpHelper.showToast(getBaseContext(), getString(R.string.message_posted));
                                finish();
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * mActionSend is null until the options menu is built, so only the views are toggled before
     * that. Calls made after finishing are ignored.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (mActionSend != null) {
                mActionSend.setEnabled(false);
            }

            findViewById(R.id.editMessage).setEnabled(false);
            findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showLoadingDialog; the null check covers a load that completes before the menu
     * exists.
     */
    private void closeLoadingDialog() {
        if (!isFinishing()) {
            if (mActionSend != null) {
                mActionSend.setEnabled(true);
            }

            findViewById(R.id.editMessage).setEnabled(true);
            findViewById(R.id.pbLoading).setVisibility(View.GONE);
        }
    }

    /* Session facebook callback */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
        }
    }
    private UiLifecycleHelper mUiHelper;
    /**
     * An anonymous subclass of the empty callback; it is passed to both UiLifecycleHelper and the
     * Facebook login.
     */
    private Session.StatusCallback mStatusCallback = new SessionStatusCallback() {
    };

    /**
     * onPreExecute runs on the UI thread and captures the profile proxy and the message text
     * before the background step. doInBackground returns false when either stored token part is
     * null or Twitter throws, and true after a successful post. onPostExecute hands the result to
     * handlePostResult.
     */
    private class TwitterPostTweetTask extends AsyncTask<Void, Void, Boolean> {
        private ProfileProxy profileProxy = null;
        private String tweet;
        private StatusUpdate tweetStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            profileProxy = Model.INSTANCE.getProfileProxy();

            tweet = getMessage();
            tweetStatus = new StatusUpdate(tweet);

            showLoadingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String accessTokenKey = profileProxy.getTwitterOAuthToken();
                String accessTokenSecret = profileProxy.getTwitterOAuthTokenSecret();

                AccessToken accessToken = new AccessToken(accessTokenKey, accessTokenSecret);

                // Either part being null ends the post before any image work or network call.
                if (accessTokenKey == null || accessTokenSecret == null) {
                    return false;
                }

                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());

                    // The image goes in as an in-memory JPEG stream with an empty name.
                    tweetStatus.setMedia("", bis);
                }

                TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweetStatus);

                // The profile's last-tweet fields change only after updateStatus returns without
                // throwing.
                profileProxy.setTwitterLastTweet(tweet);
                profileProxy.setNewTweetPosted(true);
                profileProxy.setTwitterLastTweetReceived(false);
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handlePostResult(result);
        }
    }

    /**
     * Runs after the browser callback with the verifier as its single parameter. It exchanges the
     * verifier for an access token and stores that token with setTwitterInfo. It then saves the
     * user's name and profile image URL and posts the tweet the same way TwitterPostTweetTask
     * does.
     */
    private class TwitterGetAccessTokenAndPostTweetTask extends AsyncTask<String, Void, Boolean> {
        private ProfileProxy profileProxy = null;
        private String tweet;
        private StatusUpdate tweetStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            profileProxy = Model.INSTANCE.getProfileProxy();

            tweet = getMessage();
            tweetStatus = new StatusUpdate(tweet);

            showLoadingDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Twitter twitter = TwitterApp.getInstance().getTwitter();
            RequestToken requestToken = TwitterApp.getInstance().getRequestToken(CALLBACK);
            String verifier = params[0];

            try {
                // request access token
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                String accessTokenKey = accessToken.getToken();
                String accessTokenSecret = accessToken.getTokenSecret();

                // The token is stored before the user lookup, so later sends take the stored-token
                // path even if posting below fails.
                profileProxy.setTwitterInfo(true, accessTokenKey, accessTokenSecret);

                User user = twitter.showUser(accessToken.getUserId());
                String userName = user.getName();
                String userProfileIcon = user.getProfileImageURL();

                profileProxy.setTwitterUserName(userName);
                profileProxy.setTwitterUserImageUrl(userProfileIcon);

                if (accessTokenKey == null || accessTokenSecret == null) {
                    return false;
                }

                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());

                    tweetStatus.setMedia("", bis);
                }

                TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweetStatus);

                profileProxy.setTwitterLastTweet(tweet);
                profileProxy.setNewTweetPosted(true);
                profileProxy.setTwitterLastTweetReceived(false);
            } catch (TwitterException e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handlePostResult(result);
        }
    }

    /**
     * Fetches a request token off the UI thread; a null token is reported as a failed
     * authorization. On success, it opens the token's authentication URL with ACTION_VIEW, and the
     * browser is expected to return through CALLBACK into onNewIntent.
     */
    private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected RequestToken doInBackground(Void... params) {
            return TwitterApp.getInstance().getRequestToken(CALLBACK);
        }

        @Override
        protected void onPostExecute(RequestToken result) {
            if (!isFinishing()) {
                closeLoadingDialog();

                if (result == null) {
                    PopUpHelper.showToast(getBaseContext(), getString(R.string.authorization_failed));
                } else {
                    // Must be set before the browser starts, or onNewIntent would ignore the
                    // callback intent.
                    isStartedTwitterAuth = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getAuthenticationURL()));
                    startActivity(intent);
                }
            }
        }
    }
}
