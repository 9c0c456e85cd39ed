/*
 * Saves player names through Menu's popup and opens the leaderboard, checking the toasts, the
 * stored name and what the web service lists. saveName clears the last toast, clicks save, then
 * runs the main looper until a new toast appears, because the save's answer arrives later. Some
 * steps call JSONParser straight against the service to register another player or to read the
 * list back.
 */
package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The player name and the leaderboard, against the stand-in for the game's web service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNameTest extends Host {
	/**
	 * Requests reach the service through the HTTP proxy that Host sets, whatever the host part of
	 * the URL; board() uses a different one.
	 */
	private static final String SERVICE = "http://www.togglegame.example/webservice/";

	/** Types a name into Menu's player-name popup and saves it. */
	private static void saveName(Activity menu, String name) throws Exception {
		// Resetting first keeps the wait below from returning at once on an earlier toast.
		ShadowToast.reset();
		menu.findViewById(R.id.twPlayerName).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.etName)).setText(name);
		popup.getContentView().findViewById(R.id.btnPopUpSave).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private static String playerName(Activity menu) {
		return ((TextView) menu.findViewById(R.id.twPlayerName)).getText().toString();
	}

	/** The players as the service lists them. */
	private static JSONArray board() throws Exception {
		// The players come back as an array under "posts" in the answer's object.
		return new JSONParser().getJSONFromUrl("http://www.toggleit.example/webservice/leader_board.php")
				.getJSONArray("posts");
	}

	@Test
	public void aNameWithASpaceTurkishLettersOrNothingIsRefused() throws Exception {
		Activity menu = Host.launch();
		// A space, a Turkish letter and the empty name each bring the same refusal. None of them
		// is stored, and none reaches the service's list.
		for (String name : new String[] { "ali veli", "şule", "" }) {
			saveName(menu, name);
			assertEquals("Player name shouldn't contain space or special characters!", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("", Host.prefs().getPlayerName());
		assertFalse(board().toString().contains("ali"));
	}

	@Test
	public void playersRegisterRenameAndTheLeaderboardListsThem() throws Exception {
		Activity menu = Host.launch();
		saveName(menu, "deniz");
		assertEquals("Username registered!", ShadowToast.getTextOfLatestToast());
		assertEquals("deniz", playerName(menu));
		saveName(menu, "deniz2");
		assertEquals("Username changed!", ShadowToast.getTextOfLatestToast());
		assertEquals("deniz2", Host.prefs().getPlayerName());

		// With oldusername empty, the service answers success 1 for the new name mert. The same
		// list, with season 1 and level 7 added, then saves mert's progress.
		List<NameValuePair> other = new ArrayList<NameValuePair>();
		other.add(new BasicNameValuePair("username", "mert"));
		other.add(new BasicNameValuePair("oldusername", ""));
		assertEquals(1, new JSONParser().makeHttpRequest(SERVICE + "update_register.php", "POST", other).getInt("success"));
		other.add(new BasicNameValuePair("season", "1"));
		other.add(new BasicNameValuePair("level", "7"));
		new JSONParser().makeHttpRequest(SERVICE + "save_level.php", "POST", other);

		// Taking mert's name is refused, and both the stored name and the shown name stay deniz2.
		saveName(menu, "mert");
		assertEquals("Sorry, this username is already in use", ShadowToast.getTextOfLatestToast());
		assertEquals("deniz2", Host.prefs().getPlayerName());
		assertEquals("deniz2", playerName(menu));

		// A highest level of 30 appears in deniz2's row as season 2, level 6. Achievement 0 set
		// here shows up on the service as "1".
		Host.prefs().setMaxLevel(30);
		Host.prefs().setAchievement(0);
		menu.findViewById(R.id.btnLB).performClick();
		// The click talks to the service before it starts LeaderBoards, so the test waits until an
		// intent is queued.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity leaderboard = Host.open(Host.started());
		assertEquals(LeaderBoards.class, leaderboard.getClass());
		ListView list = (ListView) leaderboard.findViewById(android.R.id.list);
		// The adapter appears only later, hence the second wait.
		Host.waitFor(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		// Rows come ranked, season 2 ahead of season 1, each with its position, season, level and
		// name.
		assertEquals("1 |2|6|deniz2", row(rows.getView(0, null, list)));
		assertEquals("2 |1|7|mert", row(rows.getView(1, null, list)));
		assertEquals("1", board().getJSONObject(0).getString("achievement0"));
	}

	@Test
	public void aFailedLeaderboardSaveLeavesTheNextNameSaveASave() throws Exception {
		Activity menu = Host.launch();
		saveName(menu, "ayla");
		// The proxy is pointed at a port that was just freed, so the leaderboard request cannot
		// connect. The finally block restores the service's port for the rest of the run.
		String service = System.getProperty("http.proxyPort");
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		System.setProperty("http.proxyPort", Integer.toString(gone.getLocalPort()));
		try {
			menu.findViewById(R.id.btnLB).performClick();
			// The click shows a progress dialog, and its closing marks the end of the failed
			// request.
			Dialog progress = ShadowDialog.getLatestDialog();
			Host.waitFor(() -> !progress.isShowing());
		} finally {
			System.setProperty("http.proxyPort", service);
		}
		// The failure starts no screen, and the next save still counts as a rename of ayla.
		assertNull(Host.started());
		saveName(menu, "ayla2");
		assertEquals("Username changed!", ShadowToast.getTextOfLatestToast());
		assertEquals("ayla2", Host.prefs().getPlayerName());
		assertNull(Host.started());
	}

	/**
	 * Joins a row's position, season, level and name with bars, as in "1 |2|6|deniz2".
	 */
	private static String row(View line) {
		StringBuilder row = new StringBuilder();
		for (int id : new int[] { R.id.rowId, R.id.tvSeason, R.id.tvLevel, R.id.userText })
			row.append(row.length() > 0 ? "|" : "").append(((TextView) line.findViewById(id)).getText());
		return row.toString();
	}

	@Test
	public void leaderboardWithoutANameSaysSo() throws Exception {
		// Without a stored name the button only shows a toast and queues no screen.
		Host.launch().findViewById(R.id.btnLB).performClick();
		assertEquals("Save a player name first to see the leaderboard!", ShadowToast.getTextOfLatestToast());
		assertNull(Host.started());
	}
}
