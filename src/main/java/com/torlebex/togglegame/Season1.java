/*
 * Runs one timed level of a light-toggling puzzle on a grid of 18 tiles, 3 rows of 6. onCreate
 * reads the level number from the intent extras, and defineLevel shows that level's tiles and
 * lights its starting ones, keeping each tile's lit state in tgState. A tile click goes through
 * onClick to toggle, which flips the tile and its visible neighbours to the left, right, above and
 * below, then calls kontrol to test whether every light is off. A background countdown started in
 * onResume decrements the level's entry in zaman and posts messages to threadHandler, which
 * updates the screen on the main thread or opens the loss, win or menu dialog. onPause clears
 * shouldContinue, which stops that countdown.
 */
package com.torlebex.togglegame;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Season1 extends FragmentActivity implements View.OnClickListener{
	
	private TextView twZaman;
	/**
	 * Intent extras; its "level" key is read wherever the level is needed, and the code assumes it
	 * is at least 1 because zaman is indexed with level-1.
	 */
	private Bundle bu;
	private Preferences sp;
	private SeekBar sbTime;
	private RelativeLayout mainRL,layKontrol;
	private ActStart actStart;
	private MediaPlayer mplayer;
	private Sounds sound;
	private Score score;
	private MyDialog mydialog;
	private Button restart,pause;
	private ImageView ivPerk1;
	private TextView tvPerk1;
	
	/**
	 * Music position saved by onPause and passed to music() on resume; 0 makes music() start the
	 * track from the beginning.
	 */
	private int seek=0;
	/**
	 * shouldContinue gates the countdown loop; levelKontrol holds kontrol's result; dialogOpen is
	 * the dialog flag read back from Preferences in onResume.
	 */
	private boolean shouldContinue=true,levelKontrol=false,dialogOpen=false;
	/**
	 * Time budget per level in 10 ms ticks, indexed by level-1; the countdown decrements it in
	 * place, and each activity instance gets its own copy from the initializer.
	 */
	public int[]	zaman={	1800,1500,1500,1500,1500,1500,
							1500,2500,2500,2000,2000,2000,
							2000,1500,1500,1500,1000,1000,
							1000,1000,1000,1200,1200,1200};
	/**
	 * Filled by findLevel with one view per grid index 0..17, in index order, so
	 * tgList.indexOf(view) gives a clicked tile's grid index, whose row is i/6 and column is i%6.
	 */
	private ArrayList<ImageView> tgList=new ArrayList<ImageView>();
	private ArrayList<LinearLayout> llPerk = new ArrayList<LinearLayout>();
	/**
	 * True means the tile is lit and shows the lock drawable; the level is won when all 18 entries
	 * are false.
	 */
	private boolean[] tgState=new boolean[18];
	/**
	 * View ids by grid index; onCreate fills slots 0 to 17.
	 */
	private int[] buttonList = new int[19];
	
	/**
	 * Tiles shown for each level. These arrays are indexed by level number directly, while zaman
	 * uses level-1, so the level-0 entry only pads the list.
	 */
	private int[] arrayLevel0={	0	};
	private int[] arrayLevel1={	7,8,9	};
	private int[] arrayLevel2={	7,8,9,10	};
	private int[] arrayLevel3={	6,7,8,9,10		};
	private int[] arrayLevel4={	6,7,8,9,10,11		};
	private int[] arrayLevel5={	0,6,7,8,9,10,12		};
	private int[] arrayLevel6={	0,6,12,7,8,9,10,16		};
	private int[] arrayLevel7={	0,6,12,7,8,9,10,4,16		};
	private int[] arrayLevel8={	1,2,3,7,9,13,14,15		};
	private int[] arrayLevel9={	1,2,3,7,8,9,13,14,15};
	private int[] arrayLevel10={0,6,1,2,8,3,4,10	};
	private int[] arrayLevel11={	2,3,7,8,4,14,15		};
	private int[] arrayLevel12={	1,2,3,8,13,14,15	};
	private int[] arrayLevel13={	0,6,12,13,14,15,16,10,4	};
	private int[] arrayLevel14={	1,2,3,4,7,13,14,15,16	};
	private int[] arrayLevel15={	1,2,6,7,8,9	};
	private int[] arrayLevel16={	0,1,2,3,6,8,9,12,15	};
	private int[] arrayLevel17={	1,2,7,8		};
	private int[] arrayLevel18={	2,7,8,9,14};
	private int[] arrayLevel19={	1,7,13,8,14,15};
	private int[] arrayLevel20={	1,2,7,8,9,14,15	};
	private int[] arrayLevel21={	6,7,1,2,3,9,10,13,15};
	private int[] arrayLevel22={	0,6,12,7,2,8,14,9,4,10,16};
	private int[] arrayLevel23={	1,0,6,12,13,14,15,16,3,4,10};
	private int[] arrayLevel24={	0,1,7,13,14,15,9,3,4,5,11,17};
	
	/**
	 * Tiles lit at the start of each level. toggle flips only visible tiles, so a lit tile missing
	 * from the matching shown list could not be turned off by a click.
	 */
	private int[] arrayLevel0Start={	0	};
	private int[] arrayLevel1Start={	8	};
	private int[] arrayLevel2Start={	8	};
	private int[] arrayLevel3Start={	8	};
	private int[] arrayLevel4Start={	10	};
	private int[] arrayLevel5Start={	6,8,10	};
	private int[] arrayLevel6Start={	0,16	};
	private int[] arrayLevel7Start={	0,4	};
	private int[] arrayLevel8Start={	1,15	};
	private int[] arrayLevel9Start={	2,9,15	};
	private int[] arrayLevel10Start={	0,10	};
	private int[] arrayLevel11Start={	3,14	};
	private int[] arrayLevel12Start={	2,14	};
	private int[] arrayLevel13Start={	0,12,16,4	};
	private int[] arrayLevel14Start={	4,16	};
	private int[] arrayLevel15Start={	8	};
	private int[] arrayLevel16Start={	3,8	};
	private int[] arrayLevel17Start={	2,7	};
	private int[] arrayLevel18Start={	8	};
	private int[] arrayLevel19Start={	1,13,15	};
	private int[] arrayLevel20Start={	2,8,14	};
	private int[] arrayLevel21Start={	2,6,15	};
	private int[] arrayLevel22Start={	7,9	};
	private int[] arrayLevel23Start={	1,3,14	};
	private int[] arrayLevel24Start={	13,3,17};
	
	private ArrayList<int[]> levelList = new ArrayList<int[]>();
	private ArrayList<int[]> levelStartList = new ArrayList<int[]>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        setContentView(R.layout.season1);
        
        sp = new Preferences(Season1.this);
        bu = getIntent().getExtras();
        
        sbTime = (SeekBar)findViewById(R.id.sbTime);
        // The bar's maximum equals the full budget, so the countdown's setProgress calls drain it
        // from full.
        sbTime.setMax(zaman[bu.getInt("level")-1]);
        
        layKontrol=(RelativeLayout) findViewById(R.id.layKontrol);
        mainRL=(RelativeLayout) findViewById(R.id.mainRL);
        // Levels above 8 use a second background; the same threshold selects the perk icon in
        // getPerks and the track in music().
        if(bu.getInt("level")>8){
        	mainRL.setBackgroundResource(R.drawable.yer_bg);
        }
        
        buttonList[0] = R.id.tg1;
        buttonList[1] = R.id.tg2;
        buttonList[2] = R.id.tg3;
        buttonList[3] = R.id.tg4;
        buttonList[4] = R.id.tg5;
        buttonList[5] = R.id.tg6;
        buttonList[6] = R.id.tg7;
        buttonList[7] = R.id.tg8;
        buttonList[8] = R.id.tg9;
        buttonList[9] = R.id.tg10;
        buttonList[10] = R.id.tg11;
        buttonList[11] = R.id.tg12;
        buttonList[12] = R.id.tg13;
        buttonList[13] = R.id.tg14;
        buttonList[14] = R.id.tg15;
        buttonList[15] = R.id.tg16;
        buttonList[16] = R.id.tg17;
        buttonList[17] = R.id.tg18;
        
        levelList.add(0, arrayLevel0);
        levelList.add(1, arrayLevel1);
        levelList.add(2, arrayLevel2);
        levelList.add(3, arrayLevel3);
        levelList.add(4, arrayLevel4);
        levelList.add(5, arrayLevel5);
        levelList.add(6, arrayLevel6);
        levelList.add(7, arrayLevel7);
        levelList.add(8, arrayLevel8);
        levelList.add(9, arrayLevel9);
        levelList.add(10, arrayLevel10);
        levelList.add(11, arrayLevel11);
        levelList.add(12, arrayLevel12);
        levelList.add(13, arrayLevel13);
        levelList.add(14, arrayLevel14);
        levelList.add(15, arrayLevel15);
        levelList.add(16, arrayLevel16);
        levelList.add(17, arrayLevel17);
        levelList.add(18, arrayLevel18);
        levelList.add(19, arrayLevel19);
        levelList.add(20, arrayLevel20);
        levelList.add(21, arrayLevel21);
        levelList.add(22, arrayLevel22);
        levelList.add(23, arrayLevel23);
        levelList.add(24, arrayLevel24);
        
        levelStartList.add(0, arrayLevel0Start);
        levelStartList.add(1, arrayLevel1Start);
        levelStartList.add(2, arrayLevel2Start);
        levelStartList.add(3, arrayLevel3Start);
        levelStartList.add(4, arrayLevel4Start);
        levelStartList.add(5, arrayLevel5Start);
        levelStartList.add(6, arrayLevel6Start);
        levelStartList.add(7, arrayLevel7Start);
        levelStartList.add(8, arrayLevel8Start);
        levelStartList.add(9, arrayLevel9Start);
        levelStartList.add(10, arrayLevel10Start);
        levelStartList.add(11, arrayLevel11Start);
        levelStartList.add(12, arrayLevel12Start);
        levelStartList.add(13, arrayLevel13Start);
        levelStartList.add(14, arrayLevel14Start);
        levelStartList.add(15, arrayLevel15Start);
        levelStartList.add(16, arrayLevel16Start);
        levelStartList.add(17, arrayLevel17Start);
        levelStartList.add(18, arrayLevel18Start);
        levelStartList.add(19, arrayLevel19Start);
        levelStartList.add(20, arrayLevel20Start);
        levelStartList.add(21, arrayLevel21Start);
        levelStartList.add(22, arrayLevel22Start);
        levelStartList.add(23, arrayLevel23Start);
        levelStartList.add(24, arrayLevel24Start);
        
        restart=(Button) findViewById(R.id.btnLevelRestart);
        restart.setOnClickListener(this);
        pause=(Button) findViewById(R.id.btnLevelPause);
        pause.setOnClickListener(this);

        // Must follow the buttonList assignments and the list setup, because findLevel looks up
        // views through buttonList[i] and defineLevel reads both lists.
        defineLevel(bu.getInt("level"));
        
        twZaman = (TextView)findViewById(R.id.twZaman);
        
        actStart = new ActStart();
        sound = new Sounds(getApplicationContext());
        score = new Score(getApplicationContext());
        
        // Resets the move counter that onClick advances with sp.moves() on each tile click.
        sp.clearMoves();
        getPerks();
	}

    /**
     * Shows the perk panel when the stored count of perk 1 is above zero and writes that count
     * into its label. takeOneOutPerk calls this again after a perk is spent, so the label shows
     * the new count; each call also appends the panel to llPerk again, but only index 0 is read.
     */
    public void getPerks(){
    	llPerk.add((LinearLayout)findViewById(R.id.llPerk1));
    	tvPerk1 = (TextView)findViewById(R.id.tvPerk1);
    	for(int i=1;i<2;i++){
    		if(sp.getPerk(i)>0){
    			llPerk.get(i-1).setVisibility(View.VISIBLE);
    		}
    	}
    	tvPerk1.setText(Integer.toString(sp.getPerk(1)));
    	
    	ivPerk1 = (ImageView)findViewById(R.id.ivPerk1);
    	ivPerk1.setOnClickListener(this);
    	if(bu.getInt("level")>8){
    		ivPerk1.setBackgroundResource(R.drawable.a_perk1);
    	}
    }
    
    /**
     * findLevel must run before findLevelStart, which indexes tgList and would fail on an empty
     * list.
     */
    public void defineLevel(int level){
    	findLevel(levelList.get(level));
    	findLevelStart(levelStartList.get(level));
    }
	
    /**
     * For each grid index, adds that index's view to tgList; if the index is in the level's array,
     * the view is also shown, unlocked and given this as click listener. For level 1, {7,8,9},
     * views 7, 8 and 9 are shown and the other 15 are added with their layout visibility. All
     * states start false.
     */
    public void findLevel(int[] level){

    	boolean varmi;
    	for(int i = 0; i < 18; i++) {
    		varmi=false;
			for(int j = 0; j < level.length; j++) {
				if(i==level[j]){
					tgList.add((ImageView)findViewById(buttonList[level[j]]));
					// get(i) returns the view just added because exactly i views come before it; a
					// repeated value in the level array would add a second view and shift every
					// later index.
					tgList.get(i).setVisibility(View.VISIBLE);
					tgList.get(i).setBackgroundResource(R.drawable.unlock);
					tgList.get(i).setOnClickListener(this);
					varmi=true;
				}
			}
			if(!varmi)
			tgList.add((ImageView)findViewById(buttonList[i]));
			tgState[i]=false;
		}
    }
    
    /**
     * Runs after findLevel, whose loop leaves every state false, and lights only the listed
     * indices. Level 5 lights 6, 8 and 10.
     */
    public void findLevelStart(int[] level){
    
		for(int i = 0; i < level.length; i++) {
			tgList.get(level[i]).setBackgroundResource(R.drawable.lock);
			tgState[level[i]]=true;
		}
    
    }
    
    /**
     * The countdown is one unit every 10 ms, so level 1's 1800 lasts about 18 seconds. It writes
     * into zaman itself, so the remaining time survives pause and resume. The loop stops when
     * shouldContinue is cleared or the value falls below 0, so the last tick posts -1 and the
     * loss dialog shows once.
     */
    public void openThread(){
    	
    	// Each call starts a new thread. onResume sets shouldContinue to true just before calling
    	// this, and onPause clears it, so after a pause the old loop exits at its next check.
    	t2 = new Thread(){
        	@Override
        	public void run(){
        		try{
        			while((zaman[bu.getInt("level")-1]>=0) && shouldContinue){
        				// Each tick sends action 0 (update time or lose) as the message's what.
      					sbTime.setProgress(zaman[bu.getInt("level")-1]);
        				sleep(10);
        				zaman[bu.getInt("level")-1]=zaman[bu.getInt("level")-1]-1;
        				threadHandler.sendEmptyMessage(0);
    				}
        		}
        		catch(Exception e){
        			Toast.makeText(getApplicationContext(), "What's wrong?", Toast.LENGTH_SHORT).show();
        		}
        	}
        };
    	t2.start();
    	
    }
    
    /**
     * Opens the loss dialog. The first argument to loadUp picks the dialog kind, 0 here, 1 in
     * showWin and 2 in showPopMenu. The stored dialog flag is set before onPause, so a later
     * onResume sees it and keeps the timer stopped.
     */
    public void showLoose(){
    	FragmentManager fm = getSupportFragmentManager();
		mydialog=new MyDialog();
		mydialog.loadUp(0, 1, bu.getInt("level"), 0);//Loose
		sp.setDialogStatus(true);
		onPause();
		mydialog.show(fm, "loose");
    }
    
    public void showWin(){
    	FragmentManager fm = getSupportFragmentManager();
		mydialog=new MyDialog();
		// The score is computed from the ticks left in zaman together with the level number.
		mydialog.loadUp(1, 1, bu.getInt("level"), score.calScore(zaman[bu.getInt("level")-1],bu.getInt("level")));//Win
		sp.setDialogStatus(true);
		onPause();
		mydialog.show(fm, "win");
    }
    
    public void showPopMenu(){
    	FragmentManager fm = getSupportFragmentManager();
		mydialog=new MyDialog();
		mydialog.loadUp(2, 1, bu.getInt("level"), 0);//PopMenu
		sp.setDialogStatus(true);
		onPause();
		mydialog.show(fm, "popmenu");
    }
    
    /**
     * Tests for a win. The loop leaves levelKontrol true only when no entry is true; for example,
     * if only tile 14 is lit, the loop breaks there with levelKontrol false.
     */
    public void kontrol(){

    	for(int i=0;i<tgState.length;i++){
    		if(!tgState[i]){
    			levelKontrol=true;
    		}else{
    			levelKontrol=false;
    			break;
    		}
    	}
    	
    	if(levelKontrol){
    		if(sp.getMusic()){
    			mplayer.pause();
    		}
    		if(sp.getSounds()){
    			sound.playToggle(0);
    		}
    		sp.openLevels(bu.getInt("level")+1);
    		// Raises the stored maximum level to level+1 when it is below level+2. For level 3
    		// with a stored maximum of 4, 4 < 5 holds, so it becomes 4.
    		if(sp.getMaxLevel()<(bu.getInt("level")+2)){
    			sp.setMaxLevel((bu.getInt("level")+1));
    		}
    		// Stopping the timer comes first so no further countdown message arrives. Message 1
    		// then blocks input, and after 50 ms message 2 shows the win dialog. threadHandler
    		// acts on each message's what.
    		t1 = new Thread(){
            	@Override
            	public void run(){
            		try{
							shouldContinue=false;
                			threadHandler.sendEmptyMessage(1);
                			sleep(50);
							threadHandler.sendEmptyMessage(2);
                			
            		}catch(InterruptedException ie){
                		ie.printStackTrace();
                	}
            	}
            };
            t1.start();
    	}
    	
    }
    
    /**
     * Flips tile i and each visible neighbour; hidden tiles are skipped, which is how a level's
     * shape limits the moves. For i=7, in row 1 and column 1, it flips 7, 8, 6, 1 and 13; for i=5,
     * in the last column, there is no right neighbour.
     */
    public void toggle(int i){
    	if(tgList.get(i).getVisibility() == View.VISIBLE){
			if(tgState[i]){
				tgList.get(i).setBackgroundResource(R.drawable.unlock);
				tgState[i]=false;
			}else{
				tgList.get(i).setBackgroundResource(R.drawable.lock);
				tgState[i]=true;
			}
		}
		// i%6 == 5 is the last column, so i+1 would wrap to the next row.
		if(((i%6)!=5) && (i+1)<tgList.size()){
			if(tgList.get(i+1).getVisibility() == View.VISIBLE){
				if(tgState[i+1]){
					tgList.get(i+1).setBackgroundResource(R.drawable.unlock);
					tgState[i+1]=false;
				}else{
					tgList.get(i+1).setBackgroundResource(R.drawable.lock);
					tgState[i+1]=true;
				}
			}
		}
		
		// Column 0 has no left neighbour, since i-1 would be the end of the row above.
		if(((i%6)!=0)){
			if(tgList.get(i-1).getVisibility() == View.VISIBLE){
				if(tgState[i-1]){
					tgList.get(i-1).setBackgroundResource(R.drawable.unlock);
					tgState[i-1]=false;
				}else{
					tgList.get(i-1).setBackgroundResource(R.drawable.lock);
					tgState[i-1]=true;
				}
			}
		}
		if(i>5){
			if(tgList.get(i-6).getVisibility() == View.VISIBLE){
				if(tgState[i-6]){
					tgList.get(i-6).setBackgroundResource(R.drawable.unlock);
					tgState[i-6]=false;
				}else{
					tgList.get(i-6).setBackgroundResource(R.drawable.lock);
					tgState[i-6]=true;
				}
			}
		}
		// Indices 12 to 17 form the bottom row, so only indices below 12 have a tile beneath.
		if((i<12) && (i+6)<tgList.size()){
			if(tgList.get(i+6).getVisibility() == View.VISIBLE){
				if(tgState[i+6]){
					tgList.get(i+6).setBackgroundResource(R.drawable.unlock);
					tgState[i+6]=false;
				}else{
					tgList.get(i+6).setBackgroundResource(R.drawable.lock);
					tgState[i+6]=true;
				}
			}
		}
		// Every flip is followed by a win check, so the move that turns off the last light ends
		// the level.
		kontrol();
    }

	@Override
	public void onClick(View v) {
		// The click sound plays for tiles and the perk icon but not for the restart and pause
		// buttons.
		if(v.getId()!=R.id.btnLevelRestart && v.getId()!=R.id.btnLevelPause){
			sound.playToggle(1);
		}
		switch(v.getId()){
			case R.id.ivPerk1:
				sp.useFirstPerk(1);
				takeOneOutPerk();
				break;
			case R.id.btnLevelRestart:
				// Records the replay and closes this screen before starting the replay of the same
				// level.
				sp.setLevelReplayTimes(1, bu.getInt("level"));
				finish();
				actStart.LevelReplay(getApplicationContext(), 1,bu.getInt("level"));
				break;
			case R.id.btnLevelPause:
				showPopMenu();
				break;
			default:
				sp.moves();
				// Any other view with this listener is a tile, so its grid index comes from its
				// position in tgList.
				toggle(tgList.indexOf(v));
				break;
		}
	}
	
	/**
	 * The perk works only when exactly one light is on: it turns that light off, spends one perk,
	 * refreshes the count, and calls kontrol, which then finds every light off and starts the win
	 * sequence. With any other count, it only shows a message.
	 */
	public void takeOneOutPerk(){
		int findOne=0;		
		for(int i = 0; i < tgState.length; i++) {
			if(tgState[i]){
				findOne++;
			}
		}
		if(findOne==1){
			for(int i = 0; i < tgState.length; i++) {
				if(tgState[i]){
					tgState[i]=false;
					tgList.get(i).setBackgroundResource(R.drawable.unlock);
					break;
				}
			}
			sp.usePerk(1);
			getPerks();
			kontrol();
		}
		else{
			// The message language follows the stored language setting; any value other than "en"
			// gets the Turkish text.
			if("en".equals(sp.getLan()))
				Toast.makeText(getApplicationContext(), "Usable when there's only one light left!", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Sadece tek ışık yanık kaldıgında kullanılabilir!", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens the pause menu, and returning true consumes the key so the activity is not
	    // closed.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	showPopMenu();
	      return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown after its current tick. When music is on, the playback position is
		// saved for the next music() call.
		shouldContinue=false;
		if(sp.getMusic()){
			mplayer.pause();
			seek=mplayer.getCurrentPosition();
		}
	}
	/**
	 * Releases any previous player before creating a new one, so only one player exists at a time.
	 * It picks the track by the same level-above-8 threshold and resumes at seek when that is
	 * nonzero.
	 */
	public void music(int seek){
		if(mplayer!=null){
			mplayer.release();
		}
		if(bu.getInt("level")>8){
			mplayer=MediaPlayer.create(getApplicationContext(), R.raw.jazz2);
		}
		else{
			mplayer=MediaPlayer.create(getApplicationContext(), R.raw.jazz1);
		}
		if(seek!=0){
			mplayer.seekTo(seek);
		}
		mplayer.start();
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			dialogOpen = sp.getDialogStatus();
		}catch(Exception e){
			dialogOpen = false;
		}
		try{
			// While a dialog is open, resuming must not restart the timer or the music, so onPause
			// runs again to keep them stopped.
			if(dialogOpen){
				onPause();
			}else{
				if(sp.getMusic()){
					music(seek);
				}
				shouldContinue=true;
				openThread();
			}
		}catch(Exception e){
			if(sp.getMusic()){
				music(seek);
			}
			shouldContinue=true;
			openThread();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored dialog flag so the next level screen does not start paused.
		sp.delDialogStatus();
		if(mplayer!=null){
			mplayer.release();
		}
		if(t2.isAlive()){
			(Thread.currentThread()).interrupt();
		}
	}
	
	/**
	 * t1 runs the short win sequence from kontrol; t2 is the countdown from openThread.
	 */
	Thread t1,t2;
    
/**
 * Created on the main thread when the activity is built, so handleMessage runs there and can touch
 * views and show dialogs for the background threads.
 */
private Handler threadHandler = new Handler()
{
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what)
    	{
    		case 0:
    			// The countdown's last decrement posts a value of -1, and that message turns into
    			// the loss; every earlier value is shown as the remaining ticks.
    			if(zaman[bu.getInt("level")-1] <=-1){
                	sound.playToggle(2);
                	showLoose();
                }else{
                	twZaman.setText(Integer.toString(zaman[bu.getInt("level")-1]));
                }
    			break;
    		case 1:
    	    	// Shows the overlay and makes the tiles and both buttons unclickable, so nothing
    	    	// can be pressed in the 50 ms before the win dialog.
    	    	layKontrol.setVisibility(View.VISIBLE);
    	    	for(int i=0; i<tgList.size();i++){
    	    		tgList.get(i).setClickable(false);
    	    	}
    	    	restart.setClickable(false);
    	    	pause.setClickable(false);
    			break;
    		case 2:
	    		showWin();
				break;
    	}
    }
};

}
