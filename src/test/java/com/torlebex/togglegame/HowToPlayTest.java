/*
 * Opens the how-to-play, credits and shop screens from the launcher's menu, and checks their
 * texts, their outside links and the perks sold for stars. Each test reaches its screen by
 * clicking a menu button and then opening the intent that the click queued. The shop test seeds
 * star counts in preferences before it opens the shop.
 */
package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screen that shows how to play, the credits and the shop. */
@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest extends Host {

	/**
	 * The click only records the intent on the application, so Host.open is what makes the screen
	 * live.
	 */
	private static Activity fromMenu(int id) throws Exception {
		Host.launch().findViewById(id).performClick();
		return Host.open(Host.started());
	}

	@Test
	public void howToPlayShowsTheRule() throws Exception {
		Activity how = fromMenu(R.id.ivHowToPlay);
		assertTrue(text(how, R.id.tv1R1P).startsWith("Rule: If you touch a button"));
		assertEquals("That's it.Let's Toggle It!", text(how, R.id.tvHowEnd));
		// The buy button stays hidden outside the shop.
		assertEquals(View.GONE, how.findViewById(R.id.btnBuy).getVisibility());
	}

	@Test
	public void creditsOpenTwitterAndTheStore() throws Exception {
		Activity credits = fromMenu(R.id.ivInfo);
		assertEquals(View.GONE, credits.findViewById(R.id.tvHow).getVisibility());
		assertTrue(text(credits, R.id.tvCredits).startsWith("Toggle It is designed"));
		credits.findViewById(R.id.ivTW).performClick();
		assertEquals("twitter", Host.started().getData().getScheme());
		credits.findViewById(R.id.ivG).performClick();
		assertEquals("play.google.com", Host.started().getData().getHost());

		// With Wi-Fi reported disconnected, each link shows the Internet alert and starts nothing,
		// so started() returns null after each dismiss.
		Host.offline();
		for (int id : new int[] { R.id.ivTW, R.id.ivG }) {
			credits.findViewById(id).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Internet", shadowOf(dialog).getTitle().toString());
			dialog.dismiss();
			assertEquals(null, Host.started());
		}
	}

	@Test
	public void shopSellsPerksForStars() throws Exception {
		// Three stars for each of levels 1 to 4 and two for level 5 make 14. The first perk costs
		// 10, which leaves 4, too few for a second one.
		for (int level = 1; level <= 4; level++)
			Host.prefs().sumStars(3, level);
		Host.prefs().sumStars(2, 5);
		Host.launch().findViewById(R.id.btnLevels).performClick();
		Host.open(Host.started()).findViewById(R.id.ivShop).performClick();
		Activity shop = Host.open(Host.started());
		assertTrue(text(shop, R.id.tvShop).contains("Take One Out"));
		shop.findViewById(R.id.btnBuy).performClick();
		assertEquals(4, Host.prefs().getStars());
		assertEquals(1, Host.prefs().getPerk(1));
		assertEquals("1", text(shop, R.id.tvPerk1));
		shop.findViewById(R.id.btnBuy).performClick();
		assertEquals("You don't have enough stars for perks!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Host.prefs().getPerk(1));

		// Selecting perk 2 swaps the highlight drawables, putting a_perk2 on the chosen perk and
		// perk12 on perk 1.
		shop.findViewById(R.id.ivPerk2).performClick();
		assertTrue(text(shop, R.id.tvShop).contains("More Move"));
		assertEquals(R.drawable.a_perk2, Host.background(shop.findViewById(R.id.ivPerk2)));
		assertEquals(R.drawable.perk12, Host.background(shop.findViewById(R.id.ivPerk1)));
		shop.findViewById(R.id.btnBuy).performClick();
		assertEquals(4, Host.prefs().getStars());
		// One more star, for level 6, makes 5, and the second perk then takes all of them.
		Host.prefs().sumStars(1, 6);
		shop.findViewById(R.id.btnBuy).performClick();
		assertEquals(0, Host.prefs().getStars());
		assertEquals("1", text(shop, R.id.tvPerk2));
	}
}
