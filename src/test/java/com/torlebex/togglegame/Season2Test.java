package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Season2Test extends Host {

	/** The move icons of the row, a for an unused move and p for a used one. */
	private static String moves(Season2 board) {
		LinearLayout row = (LinearLayout) board.findViewById(R.id.llMoves);
		StringBuilder icons = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++)
			icons.append(Host.background(row.getChildAt(i)) == R.drawable.a_move ? 'a' : 'p');
		return icons.toString();
	}

	@Test
	public void aTapUsesTheLastUnusedMove() throws Exception {
		Season2 board = Host.level(2, 1);
		assertEquals("aaaaaaaa", moves(board));
		Host.cell(board, 7).performClick();
		assertEquals("aaaaaaap", moves(board));
		Host.cell(board, 8).performClick();
		assertEquals("aaaaaapp", moves(board));
	}

	@Test
	public void noMoveLeftLoses() throws Exception {
		Season2 board = Host.level(2, 6);
		for (int i = 0; i < 4; i++)
			Host.cell(board, 13).performClick();
		assertEquals(null, board.getSupportFragmentManager().findFragmentByTag("loose"));
		Host.cell(board, 13).performClick();
		Host.dialog(board, "loose").findViewById(R.id.btnLooseReplay).performClick();
		Intent replay = Host.started();
		assertEquals(Season2.class.getName(), replay.getComponent().getClassName());
		assertEquals(6, replay.getIntExtra("level", 0));
		assertEquals(1, Host.prefs().getLevelReplayTimes(2, 6));
	}

	@Test
	public void moreMoveAddsAMoveOrGivesOneBack() throws Exception {
		Host.prefs().buyPerk(2);
		Host.prefs().buyPerk(2);
		Season2 board = Host.level(2, 1);
		assertEquals(View.VISIBLE, board.findViewById(R.id.llPerk2).getVisibility());
		board.findViewById(R.id.ivPerk2).performClick();
		assertEquals("aaaaaaaaa", moves(board));
		Host.cell(board, 7).performClick();
		assertEquals("aaaaaaaap", moves(board));
		board.findViewById(R.id.ivPerk2).performClick();
		assertEquals("aaaaaaaaa", moves(board));
		assertEquals("0", ((TextView) board.findViewById(R.id.tvPerk2)).getText().toString());
		assertTrue(Host.prefs().getUseFirstPerk(2));
		board.findViewById(R.id.ivPerk2).performClick();
		assertEquals("You don't have enough perk for one more move!", ShadowToast.getTextOfLatestToast());
		assertEquals("aaaaaaaaa", moves(board));
	}

	@Test
	public void aWinScoresByMovesAndOpensTheNextLevel() throws Exception {
		Season2 board = Host.level(2, 6);
		Host.cell(board, 13).performClick();
		Host.cell(board, 14).performClick();
		View win = Host.dialog(board, "win");
		assertEquals("2", ((TextView) win.findViewById(R.id.tvMoves)).getText().toString());
		assertEquals("7500", ((TextView) win.findViewById(R.id.tvScores)).getText().toString());
		assertEquals(31, Host.prefs().getMaxLevel());
		assertTrue(Host.prefs().getLevels(31));
		assertEquals(3, Host.prefs().getLevelStars(30));
		win.findViewById(R.id.btnWinNext).performClick();
		Intent next = Host.started();
		assertEquals(Season2.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("level", 0));
	}

	@Test
	public void pauseMenuResumeRestartsTheMusic() throws Exception {
		Season2 board = Host.level(2, 1);
		board.findViewById(R.id.btnLevelPause).performClick();
		View pause = Host.dialog(board, "popmenu");
		MediaPlayer paused = ReflectionHelpers.getField(board, "mplayer");
		assertFalse(paused.isPlaying());
		pause.findViewById(R.id.btnResume).performClick();
		assertFalse(Host.prefs().getDialogStatus());
		MediaPlayer playing = ReflectionHelpers.getField(board, "mplayer");
		assertTrue(playing.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(paused).getState());
		Host.close();
		assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(playing).getState());
	}

	@Test
	public void takeOneOutBeforeAnyTapWinsAsIfWithOneMove() throws Exception {
		Host.prefs().buyPerk(1);
		Season2 board = Host.level(2, 6);
		board.findViewById(R.id.ivPerk1).performClick();
		View win = Host.dialog(board, "win");
		assertEquals("20000", ((TextView) win.findViewById(R.id.tvScores)).getText().toString());
	}
}
