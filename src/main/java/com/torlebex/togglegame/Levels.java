/*
 * Shows the level-selection screen for one season: 24 level tiles spread over three pages of a
 * ViewFlipper, with three indicator images marking the current page. onCreate reads the season
 * number from the launching intent's extras, totals that season's stars and paints each tile from
 * the unlock flag and star count read through Preferences. A horizontal fling moves the flipper
 * and the highlighted indicator together. Tapping an unlocked tile passes the season and the
 * tile's in-season level number to ActStart. The back key opens the seasons screen and ends this
 * activity.
 */
package com.torlebex.togglegame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

public class Levels extends Activity  implements GestureDetector.OnGestureListener,View.OnClickListener{

	GestureDetector gesdec = null;
	ViewFlipper flipper;
	/**
	 * Slot n holds the tile for in-season level n, so slots 1 to 24 are the real tiles; slot 0
	 * repeats slot 1's view, which onClick relies on.
	 */
	private ArrayList<TextView> lvl = new ArrayList<TextView>();
	private ImageView page1, page2, page3;
	private RelativeLayout ml;
	private Bundle bu;
	private Preferences sp;
	/**
	 * These flags mark which page indicator is highlighted; onFling keeps exactly one of them
	 * true, starting on page 1.
	 */
	boolean pg1=true,pg2 = false , pg3 = false;
	private int toplamYildiz;
	private TextView tvStar;
	private Sounds sound;
	private ActStart actStart;
	/**
	 * This maps a star count to a tile background: slot 0 is the lock image and slots 1 to 3 are
	 * the star images. A saved star count is used directly as the index, so it has to stay within
	 * 0 to 3.
	 */
	int[] levelS = new int[4];
	/**
	 * These are the fling thresholds checked in onFling, as horizontal speed in pixels per second
	 * and horizontal travel in pixels; both must exceed 80.
	 */
	int SWIPE_MIN_VELOCITY = 80;
	int SWIPE_MIN_DISTANCE = 80;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Activity Fullscreen başlatma
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);// ekran
																// display
																// kapanmaması
																// için

		overridePendingTransition(0, 0);// transition geçiş animasyonu

		setContentView(R.layout.levels);

		ml = (RelativeLayout) findViewById(R.id.mlLevels);

		flipper = (ViewFlipper) findViewById(R.id.flipper1);

		// GestureDetector yapısı için
		gesdec = new GestureDetector(this, this);

		
		levelS[0]=R.drawable.l_lock;
		levelS[1]=R.drawable.l_s1;
		levelS[2]=R.drawable.l_s2;
		levelS[3]=R.drawable.l_s3;
		// It is created before the season switch below, which reads unlock flags and star counts
		// through it.
		sp = new Preferences(getApplicationContext());

		// 0 ve 1 indeksleri aynı görünümü (ilk level) tutar
		lvl.add(0, (TextView) findViewById(R.id.ivLvl1));
		lvl.add(1, (TextView) findViewById(R.id.ivLvl1));
		lvl.add(2, (TextView) findViewById(R.id.ivLvl2));
		lvl.add(3, (TextView) findViewById(R.id.ivLvl3));
		lvl.add(4, (TextView) findViewById(R.id.ivLvl4));
		lvl.add(5, (TextView) findViewById(R.id.ivLvl5));
		lvl.add(6, (TextView) findViewById(R.id.ivLvl6));
		lvl.add(7, (TextView) findViewById(R.id.ivLvl7));
		lvl.add(8, (TextView) findViewById(R.id.ivLvl8));
		lvl.add(9, (TextView) findViewById(R.id.ivLvl9));
		lvl.add(10, (TextView) findViewById(R.id.ivLvl10));
		lvl.add(11, (TextView) findViewById(R.id.ivLvl11));
		lvl.add(12, (TextView) findViewById(R.id.ivLvl12));
		lvl.add(13, (TextView) findViewById(R.id.ivLvl13));
		lvl.add(14, (TextView) findViewById(R.id.ivLvl14));
		lvl.add(15, (TextView) findViewById(R.id.ivLvl15));
		lvl.add(16, (TextView) findViewById(R.id.ivLvl16));
		lvl.add(17, (TextView) findViewById(R.id.ivLvl17));
		lvl.add(18, (TextView) findViewById(R.id.ivLvl18));
		lvl.add(19, (TextView) findViewById(R.id.ivLvl19));
		lvl.add(20, (TextView) findViewById(R.id.ivLvl20));
		lvl.add(21, (TextView) findViewById(R.id.ivLvl21));
		lvl.add(22, (TextView) findViewById(R.id.ivLvl22));
		lvl.add(23, (TextView) findViewById(R.id.ivLvl23));
		lvl.add(24, (TextView) findViewById(R.id.ivLvl24));
		

		page1 = (ImageView) findViewById(R.id.levelPage1);
		page1.setBackgroundColor(Color.parseColor("#fe8200"));

		page2 = (ImageView) findViewById(R.id.levelPage2);
		page2.setBackgroundColor(Color.parseColor("#000000"));

		page3 = (ImageView) findViewById(R.id.levelPage3);
		page3.setBackgroundColor(Color.parseColor("#000000"));
		
		sound =new Sounds(getApplicationContext());
		actStart=new ActStart();
		// The extras are kept so onClick can read the season again when a tile is tapped.
		bu = getIntent().getExtras();
		tvStar = (TextView) findViewById(R.id.tvLevelStar);
		
		// Season 1 shows stored levels 1 to 24 and season 2 shows stored levels 25 to 48 on the
		// same 24 tiles. Any other value leaves the tiles as laid out.
		switch (bu.getInt("season")) {
		case 2:
			ml.setBackgroundColor(Color.parseColor("#FEFC94"));
			tvStar.setText(Integer.toString(getSeasonStars(25, 48)));
			
			/*------------------tek level---------------------*/
			if(sp.getLevelStars(25)==0){ // yıldız alınca tamamlanınca
				lvl.get(1).setBackgroundResource(R.drawable.l_unlock);
			}else{
				lvl.get(1).setBackgroundResource(levelS[sp.getLevelStars(25)]);
			}
			
			openLevels2();
			break;
		case 1:
			ml.setBackgroundColor(Color.parseColor("#FEFCC8"));
			tvStar.setText(Integer.toString(getSeasonStars(1, 24)));
			
			/*------------------tek level---------------------*/
			lvl.get(1).setText(Integer.toString(1));
			lvl.get(1).setOnClickListener(this);
			if(sp.getLevelStars(1)==0){ // yıldız alınca tamamlanınca
				lvl.get(1).setBackgroundResource(R.drawable.l_unlock);
			}else{
				lvl.get(1).setBackgroundResource(levelS[sp.getLevelStars(1)]);
			}
			
			openLevels();
			break;

			
		}

		
	}
	
	/**
	 * Adds the saved stars of every level from baslangic to bitis inclusive; for example, (25, 48)
	 * sums levels 25 through 48. The sum is also left in toplamYildiz.
	 */
	public int getSeasonStars(int baslangic,int bitis){
		toplamYildiz=0;
		for (int i = baslangic; i < bitis+1; i++) {
			toplamYildiz=toplamYildiz+sp.getLevelStars(i);
		}
		
		return toplamYildiz;
	}
	
	/**
	 * Paints tiles 2 to 24 for season 1, where the tile number and the stored level number are the
	 * same. Unlocked tiles get their number and a click listener, while locked ones get only a
	 * background, so they cannot be tapped.
	 */
	public void openLevels(){

		for (int i = 2; i < 25; i++) {
			if(sp.getLevels(i)){ // level açık kapalı kontrolü
				
				if(sp.getLevelStars(i)==0){ // yıldız alınca tamamlanınca
					lvl.get(i).setBackgroundResource(R.drawable.l_unlock);
				}else{
					lvl.get(i).setBackgroundResource(levelS[sp.getLevelStars(i)]);
				}
				lvl.get(i).setText(Integer.toString(i));
				lvl.get(i).setOnClickListener(this);
				
			}else{ // level kapalı
				// A locked level normally has 0 stars, which selects the lock image.
				lvl.get(i).setBackgroundResource(levelS[sp.getLevelStars(i)]);
			}
		}
		
	}
	
	/**
	 * In this season 2 version, stored level i is shown on tile i-24, so level 25 goes on tile 1
	 * and level 48 on tile 24. Each tile is labelled with that in-season number.
	 */
	public void openLevels2(){

		for (int i = 25; i < 49; i++) {
			if(sp.getLevels(i)){ // level açık kapalı kontrolü
				
				if(sp.getLevelStars(i)==0){ // yıldız alınca tamamlanınca
					lvl.get(i-24).setBackgroundResource(R.drawable.l_unlock);
				}else{
					lvl.get(i-24).setBackgroundResource(levelS[sp.getLevelStars(i)]);
				}
				
				lvl.get(i-24).setText(Integer.toString(i-24));
				lvl.get(i-24).setOnClickListener(this);
			}else{ // level kapalı
				lvl.get(i-24).setBackgroundResource(levelS[sp.getLevelStars(i)]);
			}
		}
		
	}

	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		float ev1X = e1.getX();
		float ev2X = e2.getX();
		// Only the horizontal part of the fling counts; vertical movement is ignored.
		float xdistance = Math.abs(ev1X - ev2X);
		float xvelocity = Math.abs(velocityX);

		if (xvelocity > SWIPE_MIN_VELOCITY
				&& xdistance > SWIPE_MIN_DISTANCE) {

			sound.playToggle(3);
			// A start x greater than the end x means the finger moved left. The indicator then
			// steps from page 1 to 2 to 3 and back to 1.
			if (ev1X > ev2X) {
				previousView();
				if(pg1){
					page1.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#fe8200"));
					page3.setBackgroundColor(Color.parseColor("#000000"));
					pg1=false;
					pg2=true;
				}else if(pg2){
					page1.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#000000"));
					page3.setBackgroundColor(Color.parseColor("#fe8200"));
					pg3=true;
					pg2=false;
				}else if(pg3){
					page3.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#000000"));
					page1.setBackgroundColor(Color.parseColor("#fe8200"));
					pg3=false;
					pg1=true;
				}
				

			} else {
				// When the finger moved right, the indicator steps the other way: 1 to 3 to 2 and
				// back to 1.
				nextView();
				if(pg1){
					page1.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#000000"));
					page3.setBackgroundColor(Color.parseColor("#fe8200"));
					pg3=true;
					pg1=false;
				}else if(pg3){
					page1.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#fe8200"));
					page3.setBackgroundColor(Color.parseColor("#000000"));
					pg3=false;
					pg2=true;
				}else if(pg2){
					page3.setBackgroundColor(Color.parseColor("#000000"));
					page2.setBackgroundColor(Color.parseColor("#000000"));
					page1.setBackgroundColor(Color.parseColor("#fe8200"));
					pg2=false;
					pg1=true;
				}
				
			}

		}

		// The method returns false even after a page change.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touches that reach the activity go to the gesture detector, which calls onFling above.
		return gesdec.onTouchEvent(me);
	}

	private void previousView() {
		// The animations are set before each flip because the two directions use different pairs.
		flipper.setInAnimation(this, R.anim.in_animation1);
		flipper.setOutAnimation(this, R.anim.out_animation1);
		flipper.showPrevious();

	}

	private void nextView() {
		flipper.setInAnimation(this, R.anim.in_animation);
		flipper.setOutAnimation(this, R.anim.out_animation);
		flipper.showNext();
	}
	
	@Override
	public void onClick(View v) {
		sound.playToggle(4);
		
		// indexOf returns the first matching slot, and the first tile sits in slots 0 and 1, so
		// tapping it yields 0, which is mapped back to level 1 here. Other tiles yield their slot,
		// which is the number shown on them.
		if(lvl.indexOf(v)==0){
			actStart.LevelReplay(getApplicationContext(),bu.getInt("season"),1);
		}else{
			
			actStart.LevelReplay(getApplicationContext(),bu.getInt("season"),lvl.indexOf(v));
		}
	
	}	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the seasons screen and closes this one. The event is still handed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			actStart.startSeasons(getApplicationContext());
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
