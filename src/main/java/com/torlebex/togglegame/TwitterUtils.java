package com.torlebex.togglegame;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Twitter calls made with the access that PrepareRequestTokenActivity stored under "oauth_token"
 * and "oauth_token_secret". The consumer key and secret and Twitter's URLs come from twitter4j's
 * own configuration (twitter4j.properties or twitter4j.* system properties).
 */
public class TwitterUtils {

	/**
	 * True when an access token is stored and Twitter accepts it.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		Twitter twitter = getTwitter(prefs);
		if (twitter == null)
			return false;
		try {
			// This is a network round-trip. Any TwitterException, a network failure included,
			// counts as not signed in.
			twitter.verifyCredentials();
			return true;
		} catch (TwitterException e) {
			return false;
		}
	}

	/**
	 * Needs both stored values. Without them getTwitter gives null and this throws
	 * NullPointerException, so check isAuthenticated first.
	 */
	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		getTwitter(prefs).updateStatus(msg);
	}

	private static Twitter getTwitter(SharedPreferences prefs) {
		String token = prefs.getString("oauth_token", null);
		String secret = prefs.getString("oauth_token_secret", null);
		// Both values must be stored; one alone counts as signed out.
		if (token == null || secret == null)
			return null;
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthAccessToken(new AccessToken(token, secret));
		return twitter;
	}
}
