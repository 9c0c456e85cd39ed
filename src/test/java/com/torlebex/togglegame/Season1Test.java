/*
 * Plays Season1 boards opened through Host.level and checks toggling, winning, the loss dialog,
 * restart, the pause menu and the first perk. Tests read the timer straight from the board's zaman
 * array, whose entry for level n is at index n minus 1. They set an entry to 3 to force a quick
 * loss. Dialogs are found by their fragment tags win, loose and popmenu.
 */
package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Season1Test extends Host {

	@Test
	public void tapTogglesTheCellAndItsVisibleNeighboursOnly() throws Exception {
		// On level 24, tapping cell 5 leaves cells 5, 4, 11, 3, 13 and 17 lit, while hidden cell 6
		// stays off.
		Season1 board = Host.level(1, 24);
		Host.cell(board, 5).performClick();
		for (int i : new int[] { 5, 4, 11, 3, 13, 17 })
			assertTrue("cell " + i, Host.lit(Host.cell(board, i)));
		assertEquals(View.INVISIBLE, Host.cell(board, 6).getVisibility());
		assertFalse(Host.lit(Host.cell(board, 6)));
		// Tapping 17 turns it and 11 off but leaves 5 lit, and the two taps count as two moves.
		Host.cell(board, 17).performClick();
		assertFalse(Host.lit(Host.cell(board, 17)));
		assertFalse(Host.lit(Host.cell(board, 11)));
		assertTrue(Host.lit(Host.cell(board, 5)));
		assertEquals(2, Host.prefs().getMoves());
	}

	@Test
	public void lastLightOffWinsAndOpensTheNextLevel() throws Exception {
		// On level 1, cells 7, 8 and 9 put out every light in three moves. The win raises the
		// highest level to 2, opens level 2, and gives three stars and the Perfect achievement.
		Season1 board = Host.level(1, 1);
		for (int i : new int[] { 7, 8, 9 })
			Host.cell(board, i).performClick();
		View win = Host.dialog(board, "win");
		assertEquals(2, Host.prefs().getMaxLevel());
		assertTrue(Host.prefs().getLevels(2));
		assertEquals(3, Host.prefs().getLevelStars(1));
		assertEquals("3", text(win, R.id.tvMoves));
		// The score depends on the time left, so only a lower bound is checked.
		assertTrue(Integer.parseInt(text(win, R.id.tvScores)) > 3500);
		assertEquals(View.VISIBLE, win.findViewById(R.id.rlAchievement).getVisibility());
		assertEquals("Perfect", text(win, R.id.tvAchievement));
		assertTrue(Host.prefs().getAchievement(0));
		assertEquals(View.VISIBLE, board.findViewById(R.id.layKontrol).getVisibility());
	}

	@Test
	public void timeRunningOutShowsTheLossDialogWithReplayAndMenu() throws Exception {
		Season1 board = Host.level(1, 2);
		// With 3 left on the timer, it runs out within the dialog wait.
		board.zaman[1] = 3;
		View loss = Host.dialog(board, "loose");
		// Waiting longer and idling again checks that exactly one dialog is showing after the
		// loss.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		assertEquals("Try Again", text(loss, R.id.btnLooseReplay));
		loss.findViewById(R.id.btnLooseReplay).performClick();
		Intent replay = Host.started();
		assertEquals(Season1.class.getName(), replay.getComponent().getClassName());
		assertEquals(2, replay.getIntExtra("level", 0));
		// Try Again counts one replay of season 1, level 2 and finishes the lost board.
		assertEquals(1, Host.prefs().getLevelReplayTimes(1, 2));
		assertTrue(board.isFinishing());

		board = Host.open(replay);
		board.zaman[1] = 3;
		Host.dialog(board, "loose").findViewById(R.id.btnLooseMenu).performClick();
		assertEquals(Menu.class.getName(), Host.started().getComponent().getClassName());
	}

	@Test
	public void aReplayFromTheLossOrWinDialogRunsItsTimerWithMusicOff() throws Exception {
		Host.prefs().setMusic(false);
		Season1 board = Host.level(1, 1);
		// The replay's timer must drop below 1790, which shows that it ticks with music off, both
		// after a loss and after a win.
		board.zaman[0] = 3;
		Host.dialog(board, "loose").findViewById(R.id.btnLooseReplay).performClick();
		Season1 replay = Host.open(Host.started());
		Host.waitFor(() -> replay.zaman[0] < 1790);
		assertTrue(replay.zaman[0] < 1790);

		for (int i : new int[] { 7, 8, 9 })
			Host.cell(replay, i).performClick();
		Host.dialog(replay, "win").findViewById(R.id.btnWinReplay).performClick();
		Season1 again = Host.open(Host.started());
		Host.waitFor(() -> again.zaman[0] < 1790);
		assertTrue(again.zaman[0] < 1790);
	}

	@Test
	public void restartReplaysTheLevelAndCountsItInSeason1() throws Exception {
		Season1 board = Host.level(1, 3);
		board.findViewById(R.id.btnLevelRestart).performClick();
		Intent replay = Host.started();
		assertEquals(Season1.class.getName(), replay.getComponent().getClassName());
		assertEquals(3, replay.getIntExtra("level", 0));
		assertEquals(1, Host.prefs().getLevelReplayTimes(1, 3));
		// Only season 1's replay count for level 3 goes up; the same level in season 2 stays 0.
		assertEquals(0, Host.prefs().getLevelReplayTimes(2, 3));
		assertTrue(board.isFinishing());
	}

	@Test
	public void pauseMenuResumesOrLeaves() throws Exception {
		Season1 board = Host.level(1, 4);
		board.findViewById(R.id.btnLevelPause).performClick();
		View pause = Host.dialog(board, "popmenu");
		assertEquals("Resume", text(pause, R.id.btnResume));
		// The pause dialog sets the dialog-status flag and freezes zaman[3], so the 50 ms sleep
		// shows no tick.
		assertTrue(Host.prefs().getDialogStatus());
		int left = board.zaman[3];
		Thread.sleep(50);
		assertEquals(left, board.zaman[3]);
		// The player read before Resume is ended by Resume, and afterwards the timer runs again,
		// dropping by more than 3.
		MediaPlayer paused = ReflectionHelpers.getField(board, "mplayer");
		pause.findViewById(R.id.btnResume).performClick();
		assertFalse(Host.prefs().getDialogStatus());
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(paused).getState());
		Host.waitFor(() -> board.zaman[3] < left - 3);
		assertTrue(board.zaman[3] < left);

		board.findViewById(R.id.btnLevelPause).performClick();
		View again = Host.dialog(board, "popmenu");
		// The levels list asks for season 1's level screen and finishes the board, and main menu
		// still works from the same dialog afterwards.
		again.findViewById(R.id.btnLevelsList).performClick();
		Intent levels = Host.started();
		assertEquals(Levels.class.getName(), levels.getComponent().getClassName());
		assertEquals(1, levels.getIntExtra("season", 0));
		assertTrue(board.isFinishing());
		again.findViewById(R.id.btnMainMenu).performClick();
		assertEquals(Menu.class.getName(), Host.started().getComponent().getClassName());
		// Closing the screen must also end the media player it holds at that point.
		MediaPlayer playing = ReflectionHelpers.getField(board, "mplayer");
		Host.close();
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(playing).getState());
	}

	@Test
	public void takeOneOutWorksOnlyWithOneLightOn() throws Exception {
		Host.prefs().setMusic(false);
		// One first perk is bought. On level 6 using it is refused with a toast, and the perk is
		// kept.
		Host.prefs().buyPerk(1);
		Season1 board = Host.level(1, 6);
		assertEquals(View.VISIBLE, board.findViewById(R.id.llPerk1).getVisibility());
		board.findViewById(R.id.ivPerk1).performClick();
		assertEquals("Usable when there's only one light left!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Host.prefs().getPerk(1));

		// Level 1 has one light on, so the perk is accepted. It turns cell 8 off, spends the perk,
		// marks its first use, and wins the level.
		board = Host.level(1, 1);
		board.findViewById(R.id.ivPerk1).performClick();
		assertFalse(Host.lit(Host.cell(board, 8)));
		assertEquals(0, Host.prefs().getPerk(1));
		assertEquals("0", text(board.getWindow().getDecorView(), R.id.tvPerk1));
		assertTrue(Host.prefs().getUseFirstPerk(1));
		View win = Host.dialog(board, "win");
		assertEquals(2, Host.prefs().getMaxLevel());
		int score = Integer.parseInt(text(win, R.id.tvScores));
		// The score must be at least 100 times the time left and at most 180000.
		assertTrue(score <= 180000 && score >= 100 * board.zaman[0]);
	}
}
