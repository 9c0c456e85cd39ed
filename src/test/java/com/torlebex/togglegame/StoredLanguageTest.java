package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "en" as an earlier run stored it: a String equal to "en" but not the same instance. */
@RunWith(RobolectricTestRunner.class)
public class StoredLanguageTest extends Host {

	@Before
	public void storeEnglishAsAnEarlierRun() {
		RuntimeEnvironment.getApplication().getSharedPreferences("secenekler", 0).edit()
				.putString("Lan", new String("en")).commit();
	}

	@Test
	public void everyScreenIsEnglish() throws Exception {
		Activity menu = Host.launch();
		menu.findViewById(R.id.btnLB).performClick();
		assertEquals("Save a player name first to see the leaderboard!", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.btnAC).performClick();
		assertEquals("Achievements", text(Host.open(Host.started()), R.id.tvAcTitle));

		new ActStart().startLB(menu);
		assertEquals("Leaderboard", text(Host.open(Host.started()), R.id.tvTitle));

		menu.findViewById(R.id.ivHowToPlay).performClick();
		assertTrue(text(Host.open(Host.started()), R.id.tvHow).startsWith("Welcome!"));

		new ActStart().tweetIt(menu, "900", "4", "3", false, 0);
		assertEquals("I've just got 900 points with 4\nmoves on Level 3", text(Host.open(Host.started()), R.id.etTW));
	}
}
