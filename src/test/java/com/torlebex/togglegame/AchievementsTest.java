/*
 * Drives the achievements screen from the menu and checks its badge grid and badge dialog against
 * the achievement stored in preferences. The test stores one achievement and reaches the grid
 * through the menu button. It then clicks a locked badge and an unlocked badge in turn, waiting
 * for each dialog by its tag.
 */
package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends Host {

	@Test
	public void badgesShowLockedOnesDimmedAndOpenTheirDialog() throws Exception {
		// Only badge 2 is earned, so position 1 stays locked: the grid draws it at alpha 100,
		// against 255 for the earned one.
		Host.prefs().setAchievement(2);
		Host.launch().findViewById(R.id.btnAC).performClick();
		// The menu click only queues an intent on the application, and Host.open builds the
		// activity that intent names.
		FragmentActivity achievements = Host.open(Host.started());
		GridView grid = (GridView) achievements.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals(100, ((ImageView) grid.getAdapter().getView(1, null, grid)).getImageAlpha());
		assertEquals(255, ((ImageView) grid.getAdapter().getView(2, null, grid)).getImageAlpha());

		grid.performItemClick(null, 1, 0);
		View locked = Host.dialog(achievements, "achievements");
		assertEquals("Level 10", ((TextView) locked.findViewById(R.id.tvpopAc)).getText().toString());
		assertEquals("Open level 10.", ((TextView) locked.findViewById(R.id.tvpopAcDesc)).getText().toString());
		assertEquals(View.GONE, locked.findViewById(R.id.btnpopAcTweet).getVisibility());
		locked.findViewById(R.id.llPopAc).performClick();
		// Waiting for the tag to clear keeps the next Host.dialog from finding this locked dialog
		// instead of the unlocked one.
		Host.waitFor(() -> achievements.getSupportFragmentManager().findFragmentByTag("achievements") == null);

		grid.performItemClick(null, 2, 0);
		View unlocked = Host.dialog(achievements, "achievements");
		assertEquals("Season 2", ((TextView) unlocked.findViewById(R.id.tvpopAc)).getText().toString());
		assertEquals(View.VISIBLE, unlocked.findViewById(R.id.btnpopAcTweet).getVisibility());
		// Only an earned badge shows the tweet button, and its intent carries the badge number
		// along with the ac flag.
		unlocked.findViewById(R.id.btnpopAcTweet).performClick();
		Intent tweet = Host.started();
		assertEquals(AndroidTwitterSample.class.getName(), tweet.getComponent().getClassName());
		assertTrue(tweet.getBooleanExtra("ac", false));
		assertEquals(2, tweet.getIntExtra("badge", 0));
	}
}
