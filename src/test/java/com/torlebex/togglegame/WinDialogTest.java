package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WinDialogTest extends Host {

	/** The win dialog of a level (25 to 48 in Season 2), shown by its board as a win does. */
	private static View win(int season, int level, int moves, int score) throws Exception {
		FragmentActivity board = Host.level(season, season == 1 ? level : level - 24);
		for (int i = 0; i < moves; i++)
			Host.prefs().moves();
		MyDialog dialog = new MyDialog();
		dialog.loadUp(1, season, level, score);
		dialog.show(board.getSupportFragmentManager(), "win");
		return Host.dialog(board, "win");
	}

	@Test
	public void season1RatesByScoreAndMoves() throws Exception {
		int[][] cases = { { 3, 3000, 1 }, { 3, 5000, 3 }, { 8, 3000, 1 }, { 8, 10000, 2 }, { 8, 40000, 3 },
				{ 12, 1000, 1 }, { 12, 10000, 2 }, { 12, 40000, 3 } };
		for (int i = 0; i < cases.length; i++) {
			win(1, i + 1, cases[i][0], cases[i][1]);
			assertEquals("case " + i, cases[i][2], Host.prefs().getLevelStars(i + 1));
		}
		assertEquals(1 + 3 + 1 + 2 + 3 + 1 + 2 + 3, Host.prefs().getStars());
	}

	@Test
	public void season2RatesByParOverMoves() throws Exception {
		int[][] cases = { { 4, 3 }, { 5, 2 }, { 7, 1 } };
		for (int i = 0; i < cases.length; i++) {
			win(2, 25 + i, cases[i][0], 0);
			assertEquals("case " + i, cases[i][1], Host.prefs().getLevelStars(25 + i));
		}
	}

	@Test
	public void starsLightUpOneByOne() throws Exception {
		View dialog = win(1, 1, 8, 10000);
		assertEquals(R.drawable.empty_star, Host.background(dialog.findViewById(R.id.ivStar1)));
		Host.waitFor(() -> Host.background(dialog.findViewById(R.id.ivStar2)) == R.drawable.star);
		assertEquals(R.drawable.star, Host.background(dialog.findViewById(R.id.ivStar1)));
		assertEquals(R.drawable.empty_star, Host.background(dialog.findViewById(R.id.ivStar3)));
	}

	@Test
	public void aWinUnlocksOneAchievementAndShowsIt() throws Exception {
		Host.prefs().openLevels(10);
		View first = win(1, 9, 3, 5000);
		assertEquals("Perfect", text(first, R.id.tvAchievement));
		assertTrue(Host.prefs().getAchievement(0));
		assertFalse(Host.prefs().getAchievement(1));
		View second = win(1, 9, 3, 1000);
		assertEquals("Level 10", text(second, R.id.tvAchievement));
		assertTrue(Host.prefs().getAchievement(1));
		View third = win(1, 9, 3, 1000);
		assertEquals(View.GONE, third.findViewById(R.id.rlAchievement).getVisibility());
	}

	/** Nine replays through restart, then a win by play, unlock "Never Give Up". */
	private static void replayAchievement(int season, int level, int[] solution) throws Exception {
		for (int i = 0; i < 5; i++)
			Host.prefs().setAchievement(i);
		Activity board = Host.level(season, level);
		for (int i = 0; i < 9; i++) {
			board.findViewById(R.id.btnLevelRestart).performClick();
			board = Host.open(Host.started());
		}
		for (int i : solution)
			Host.cell(board, i).performClick();
		View dialog = Host.dialog((FragmentActivity) board, "win");
		assertEquals("Never Give Up", text(dialog, R.id.tvAchievement));
		assertTrue(Host.prefs().getAchievement(5));
	}

	@Test
	public void nineReplaysThenAWinUnlockTheReplayAchievementInSeason1() throws Exception {
		replayAchievement(1, 1, new int[] { 7, 8, 9 });
	}

	@Test
	public void nineReplaysThenAWinUnlockTheReplayAchievementInSeason2() throws Exception {
		replayAchievement(2, 6, new int[] { 13, 14 });
	}

	@Test
	public void buttonsReplayGoOnOrTweet() throws Exception {
		win(1, 5, 4, 5000).findViewById(R.id.btnWinReplay).performClick();
		assertEquals(5, Host.started().getIntExtra("level", 0));

		View last = win(1, 24, 4, 5000);
		assertEquals("Levels", text(last, R.id.btnWinNext));
		last.findViewById(R.id.btnWinNext).performClick();
		Intent levels = Host.started();
		assertEquals(Levels.class.getName(), levels.getComponent().getClassName());
		assertEquals(1, levels.getIntExtra("season", 0));

		win(2, 30, 4, 0).findViewById(R.id.btnWinReplay).performClick();
		Intent replay = Host.started();
		assertEquals(Season2.class.getName(), replay.getComponent().getClassName());
		assertEquals(6, replay.getIntExtra("level", 0));
		win(2, 48, 4, 0).findViewById(R.id.btnWinNext).performClick();
		assertEquals(2, Host.started().getIntExtra("season", 0));

		View tweet = win(1, 7, 4, 5000);
		assertEquals("Tweet", text(tweet, R.id.btnWinMenu));
		tweet.findViewById(R.id.btnWinMenu).performClick();
		Intent tweetIt = Host.started();
		assertEquals(AndroidTwitterSample.class.getName(), tweetIt.getComponent().getClassName());
		assertEquals("5000", tweetIt.getStringExtra("score"));
		assertEquals("4", tweetIt.getStringExtra("moves"));
		assertEquals("7", tweetIt.getStringExtra("level"));
		assertFalse(tweetIt.getBooleanExtra("ac", true));
	}
}
