/*
 * Builds one full-screen, transparent dialog whose content depends on the type set through loadUp:
 * 0 shows the loss popup, 1 the win screen, 2 the pause menu and 3 an achievement card. loadUp has
 * to run before the fragment is shown, because onCreateDialog and onCreateView both branch on the
 * stored type, season, level and score. For a win, winOnCreate rates the result in stars, adds
 * them through Preferences, unlocks at most one achievement and starts a thread that lights the
 * stars one by one through a Handler. onClick saves state through Preferences, passes navigation
 * to ActStart and, for most buttons, finishes the host activity.
 */
package com.torlebex.togglegame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MyDialog extends DialogFragment implements View.OnClickListener{

	/**
	 * Values copied from loadUp. In type 3, sea is used as an achievement number to index the
	 * badge arrays, so it must lie in 0 to 7 there.
	 */
	private int sea, type, lev, sco;
	 
	/**
	 * Loaded from assets in onCreateView and applied to the pause-menu and win buttons.
	 */
	Typeface font;

	/**
	 * Root view inflated in onCreateView for the current type; winOnCreate looks up its children
	 * here, so it must be inflated first.
	 */
	private View layout;

	// Other Attributes

	private ActStart actStart;
	private Preferences sp;

	// Loose Buttons
	private Button btnLooseReplay, btnLooseMenu;

	/**
	 * Pause-menu buttons, used only when type is 2.
	 */
	private Button resume, levelsList, mainMenu;

	// Attributes of win.xml
	private Button replay, nextLevel, tweet;
	private RelativeLayout rlAchievement;
	private TextView tvS1, tvM1, tvMoves, tvScores, tvAchievement;
	private ImageView ivStar1, ivStar2, ivStar3, ivAchievement;
	private double movesRatio;
	private Thread t2;
	/**
	 * The three star views in display order; the handler lights them by starSirasi, so the order
	 * of the adds in winOnCreate decides which star lights first.
	 */
	private ArrayList<ImageView> arrayIV = new ArrayList<ImageView>();
	/**
	 * starSirasi is the index of the next star to light; stars is the 1 to 3 rating set in
	 * winOnCreate.
	 */
	private int starSirasi = 0, stars;
	/**
	 * Offset between the overall level number and the level within the second season: levels above
	 * 24 belong to it, so level 30 is its sixth level.
	 */
	private int season2 = 24;
	/**
	 * Move targets for the second-season levels, read from index 0 as level minus 25.
	 */
	public int moves[] = new Season2().moves;

	//Achievements
	private ImageView ivpopAc;
	private TextView tvpopAc, tvpopAcDesc;
	private Button btnpopAcTweet;
	private LinearLayout llPopAc;
	/**
	 * Badge drawables indexed by achievement number; the four string arrays below run parallel to
	 * it, so all five need the same eight entries in the same order.
	 */
	private int[] badges = { R.drawable.achievement0, R.drawable.achievement1,
			R.drawable.achievement2, R.drawable.achievement3,
			R.drawable.achievement4, R.drawable.achievement5,
			R.drawable.achievement6, R.drawable.achievement7 };

	private int[] badgesEnString = { R.string.achievement0,
			R.string.achievement1, R.string.achievement2,
			R.string.achievement3, R.string.achievement4,
			R.string.achievement5, R.string.achievement6,
			R.string.achievement7 };
	private int[] badgesTrString = { R.string.tr_achievement0,
			R.string.tr_achievement1, R.string.tr_achievement2,
			R.string.tr_achievement3, R.string.tr_achievement4,
			R.string.tr_achievement5, R.string.tr_achievement6,
			R.string.tr_achievement7 };
	private int[] badgesEnDesc = { R.string.achievement0Desc,
			R.string.achievement1Desc, R.string.achievement2Desc,
			R.string.achievement3Desc, R.string.achievement4Desc,
			R.string.achievement5Desc, R.string.achievement6Desc,
			R.string.achievement7Desc };
	private int[] badgesTrDesc = { R.string.tr_achievement0Desc,
			R.string.tr_achievement1Desc, R.string.tr_achievement2Desc,
			R.string.tr_achievement3Desc, R.string.tr_achievement4Desc,
			R.string.tr_achievement5Desc, R.string.tr_achievement6Desc,
			R.string.tr_achievement7Desc };

	// To load up the informations in this dialog, it needs to the constructor
	public void loadUp(int dialogType, int season, int level, int score) {
		// Only stores the values; nothing reads them until onCreateDialog and onCreateView run
		// when the fragment is shown.
		type = dialogType;
		sea = season;
		lev = level;
		sco = score;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The no-title feature must be requested before content is set on the window, which is why
		// this call comes right after the dialog is created.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (type) {
		case 0:
			dialog.setContentView(R.layout.popup_loose);
			break;
		case 1:
			dialog.setContentView(R.layout.win);
			break;
			
		case 2:
			dialog.setContentView(R.layout.popmenu);
			break;
		case 3:
			dialog.setContentView(R.layout.popachievements);
			break;
			
		}
		// Matching the parent in both directions, hiding the status bar and clearing the default
		// background let the layout cover the whole screen with its own transparency.
		dialog.getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the layout params of each XML root are not applied
		// against a container.
		LayoutInflater inf = (LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		font = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/robot.ttf");
		// Preferences and ActStart are only created here, so onClick relies on onCreateView having
		// run.
		sp = new Preferences(getActivity());
		actStart = new ActStart();
		// Types 0 to 2 ignore back presses and outside touches, so the player has to pick a
		// button; type 3 turns cancelling back on below.
		setCancelable(false);

		// A type other than 0 to 3 matches no case, so nothing is inflated and layout is returned
		// as it is.
		switch (type) {
		case 0:
			layout = inf.inflate(R.layout.popup_loose, null);

			btnLooseReplay = (Button) layout.findViewById(R.id.btnLooseReplay);
			btnLooseReplay.setOnClickListener(this);

			btnLooseMenu = (Button) layout.findViewById(R.id.btnLooseMenu);
			btnLooseMenu.setOnClickListener(this);
			
			//Language: Turkish or English
		    if ("en".equals(sp.getLan())) {
				btnLooseReplay.setText(getResources().getString(R.string.tryAgain));
				btnLooseMenu.setText(getResources().getString(R.string.menu));
			}else{
				btnLooseReplay.setText(getResources().getString(R.string.tekrar));
				btnLooseReplay.setTextSize(18);
				btnLooseMenu.setText(getResources().getString(R.string.menuTR));
				btnLooseMenu.setTextSize(18);
			}

			break;
		case 1:
			layout = inf.inflate(R.layout.win, null);

			winOnCreate();

			break;
			
		case 2:
			layout = inf.inflate(R.layout.popmenu, null);
			
			resume = (Button) layout.findViewById(R.id.btnResume);
			resume.setTypeface(font);
			resume.setOnClickListener(this);

			levelsList = (Button) layout.findViewById(R.id.btnLevelsList);
			levelsList.setTypeface(font);
			levelsList.setOnClickListener(this);

			mainMenu = (Button) layout.findViewById(R.id.btnMainMenu);
			mainMenu.setTypeface(font);
			mainMenu.setOnClickListener(this);
			
			//Language: Turkish or English
		    if ("en".equals(sp.getLan())) {
		    	resume.setText(getResources().getString(R.string.resume));
				levelsList.setText(getResources().getString(R.string.levels));
				mainMenu.setText(getResources().getString(R.string.menu));
			}else{
				resume.setText(getResources().getString(R.string.devam));
				levelsList.setText(getResources().getString(R.string.bolumler));
				mainMenu.setText(getResources().getString(R.string.menuTR));
			}
		    break;

		case 3:
			// The achievement card can be closed with back or an outside touch; a tap on llPopAc
			// dismisses it through onClick.
			setCancelable(true);
			layout = inf.inflate(R.layout.popachievements, null);
			layout.setOnClickListener(this);
			
			ivpopAc = (ImageView) layout.findViewById(R.id.ivpopAc);
			// sea selects the badge here, so in this type it carries an achievement number.
			ivpopAc.setBackgroundResource(badges[sea]);
			tvpopAc = (TextView) layout.findViewById(R.id.tvpopAc);
			tvpopAcDesc = (TextView) layout.findViewById(R.id.tvpopAcDesc);

			llPopAc = (LinearLayout) layout.findViewById(R.id.llPopAc);
			llPopAc.setOnClickListener(this);
			btnpopAcTweet = (Button) layout.findViewById(R.id.btnpopAcTweet);
			btnpopAcTweet.setOnClickListener(this);
			
			// The share button is hidden while the achievement is still locked, so only earned
			// badges can be tweeted.
			if(!sp.getAchievement(sea)){
				btnpopAcTweet.setVisibility(View.GONE);
			}
			
			//Language: Turkish or English
		    if ("en".equals(sp.getLan())) {
		    	tvpopAc.setText(badgesEnString[sea]);
		    	tvpopAcDesc.setText(badgesEnDesc[sea]);
		    	btnpopAcTweet.setText(getResources().getString(R.string.tweet));
			}else{
				tvpopAc.setText(badgesTrString[sea]);
		    	tvpopAcDesc.setText(badgesTrDesc[sea]);
				btnpopAcTweet.setText(getResources().getString(R.string.tweetTR));
			}
		    break;
			
		}
		return layout;

	}

	/**
	 * Fills the win layout and rates the result. Levels 24 and 48 end a season, so their next
	 * button is relabelled to open the level list, matching defineLevel.
	 */
	public void winOnCreate() {
		rlAchievement = (RelativeLayout) layout
				.findViewById(R.id.rlAchievement);
		ivAchievement = (ImageView) layout.findViewById(R.id.ivAchievement);
		tvAchievement = (TextView) layout.findViewById(R.id.tvAchievement);

		ivStar1 = (ImageView) layout.findViewById(R.id.ivStar1);
		ivStar1.setBackgroundResource(R.drawable.empty_star);
		ivStar2 = (ImageView) layout.findViewById(R.id.ivStar2);
		ivStar2.setBackgroundResource(R.drawable.empty_star);
		ivStar3 = (ImageView) layout.findViewById(R.id.ivStar3);
		ivStar3.setBackgroundResource(R.drawable.empty_star);
		arrayIV.add(ivStar1);
		arrayIV.add(ivStar2);
		arrayIV.add(ivStar3);

		tvS1 = (TextView) layout.findViewById(R.id.tvS1);
		tvM1 = (TextView) layout.findViewById(R.id.tvM1);

		replay = (Button) layout.findViewById(R.id.btnWinReplay);
		replay.setOnClickListener(this);
		replay.setText(getResources().getString(R.string.replay));
		replay.setTypeface(font);

		nextLevel = (Button) layout.findViewById(R.id.btnWinNext);
		nextLevel.setOnClickListener(this);
		nextLevel.setText(getResources().getString(R.string.nextLevel));
		nextLevel.setTypeface(font);

		tweet = (Button) layout.findViewById(R.id.btnWinMenu);
		tweet.setOnClickListener(this);
		tweet.setTypeface(font);
		
		//Language: Turkish or English
	    if ("en".equals(sp.getLan())) {
	    	replay.setText(getResources().getString(R.string.replay));
	    	if (lev == 24 || lev == 48) {
				nextLevel.setText(getResources().getString(R.string.levels));
			}
	    	tweet.setText(getResources().getString(R.string.tweet));
			tvS1.setText(getResources().getString(R.string.score));
			tvM1.setText(getResources().getString(R.string.moves));
		}else{
			if (lev == 24 || lev == 48) {
				nextLevel.setText(getResources().getString(R.string.bolumler));
			}
			nextLevel.setTextSize(18);
			
			replay.setText(getResources().getString(R.string.tekrar));
			replay.setTextSize(18);
			tweet.setText(getResources().getString(R.string.tweetTR));
			tvS1.setText(getResources().getString(R.string.puan));
			tvM1.setText(getResources().getString(R.string.hamle));
		}

		// Second-season levels are rated by the target moves divided by the moves used, as a
		// double: with a target of 12, 8 moves give a ratio of 1.5 and 2 stars, and 6 moves give
		// 2.0 and 3 stars.
		if (lev > 24) {
			movesRatio = (double) moves[lev - season2 - 1]
					/ sp.getMoves();
			if (movesRatio < 1.5) {
				stars = 1;
			} else if ((movesRatio) >= 1.5 && (movesRatio) < 2) {
				stars = 2;
			} else {
				stars = 3;
			}

		} else {
			// First-season levels are rated by moves and score together. Up to 5 moves there is no
			// two-star result: under 3500 gives 1 star, anything else 3. Above 5 moves, over 3500
			// and under 35000 gives 2 and 35000 or more gives 3, while exactly 3500 falls to 1
			// star.
			if (sp.getMoves() <= 5) {
				if (sco < 3500) {
					stars = 1;
				} else {
					stars = 3;
				}
			} else if (sp.getMoves() <= 10 && sp.getMoves() > 5) {
				if (sco < 35000 && sco > 3500) {
					stars = 2;
				} else if (sco >= 35000) {
					stars = 3;
				} else {
					stars = 1;
				}
			} else if (sp.getMoves() > 10) {
				if (sco >= 35000) {
					stars = 3;
				} else if (sco < 35000 && sco > 3500) {
					stars = 2;
				} else {
					stars = 1;
				}
			}
		}
		
		tvMoves = (TextView) layout.findViewById(R.id.tvMoves);
		tvMoves.setText(Integer.toString(sp.getMoves()));

		tvScores = (TextView) layout.findViewById(R.id.tvScores);

		tvScores.setText(Integer.toString(sco));
		// sumStars adds only the amount by which this rating beats the best already stored for
		// lev, so replaying with fewer stars leaves the total alone.
		sp.sumStars(stars, lev);

		// Runs after stars is set because achievement 0 needs a three-star result; openThread
		// comes last so the animation uses the final count.
		checkAchievement();

		openThread();

	}

	/**
	 * Lights the earned stars one at a time: a background thread waits 350 ms before each of stars
	 * messages, and threadHandlerStars changes the views.
	 */
	public void openThread() {
		t2 = new Thread() {

			public void run() {
				try {
					// Resets the index before the first message, so that the animation starts
					// from the first star.
					starSirasi = 0;

					// stars is 1 to 3 here and arrayIV holds three views, so the handler's index
					// stays in range.
					for (int i = 0; i < stars; i++) {
						sleep(350); // the shorter the time between stars, the
									// faster the changing

						threadHandlerStars.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					Toast.makeText(getActivity().getApplicationContext(),
							"What's wrong?", Toast.LENGTH_SHORT).show();
				}
			}
		};
		t2.start();
	}

	/**
	 * Checks the eight achievements in order and unlocks only the first locked one whose condition
	 * holds. 100 means nothing was unlocked, and the loop stops once one is. For example, if
	 * achievement 0 is held and level 10 is open, achievement 1 is set and shown, and later ones
	 * wait for another win.
	 */
	public void checkAchievement() {
		int unlocked = 100;

		for (int i = 0; i < badges.length; i++) {
			if (!sp.getAchievement(i)) {

				switch (i) {
				case 0:
					if (stars == 3) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 1:
					if (sp.getLevels(10)) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 2:
					if (sp.getLevels(25)) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 3:
					if (sp.getUseFirstPerk(1)) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 4:
					if (sp.getUseFirstPerk(2)) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;

				case 5:
					// Replay counts are kept per level within a season, so second-season level 30
					// is looked up as 6 together with sea.
					if (sp.getLevelReplayTimes(sea, lev > 24 ? lev - season2 : lev) >= 9) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 6:
					// Unlocked by a win that took exactly two moves.
					if (sp.getMoves() == 2) {
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				case 7:
					if(sp.getLevels(48)){
						sp.setAchievement(i);
						unlocked = i;
					}
					break;
				}

			}
			if (unlocked != 100) {
				break;
			}
		}

		// Shows the banner only for an achievement unlocked by this win, with its name in the
		// stored language.
		if (unlocked != 100) {
			rlAchievement.setVisibility(View.VISIBLE);
			ivAchievement.setBackgroundResource(badges[unlocked]);
			if ("en".equals(sp.getLan())) {
				tvAchievement.setText(badgesEnString[unlocked]);
			} else {
				tvAchievement.setText(badgesTrString[unlocked]);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPopAc: 
			dismiss();
			break;
		case R.id.btnpopAcTweet:
			// The achievement share passes zeros for score, moves and level, with true and sea as
			// the achievement number; the win share below passes the real figures, false and 0.
			actStart.tweetIt(getActivity().getApplicationContext(), Integer.toString(0), Integer.toString(0), Integer.toString(0), true, sea);
			break;
		case R.id.btnResume:
			dismiss();
			// Clears the stored dialog flag, then calls the host's onResume directly. The cast
			// requires a Season1 host for sea 1 and a Season2 host for sea 2; any other sea only
			// dismisses.
			switch (sea) {
			case 1:
				sp.setDialogStatus(false);
				((Season1) getActivity()).onResume();
				break;
			case 2:
				sp.setDialogStatus(false);
				((Season2) getActivity()).onResume();
				break;
			}
			break;

		case R.id.btnLevelsList:
			dismiss();

			switch (sea) {
			case 1:
				actStart.startLevels(getActivity().getApplicationContext(), 1);
				break;
			case 2:
				actStart.startLevels(getActivity().getApplicationContext(), 2);
				break;
			}

			getActivity().finish();
			break;

		case R.id.btnMainMenu:
			dismiss();
			actStart.menu(getActivity().getApplicationContext());
			getActivity().finish();
			break;
		case R.id.btnLooseReplay:
			sp.setDialogStatus(false);
			dismiss();
			// Counts the replay before relaunching, keyed by sea and lev; Preferences stops
			// counting at 10.
			sp.setLevelReplayTimes(sea, lev);//counting how many time user replay the level.
			actStart.LevelReplay(getActivity().getApplicationContext(), sea, lev);
			getActivity().finish();
			break;
		case R.id.btnLooseMenu:

			dismiss();

			actStart.menu(getActivity().getApplicationContext());

			getActivity().finish();
			break;
			
		case R.id.btnWinReplay:
			sp.setDialogStatus(false);
			dismiss();
			defineLevel(R.id.btnWinReplay);
			break;
			
		case R.id.btnWinNext:
			sp.setDialogStatus(false);
			dismiss();
			defineLevel(R.id.btnWinNext);
			break;
		// Despite its id, this is the win screen's tweet button set up in winOnCreate.
		case R.id.btnWinMenu:
			actStart.tweetIt(getActivity().getApplicationContext(), Integer.toString(sco), Integer.toString(sp.getMoves()),
							Integer.toString(lev), false, 0);
			break;
		}
	}
	
	/**
	 * Maps the overall level to the level within its season before launching: from level 30,
	 * replay opens 6 and next opens 7. From 24 or 48, next opens the level list of sea instead,
	 * and the host activity is finished in every case.
	 */
	private void defineLevel(int id){
		if (id == R.id.btnWinReplay) {
			if (lev > 24) {
				actStart.LevelReplay(getActivity().getApplicationContext(), sea,
									lev - season2);
			} else {
				actStart.LevelReplay(getActivity().getApplicationContext(), sea,
									lev);
			}
		}
		if(id == R.id.btnWinNext){
			if (lev == 24 || lev == 48) {
				actStart.startLevels(getActivity().getApplicationContext(), sea);
			} else if (lev > 24) {
				actStart.LevelReplay(getActivity().getApplicationContext(), sea,
						(lev + 1) - season2);
			} else {
				actStart.LevelReplay(getActivity().getApplicationContext(), sea, (lev + 1));
			}
		}
		
		getActivity().finish();
	}

	/**
	 * A Handler built with no arguments uses the Looper of the thread that constructs the
	 * fragment, so handleMessage runs there rather than on the worker thread; each message lights
	 * the next star and advances starSirasi.
	 */
	private Handler threadHandlerStars = new Handler() {

		public void handleMessage(Message msg) {

			arrayIV.get(starSirasi).setBackgroundResource(R.drawable.star);

			starSirasi++;
		}
	};

}
