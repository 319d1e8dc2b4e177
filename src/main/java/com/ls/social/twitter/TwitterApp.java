/*
 * Holds one process-wide twitter4j client and the OAuth request token of a sign-in in progress.
 * getTwitterFactory builds the factory once, from the consumer key and secret in the current
 * profile and from every endpoint under the configured API base. getTwitter takes its client from
 * that factory, and getRequestToken asks that client for a token. reset drops all three, so the
 * next call rebuilds them from the profile as it then stands. Every accessor is synchronized, so
 * concurrent callers share one lazily built instance.
 */
package com.ls.social.twitter;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Twitter;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter client, with the profile's consumer key, talking to the Twitter API at the
 * address of the "twitter_api_url" setting. It keeps the request token of a sign-in under way.
 */
public final class TwitterApp {

    /**
     * Created eagerly when the class loads. The twitter4j objects themselves are only built on
     * first use.
     */
    private static final TwitterApp INSTANCE = new TwitterApp();

    private TwitterFactory factory;
    private twitter4j.Twitter twitter;
    private RequestToken requestToken;

    private TwitterApp() {
    }

    public static TwitterApp getInstance() {
        return INSTANCE;
    }

    public synchronized TwitterFactory getTwitterFactory() {
        if (factory == null) {
            // The keys are read only when the factory is built. A profile change therefore takes
            // effect only after reset.
            Twitter keys = Model.INSTANCE.getProfileProxy().getTwitter();
            String base = App.getContext().getString(R.string.twitter_api_url);
            ConfigurationBuilder builder = new ConfigurationBuilder()
                    .setOAuthConsumerKey(keys.getConsumerKey())
                    .setOAuthConsumerSecret(keys.getConsumerSecret())
                    .setRestBaseURL(base + "1.1/")
                    .setOAuthRequestTokenURL(base + "oauth/request_token")
                    .setOAuthAuthorizationURL(base + "oauth/authorize")
                    .setOAuthAccessTokenURL(base + "oauth/access_token")
                    .setOAuthAuthenticationURL(base + "oauth/authenticate")
                    .setOAuth2TokenURL(base + "oauth2/token");
            // A request token builds its sign-in address from twitter4j's global configuration,
            // which reads system properties once, when TwitterFactory is first loaded.
            System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
            System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
            factory = new TwitterFactory(builder.build());
        }
        return factory;
    }

    public synchronized twitter4j.Twitter getTwitter() {
        if (twitter == null) {
            // The client is built from the cached factory, so it carries the same keys and
            // endpoints.
            twitter = getTwitterFactory().getInstance();
        }
        return twitter;
    }

    /**
     * The request token of the sign-in under way, fetched on first call; null when Twitter refuses.
     */
    public synchronized RequestToken getRequestToken(String theCallback) {
        // Once a token is held, later calls return it and ignore theCallback until reset. A failed
        // fetch leaves the field null, so the next call tries again.
        if (requestToken == null) {
            try {
                requestToken = getTwitter().getOAuthRequestToken(theCallback);
            } catch (TwitterException e) {
                L.e(e.getMessage());
            }
        }
        return requestToken;
    }

    /**
     * Forgets the sign-in.
     */
    public synchronized void reset() {
        // All three fields are cleared, not only the token, so the next sign-in builds a new
        // factory from the profile's current keys.
        requestToken = null;
        twitter = null;
        factory = null;
    }
}
