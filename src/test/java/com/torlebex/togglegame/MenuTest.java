/*
 * Checks the launcher menu: its texts, the progress grid drawn from the highest level reached, and
 * the settings row for music, sound and language. It also covers the Play button's choice of
 * season and level, the Twitter icon, and the dialog shown when offline. Each test seeds
 * preferences, clicks views, and then reads either preferences, drawables or the next intent that
 * the app queued.
 */
package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends Host {

	@Test
	public void launcherOpensMenuWithItsTexts() throws Exception {
		Activity menu = Host.launch();
		assertEquals(Menu.class, menu.getClass());
		assertEquals("Play", text(menu, R.id.btnPlay));
		assertEquals("Levels", text(menu, R.id.btnLevels));
		assertEquals("Player name", ((TextView) menu.findViewById(R.id.twPlayerName)).getHint().toString());
	}

	@Test
	public void progressGridFollowsTheHighestLevel() throws Exception {
		// With the highest level at 8, grid cells get one of three backgrounds: unlock_small,
		// lock_small or plain black.
		Host.prefs().setMaxLevel(8);
		Activity menu = Host.launch();
		assertEquals(R.drawable.unlock_small, Host.background(menu.findViewById(R.id.ivH6_5)));
		assertEquals(R.drawable.lock_small, Host.background(menu.findViewById(R.id.ivH15_6)));
		assertEquals(R.drawable.unlock_small, Host.background(menu.findViewById(R.id.ivH14_4)));
		assertEquals(R.color.black, Host.background(menu.findViewById(R.id.ivH24_4)));
	}

	@Test
	public void settingsRowMusicSoundAndLanguage() throws Exception {
		Activity menu = Host.launch();
		View row = menu.findViewById(R.id.llSet);
		assertEquals(View.GONE, row.getVisibility());
		// The row starts hidden and the gear icon toggles it; the last click in this test hides it
		// again.
		menu.findViewById(R.id.ivSet).performClick();
		assertEquals(View.VISIBLE, row.getVisibility());

		// Music and sound start on. One click turns each of them off and shows its plain drawable,
		// and a second click turns sound back on with its a_sound drawable.
		menu.findViewById(R.id.ivMusic).performClick();
		assertFalse(Host.prefs().getMusic());
		assertEquals(R.drawable.music, Host.background(menu.findViewById(R.id.ivMusic)));
		menu.findViewById(R.id.ivSound).performClick();
		assertFalse(Host.prefs().getSounds());
		assertEquals(R.drawable.sound, Host.background(menu.findViewById(R.id.ivSound)));
		menu.findViewById(R.id.ivSound).performClick();
		assertTrue(Host.prefs().getSounds());
		assertEquals(R.drawable.a_sound, Host.background(menu.findViewById(R.id.ivSound)));

		// The language button switches this screen to Turkish at once. A fresh launch reads the
		// language from preferences, and music is still off there.
		menu.findViewById(R.id.ivLanguage).performClick();
		assertEquals("tr", Host.prefs().getLan());
		assertEquals("Başla", text(menu, R.id.btnPlay));
		assertEquals("Bölümler", text(menu, R.id.btnLevels));
		Activity again = Host.launch();
		assertEquals("Başla", text(again, R.id.btnPlay));
		assertEquals("Kullanıcı adı", ((TextView) again.findViewById(R.id.twPlayerName)).getHint().toString());
		assertEquals(R.drawable.music, Host.background(again.findViewById(R.id.ivMusic)));

		menu.findViewById(R.id.ivSet).performClick();
		assertEquals(View.GONE, row.getVisibility());
	}

	@Test
	public void playContinuesAtTheHighestLevel() throws Exception {
		Activity menu = Host.launch();
		// The highest level is set after launch, so Play reads it at click time. Level 5 opens
		// Season1 at 5, and 30 opens Season2 at 6, that is 30 minus 24.
		Host.prefs().setMaxLevel(5);
		menu.findViewById(R.id.btnPlay).performClick();
		Intent play = Host.started();
		assertEquals(Season1.class.getName(), play.getComponent().getClassName());
		assertEquals(5, play.getIntExtra("level", 0));

		Host.prefs().setMaxLevel(30);
		menu.findViewById(R.id.btnPlay).performClick();
		play = Host.started();
		assertEquals(Season2.class.getName(), play.getComponent().getClassName());
		assertEquals(6, play.getIntExtra("level", 0));

		Host.prefs().setMaxLevel(49);
		menu.findViewById(R.id.btnPlay).performClick();
		// A highest level of 49 still asks for level 24.
		assertEquals(24, Host.started().getIntExtra("level", 0));
	}

	@Test
	public void twitterIconOpensTheAppOrTheWebProfile() throws Exception {
		Activity menu = Host.launch();
		menu.findViewById(R.id.ivTW).performClick();
		assertEquals("twitter", Host.started().getData().getScheme());

		// With checkActivities on, an intent that nothing resolves fails to start. Only the web
		// profile URL is resolved, here to a browser, so the second click falls back to that URL
		// instead of the twitter: link.
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/exampleuser"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.findViewById(R.id.ivTW).performClick();
		assertEquals(web.getData(), Host.started().getData());
	}

	@Test
	public void offlineShowsTheInternetDialog() throws Exception {
		// Offline is set before launch. Each of the three views shows the Internet alert, and none
		// of them opens the name popup or a screen.
		Host.offline();
		Activity menu = Host.launch();
		for (int id : new int[] { R.id.twPlayerName, R.id.btnLB, R.id.ivTW }) {
			menu.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Internet", shadowOf(dialog).getTitle().toString());
			dialog.dismiss();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertNull(Host.started());
	}
}
