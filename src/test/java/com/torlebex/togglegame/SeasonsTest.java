package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Seasons screen and the level grid of each season. */
@RunWith(RobolectricTestRunner.class)
public class SeasonsTest extends Host {

	private static Levels levels(int season) throws Exception {
		new ActStart().startLevels(Host.launch(), season);
		return Host.open(Host.started());
	}

	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void seasonsShowStarsAndPerksAndOpenGridsAndShop() throws Exception {
		for (int level = 1; level <= 6; level++)
			Host.prefs().sumStars(3, level);
		Host.prefs().buyPerk(1);
		Host.launch().findViewById(R.id.btnLevels).performClick();
		Activity seasons = Host.open(Host.started());
		assertEquals("8", text(seasons, R.id.tvLevelStar));
		assertEquals("1", text(seasons, R.id.tvPerk1));
		assertEquals("0", text(seasons, R.id.tvPerk2));
		assertEquals("Season\n2", text(seasons, R.id.tvSeason2));

		seasons.findViewById(R.id.tvSeason1).performClick();
		assertEquals(1, Host.started().getIntExtra("season", 0));
		seasons.findViewById(R.id.tvSeason2).performClick();
		Intent grid = Host.started();
		assertEquals(Levels.class.getName(), grid.getComponent().getClassName());
		assertEquals(2, grid.getIntExtra("season", 0));
		seasons.findViewById(R.id.ivShop).performClick();
		Intent shop = Host.started();
		assertEquals(HowToPlay.class.getName(), shop.getComponent().getClassName());
		assertEquals(3, shop.getIntExtra("HowCre", 0));
	}

	@Test
	public void season1GridShowsOpenLockedAndStarredLevels() throws Exception {
		Host.prefs().sumStars(3, 1);
		Host.prefs().openLevels(2);
		Host.prefs().sumStars(2, 2);
		Host.prefs().openLevels(3);
		Levels grid = levels(1);
		assertEquals("5", text(grid, R.id.tvLevelStar));
		assertEquals(R.drawable.l_s3, Host.background(grid.findViewById(R.id.ivLvl1)));
		assertEquals(R.drawable.l_s2, Host.background(grid.findViewById(R.id.ivLvl2)));
		assertEquals(R.drawable.l_unlock, Host.background(grid.findViewById(R.id.ivLvl3)));
		assertEquals(R.drawable.l_lock, Host.background(grid.findViewById(R.id.ivLvl4)));
		assertEquals("3", text(grid, R.id.ivLvl3));

		assertFalse(grid.findViewById(R.id.ivLvl4).performClick());
		assertNull(Host.started());
		grid.findViewById(R.id.ivLvl3).performClick();
		Intent play = Host.started();
		assertEquals(Season1.class.getName(), play.getComponent().getClassName());
		assertEquals(3, play.getIntExtra("level", 0));
		grid.findViewById(R.id.ivLvl1).performClick();
		assertEquals(1, Host.started().getIntExtra("level", 0));
	}

	@Test
	public void season2GridShowsItsLevelsAsOneTo24() throws Exception {
		Host.prefs().openLevels(25);
		Host.prefs().sumStars(1, 25);
		Host.prefs().openLevels(26);
		Levels grid = levels(2);
		assertEquals("1", text(grid, R.id.tvLevelStar));
		assertEquals(R.drawable.l_s1, Host.background(grid.findViewById(R.id.ivLvl1)));
		assertEquals(R.drawable.l_unlock, Host.background(grid.findViewById(R.id.ivLvl2)));
		assertEquals(R.drawable.l_lock, Host.background(grid.findViewById(R.id.ivLvl3)));
		assertEquals("2", text(grid, R.id.ivLvl2));
		grid.findViewById(R.id.ivLvl2).performClick();
		Intent play = Host.started();
		assertEquals(Season2.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getIntExtra("level", 0));
	}

	private static void fling(Levels grid, float fromX, float toX, float velocity) {
		long now = SystemClock.uptimeMillis();
		grid.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 300, 0), velocity, 0);
	}

	/** The page shown, by its first level, and the page indicator that is lit. */
	private static String page(Levels grid) {
		ViewFlipper flipper = (ViewFlipper) grid.findViewById(R.id.flipper1);
		int[] indicators = { R.id.levelPage1, R.id.levelPage2, R.id.levelPage3 };
		int lit = 0;
		for (int i = 0; i < 3; i++)
			if (((ColorDrawable) grid.findViewById(indicators[i]).getBackground()).getColor() == 0xfffe8200)
				lit = i + 1;
		String first = flipper.getCurrentView().findViewById(R.id.ivLvl1) != null ? "1"
				: flipper.getCurrentView().findViewById(R.id.ivLvl9) != null ? "9" : "17";
		return first + "/" + lit;
	}

	@Test
	public void aFlingFlipsThePageAndItsIndicator() throws Exception {
		Levels grid = levels(1);
		assertEquals("1/1", page(grid));
		fling(grid, 400, 100, 500);
		assertEquals("9/2", page(grid));
		fling(grid, 400, 100, 500);
		assertEquals("17/3", page(grid));
		fling(grid, 400, 100, 500);
		assertEquals("1/1", page(grid));
		fling(grid, 100, 400, 500);
		assertEquals("17/3", page(grid));
		fling(grid, 100, 400, 50);
		fling(grid, 100, 150, 500);
		assertEquals("17/3", page(grid));
	}

	@Test
	public void backKeys() throws Exception {
		Host.launch().findViewById(R.id.btnLevels).performClick();
		Activity seasons = Host.open(Host.started());
		back(seasons);
		assertEquals(Menu.class.getName(), Host.started().getComponent().getClassName());
		assertTrue(seasons.isFinishing());

		Levels grid = levels(1);
		back(grid);
		assertEquals(Seasons.class.getName(), Host.started().getComponent().getClassName());
		assertTrue(grid.isFinishing());

		for (int season = 1; season <= 2; season++) {
			FragmentActivity board = Host.level(season, 1);
			back(board);
			assertFalse(board.isFinishing());
			Host.dialog(board, "popmenu");
		}
	}
}
