package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tweet screen, with Twitter's sign-in, against the stand-in for Twitter's API. */
@RunWith(RobolectricTestRunner.class)
public class TweetTest extends Host {

	private static SharedPreferences access() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The sign-in that the tweet screen started: the host's browser opens the authorization page,
	 * follows its redirect to the callback, and Android hands that to the activity that the
	 * manifest's intent filter names.
	 */
	private static void signIn() throws Exception {
		Intent prepare = Host.started();
		assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
		Activity signIn = Host.open(prepare);
		Intent browser = Host.started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Host.twitter.port())));
		page.setInstanceFollowRedirects(false);
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
		assertEquals(PrepareRequestTokenActivity.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
		Host.newIntent(signIn, callback);
		assertTrue(signIn.isFinishing());
		assertTrue(access().contains("oauth_token"));
		assertTrue(access().contains("oauth_token_secret"));
	}

	/** Taps Tweet and returns what the stand-in received. */
	private static String tweet(Activity screen) throws Exception {
		int before = Host.twitter.tweets().size();
		screen.findViewById(R.id.tweet_button).performClick();
		Host.waitFor(() -> Host.twitter.tweets().size() > before
				&& "Tweeted Successfully!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Tweeted Successfully!", ShadowToast.getTextOfLatestToast());
		return Host.twitter.tweets().get(before);
	}

	private static String shown(Activity screen) {
		return ((TextView) screen.findViewById(R.id.etTW)).getText().toString();
	}

	@Test
	public void aWonLevelsTweetSignsInFirstThenPostsTheScore() throws Exception {
		FragmentActivity board = Host.level(1, 1);
		for (int i : new int[] { 7, 8, 9 })
			Host.cell(board, i).performClick();
		Host.dialog(board, "win").findViewById(R.id.btnWinMenu).performClick();
		Activity tweetScreen = Host.open(Host.started());
		signIn();
		assertTrue(shown(tweetScreen).matches("I've just got \\d+ points with 3\nmoves on Level 1"));
		assertEquals(shown(tweetScreen) + " #ToggleIt", tweet(tweetScreen));
	}

	@Test
	public void anUnlockedBadgesTweetPostsItWithoutASecondHashtag() throws Exception {
		new ActStart().tweetIt(RuntimeEnvironment.getApplication(), "1", "1", "1", false, 0);
		Host.open(Host.started());
		signIn();

		Host.prefs().setAchievement(6);
		Host.launch().findViewById(R.id.btnAC).performClick();
		FragmentActivity achievements = Host.open(Host.started());
		((GridView) achievements.findViewById(R.id.gridview)).performItemClick(null, 6, 0);
		Host.dialog(achievements, "achievements").findViewById(R.id.btnpopAcTweet).performClick();
		Intent badgeTweet = Host.started();
		Activity tweetScreen = Host.open(badgeTweet);
		assertNull(Host.started());
		assertEquals("I just unlocked the 'Two Moves' badge on #ToggleIt", shown(tweetScreen));
		assertEquals(shown(tweetScreen), tweet(tweetScreen));
		assertTrue(tweetScreen.isFinishing());

		Activity again = Host.open(badgeTweet);
		ShadowToast.reset();
		int dialogs = ShadowDialog.getShownDialogs().size();
		again.findViewById(R.id.tweet_button).performClick();
		Host.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(1, Host.twitter.tweets().stream().filter(shown(again)::equals).count());
	}

	@Test
	public void aRefusedTokenLeadsToSignInAgain() throws Exception {
		access().edit().putString("oauth_token", "not-issued").putString("oauth_token_secret", "x").commit();
		new ActStart().tweetIt(RuntimeEnvironment.getApplication(), "1", "1", "1", false, 0);
		Activity tweetScreen = Host.open(Host.started());
		tweetScreen.findViewById(R.id.tweet_button).performClick();
		assertEquals(PrepareRequestTokenActivity.class.getName(), Host.started().getComponent().getClassName());
		signIn();
		assertEquals(shown(tweetScreen) + " #ToggleIt", tweet(tweetScreen));
	}

	@Test
	public void offlineShowsTheInternetDialog() throws Exception {
		Host.offline();
		new ActStart().tweetIt(RuntimeEnvironment.getApplication(), "1", "1", "1", false, 0);
		Activity tweetScreen = Host.open(Host.started());
		tweetScreen.findViewById(R.id.tweet_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Internet", shadowOf(dialog).getTitle().toString());
		assertNull(Host.started());
	}
}
