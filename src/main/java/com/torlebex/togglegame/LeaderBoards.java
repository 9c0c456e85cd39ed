/*
 * Shows an online leader board in a list. Each onResume starts a LoadLeaderBoard task: it shows a
 * progress dialog, fetches a JSON object from the leader-board web service on a background thread
 * through JSONParser, turns each entry of its "posts" array into a map of rank, season, level and
 * user name, then dismisses the dialog and binds the maps to list rows. The title and loading
 * message come from string resources picked by the stored language, English for "en" and the other
 * resource otherwise.
 */
package com.torlebex.togglegame;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoards extends ListActivity {

	private static final String LEADER_BOARD_URL = "http://www.toggleit.example/webservice/leader_board.php";

	// JSON IDS:
	private static final String TAG_POSTS = "posts";
	private static final String TAG_RANK = "rank";
	private static final String TAG_SEASON = "season";
	private static final String TAG_LEVEL = "level";
	private static final String TAG_USERNAME = "user_name";
	private static final String TAG_ACHIEVEMENT0 = "achievement0";
	private static final String TAG_ACHIEVEMENT1 = "achievement1";
	private static final String TAG_ACHIEVEMENT2 = "achievement2";
	
	private ListView lv;
	private ListAdapter adapter;
	private ProgressDialog pDialog;
	private JSONArray mPlayers = null;
	/**
	 * Rows filled by the background task and read by updateList on the UI thread once the task
	 * finishes.
	 */
	private ArrayList<HashMap<String, String>> mPlayerList;
	private HashMap<String, String> map;
	private Preferences sp;
	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// TO KEEP THE SCREEN ON
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();

		attrs.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;

		this.getWindow().setAttributes(attrs);
		overridePendingTransition(0, 0);
		setContentView(R.layout.layout_lb);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		sp = new Preferences(this.getApplicationContext());
		if ("en".equals(sp.getLan())) tvTitle.setText(getResources().getString(R.string.leader_bord_title));
		else tvTitle.setText(getResources().getString(R.string.liste_basligi));
	}

	public void updateJSONdata() {
		// A fresh list on each call means a reload on resume replaces the old rows instead of
		// appending to them.
		mPlayerList = new ArrayList<HashMap<String, String>>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(LEADER_BOARD_URL);

		try {
			// A missing "posts" array or entry field throws JSONException, caught below; rows
			// added before the failure stay in the list.
			mPlayers = json.getJSONArray(TAG_POSTS);
			for (int i = 0; i < mPlayers.length(); i++) {
				JSONObject c = mPlayers.getJSONObject(i);
				
				// The trailing space separates the rank from the next text in the row.
				String rank = c.getString(TAG_RANK)+" ";
				String season = c.getString(TAG_SEASON);
				String level = c.getString(TAG_LEVEL);
				String userName = c.getString(TAG_USERNAME);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TAG_RANK, rank);
				map.put(TAG_SEASON, season);
				map.put(TAG_LEVEL, level);
				map.put(TAG_USERNAME, userName);
				mPlayerList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateAchievementsdata() {
		mPlayerList = new ArrayList<HashMap<String, String>>();
		JSONParser jParser = new JSONParser();
		JSONObject json = jParser.getJSONFromUrl(LEADER_BOARD_URL);

		try {
			mPlayers = json.getJSONArray(TAG_POSTS);
			for (int i = 0; i < mPlayers.length(); i++) {
				JSONObject c = mPlayers.getJSONObject(i);
				
				String rank = c.getString(TAG_RANK)+" ";
				String userName = c.getString(TAG_USERNAME);
				String achievement0 = c.getString(TAG_ACHIEVEMENT0);
				String achievement1 = c.getString(TAG_ACHIEVEMENT1);
				String achievement2 = c.getString(TAG_ACHIEVEMENT2);
				
				map = new HashMap<String, String>();
				map.put(TAG_RANK, rank);
				map.put(TAG_USERNAME, userName);
				map.put(TAG_ACHIEVEMENT0, achievement0);
				map.put(TAG_ACHIEVEMENT1, achievement1);
				map.put(TAG_ACHIEVEMENT2, achievement2);
				mPlayerList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	private void updateList() {
		// Each key in the first array fills the view with the id at the same position in the
		// second, so both arrays must keep the same order and length.
		adapter = new SimpleAdapter(this, mPlayerList, R.layout.list_line,
				new String[] { TAG_RANK, TAG_SEASON, TAG_LEVEL, TAG_USERNAME},
				new int[] { R.id.rowId, R.id.tvSeason, R.id.tvLevel,
				R.id.userText});

		setListAdapter(adapter);

		// getting the ListView
		lv = getListView();

		// listening to single listitem click
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume makes the list reload each time the screen comes back to the
		// front.
		new LoadLeaderBoard().execute();
	}

	public class LoadLeaderBoard extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(LeaderBoards.this);
			
			// Same language rule as the title in onCreate.
			if ("en".equals(sp.getLan())) pDialog.setMessage(getResources().getString(R.string.load_list));
			else pDialog.setMessage(getResources().getString(R.string.liste_yukleme));
			
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The network fetch runs here, off the UI thread; the returned value is not used by
			// onPostExecute.
			updateJSONdata();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// updateList runs on the UI thread after the fetch, so the adapter is set only once
			// mPlayerList is filled.
			updateList();
		}

	}
}
