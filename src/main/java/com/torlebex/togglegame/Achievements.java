/*
 * Shows every achievement badge in a grid, drawing locked ones faded, and opens a dialog for the
 * tapped badge. onCreate sets up a full-screen, keep-awake window, picks the title string by the
 * stored language and attaches an ImageAdaptor. The adaptor reads each badge's unlocked flag from
 * Preferences once, when it is built, so the grid shows the flags as they were when the screen
 * opened. A tap passes the grid position straight to showAchievements, so grid positions double as
 * badge indexes 0 to 7.
 */
package com.torlebex.togglegame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Achievements extends FragmentActivity implements View.OnClickListener {

	GridView gridView;
	private Preferences sp;
	private TextView tvAcTitle;
    private MyDialog mydialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.achievements);
		
		gridView = (GridView) findViewById(R.id.gridview);

		sp = new Preferences(getApplicationContext());
		
        tvAcTitle=(TextView)findViewById(R.id.tvAcTitle);        
        // Only the exact value "en" selects the English title; any other value, or null, falls
        // through to the tr_ string.
        if("en".equals(sp.getLan()))
        	this.tvAcTitle.setText(R.string.achievementTitle);
        else
    		this.tvAcTitle.setText(R.string.tr_achievementTitle);
		
		gridView.setAdapter(new ImageAdaptor(getApplicationContext()));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				showAchievements(position);
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		
		
	}

	public class ImageAdaptor extends BaseAdapter {
		private Context context;
		private ImageView iv;
		/**
		 * badges holds the drawable for each achievement index, and badgesList keeps only the
		 * unlocked ones, so contains() in getView decides the alpha. For example, if only
		 * getAchievement(2) is true, badgesList is [achievement2] and every other position is
		 * drawn at alpha 100.
		 */
		ArrayList<Integer> badgesList = new ArrayList<Integer>();
		int[] badges = new int[] { R.drawable.achievement0,
				R.drawable.achievement1, R.drawable.achievement2,
				R.drawable.achievement3, R.drawable.achievement4,
				R.drawable.achievement5, R.drawable.achievement6,
				R.drawable.achievement7 };
		private Preferences sp;

		public ImageAdaptor(Context c) {
			this.context = c;
			sp = new Preferences(context);

			for (int i = 0; i < badges.length; i++) {

				if (sp.getAchievement(i))
					badgesList.add(badges[i]);
			}
		}

		@Override
		public int getCount() {
			// Counts all badges, not just unlocked ones, so locked badges still get grid cells.
			return badges.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled view keeps its old alpha and image, so both are set again below on every
			// call.
			if (convertView != null) {
				iv = (ImageView) convertView;
			} else {
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(130, 130));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setPadding(5, 5, 5, 5);
			}

			// Badges not yet unlocked are shown dimmed
			if (!badgesList.contains(badges[position]))
				iv.setAlpha(100);
			else
				iv.setAlpha(255);

			iv.setImageResource(badges[position]);

			return iv;
		}

	}
	
	public void showAchievements(int badgesPosition){
		   
        FragmentManager manager = getSupportFragmentManager();
        mydialog = new MyDialog();
        // A new dialog is built on each tap, with the grid position passed on as the badge index.
        mydialog.loadUp(3, badgesPosition, 0, 0);
        mydialog.show(manager, "achievements");
	}

}
