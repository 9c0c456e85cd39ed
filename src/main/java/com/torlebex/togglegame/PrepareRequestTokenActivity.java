package com.torlebex.togglegame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: gets a request token, sends the user to Twitter's authorization page in
 * the browser, and when the browser comes back to the callback (the intent filter in the
 * manifest) trades the verifier for the access token, which it stores for TwitterUtils.
 */
public class PrepareRequestTokenActivity extends Activity {
	private static final String TAG = "Twitter";
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";

	private Twitter twitter;
	private RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twitter = new TwitterFactory().getInstance();
		try {
			// The callback URL has to match the manifest's intent filter, or the browser never
			// comes back to this app.
			requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
		} catch (TwitterException e) {
			Log.e(TAG, "Error getting the request token", e);
			finish();
		}
	}

	/**
	 * The callback must reach this same instance, since it holds the request token from onCreate.
	 * A new instance would start another sign-in instead.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(CALLBACK_URL)) {
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
						uri.getQueryParameter("oauth_verifier"));
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// commit() writes at once, so TwitterUtils sees the token as soon as this screen
				// finishes.
				prefs.edit().putString("oauth_token", accessToken.getToken())
						.putString("oauth_token_secret", accessToken.getTokenSecret()).commit();
			} catch (TwitterException e) {
				Log.e(TAG, "Error getting the access token", e);
			}
		}
		// Finishes whatever the outcome. After any failure nothing is stored.
		finish();
	}
}
