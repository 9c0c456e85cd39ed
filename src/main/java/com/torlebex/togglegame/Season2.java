/*
 * Runs one puzzle of a lights-out game on a grid of 24 cells, six per row and four rows, where
 * tapping a cell flips it and its visible orthogonal neighbours. onCreate maps the intent's level
 * number to a set of shown cells, a set of lit start cells and a move budget drawn as icons in
 * llMoves. Each cell tap goes through onClick to toggle, which flips cells, spends one move and
 * calls kontrol. A clear board unlocks the next level and, through a worker thread and
 * threadHandler, locks the board and opens the win dialog; running out of moves opens the loss
 * dialog instead. Two perks either switch off the last lit cell or add a move. Dialogs store a
 * flag in Preferences and call onPause, and onResume reads that flag to decide whether the music
 * restarts from the saved position.
 */
package com.torlebex.togglegame;

import android.graphics.Typeface;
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

/**
 * Acts as the click listener for the restart and pause buttons, both perk icons and every shown
 * grid cell; onClick tells them apart by view id.
 */
public class Season2 extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * The intent's level number brought into the range 1 to 24; it is used only to pick the move
	 * budget from moves.
	 */
	public int seasonLevel;	
	
   private Preferences sp;
   
   private ActStart actStart;
   private Sounds sound;
   private Score score;
   private MediaPlayer mplayer;
   private MyDialog mydialog;
   private RelativeLayout mainRL, layKontrol;
   private LinearLayout llMoves;
   private ImageView ivPerk1, ivPerk2;
   private TextView tvPerk1, tvPerk2;
   private Typeface font;
   private Button restart, pause;
   private SeekBar sbTime;
   private Bundle bu;
   
   Thread t1;
   Thread t2;
   
   private int seek=0;
   
   /**
    * Offset of 24 that is added to the level number when unlocking levels and when passing the
    * level to the win dialog.
    */
   private int season2 = 24;
 
   
   private boolean shouldContinue=true;
   
   private boolean levelKontrol = false; 
   
   // bulmaca hamle dizisi         0, 1, 2, 3,  4, 5, 6, 7,  8, 9,10,11,   12  13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23	
   public int[] moves = new int[]{8, 8, 8, 9, 7, 5, 8,10,  10, 12, 9, 10,   12, 12, 5, 7, 7, 7, 8, 9,  12, 10, 10,  10};
	
   /**
    * After findLevel this holds exactly 24 views, one per cell, and list index equals cell number
    * i = row * 6 + column; toggle and onClick depend on that mapping.
    */
   private ArrayList<ImageView> tgList = new ArrayList<ImageView>();
   private ArrayList<LinearLayout> llPerk = new ArrayList<LinearLayout>();
   
   /**
    * True means the cell is lit and shown with the lock drawable; the puzzle is solved when every
    * entry is false.
    */
   private boolean tgState[] = new boolean[24];
   /**
    * One entry per move icon in llMoves, true while that move is still unused; moves are used up
    * from the highest index down.
    */
   private boolean movesState[] =  new boolean[24];
   /**
    * Only entries 0 to 23 are filled, with the view ids of the 24 grid cells.
    */
   private int buttonList[] = new int[25];          // butonlarin resource numaralarinin tutuldugu dizi
   
	/********************* LEVEL DIZILERI **************************/
	
   private int arrayLevel0[] = new int[]{ 0};
   /**
    * Each arrayLevelN lists the cells shown for puzzle N, and the matching arrayLevelNStart lists
    * which of those cells start lit; every start cell is also a shown cell.
    */
   private int arrayLevel1[] = new int[]{ 1, 7, 8, 9, 3, 14, 20};
   private int arrayLevel2[] = new int[]{ 8, 9, 10, 11, 12, 13, 14, 15};
   private int arrayLevel3[] = new int[]{ 1, 7, 13, 14, 15, 16, 9};
   private int arrayLevel4[] = new int[]{ 0, 1, 2, 3, 4, 5, 8, 14};   
   private int arrayLevel5[] = new int[]{ 6, 7, 9, 10, 11, 14};
   private int arrayLevel6[] = new int[]{ 8, 9, 13, 14};
   private int arrayLevel7[] = new int[]{ 1, 2, 3, 7, 9, 13, 15, 12, 16};
   private int arrayLevel8[] = new int[]{ 0, 1, 3, 4, 6, 7, 8, 9, 10, 13, 15};
   
   private int arrayLevel9[] = new int[]{ 1, 7, 13, 19, 20, 21, 22, 23, 17, 11, 5};
   private int arrayLevel10[] = new int[]{ 1, 7, 13, 19, 20, 21, 22, 23, 17, 11, 5, 15};
   private int arrayLevel11[] = new int[]{ 1, 7, 13, 14, 19, 20, 21};
   private int arrayLevel12[] = new int[]{ 2, 3, 4, 5, 8, 9, 12, 13, 14, 15};
   private int arrayLevel13[] = new int[]{ 1, 2, 4, 5, 7, 13, 9, 15, 11, 17};
   private int arrayLevel14[] = new int[]{ 1, 2, 9, 4, 5, 7, 8, 13, 19, 10, 11, 17, 23};
   private int arrayLevel15[] = new int[]{ 7, 8, 9, 13,14,15};
   private int arrayLevel16[] = new int[]{ 7, 8, 9, 13 ,14,15, 10, 16};          
   private int arrayLevel17[] = new int[]{ 6, 7, 12, 13, 8, 9, 10, 11};
   private int arrayLevel18[] = new int[]{ 6, 7, 8, 9, 10, 11, 14, 15};
   private int arrayLevel19[] = new int[]{ 0, 1, 2, 3, 4, 6, 12, 13, 14, 15, 16, 10};
   private int arrayLevel20[] = new int[]{ 0, 1, 6, 7, 14, 15, 20, 21, 16, 22};
   
   private int arrayLevel21[] = new int[]{ 0, 1, 4, 6, 7, 8, 10, 14, 15, 16, 20, 21, 22};
   private int arrayLevel22[] = new int[]{ 0, 6, 12, 18, 7, 13, 19, 14, 20, 21};
   private int arrayLevel23[] = new int[]{ 0, 6, 12, 18, 19, 2, 8, 14, 20, 21, 4, 10, 16, 22};
   private int arrayLevel24[] = new int[]{ 0, 1, 6, 7, 13, 18, 19, 20, 3, 4, 9, 10, 15, 21, 22};
   
   // bulmacalarin baslangic toggle pozisyonunu alan dizi
   private int arrayLevel0Start[] = new int[]{ 0};
   /**
    * The start cells are applied by findLevelStart, which must run after findLevel has set every
    * tgState entry to false.
    */
   private int arrayLevel1Start[] = new int[]{ 7, 9, 20};
   private int arrayLevel2Start[] = new int[]{ 9, 11, 12, 14};
   private int arrayLevel3Start[] = new int[]{ 1, 13, 9};
   private int arrayLevel4Start[] = new int[]{ 0, 3, 14};
   private int arrayLevel5Start[] = new int[]{ 6, 7, 9};
   private int arrayLevel6Start[] = new int[]{ 8};
   private int arrayLevel7Start[] = new int[]{ 2, 12, 16};
   private int arrayLevel8Start[] = new int[]{ 8};
   
   private int arrayLevel9Start[] = new int[]{ 7, 21, 5};
   private int arrayLevel10Start[] = new int[]{ 7, 15, 5};
   private int arrayLevel11Start[] = new int[]{ 20, 7};
   private int arrayLevel12Start[] = new int[]{ 8, 9};
   private int arrayLevel13Start[] = new int[]{ 13, 15, 17, 9};
   private int arrayLevel14Start[] = new int[]{ 1, 5, 23};
   private int arrayLevel15Start[] = new int[]{ 8, 14};
   private int arrayLevel16Start[] = new int[]{ 7, 16, 9};   
   private int arrayLevel17Start[] = new int[]{ 13, 10};
   private int arrayLevel18Start[] = new int[]{ 6, 11, 10, 15};
   private int arrayLevel19Start[] = new int[]{ 0, 2, 16, 14};
   private int arrayLevel20Start[] = new int[]{ 7, 15, 21};
   
   private int arrayLevel21Start[] = new int[]{ 4, 0, 22};
   private int arrayLevel22Start[] = new int[]{ 0, 21, 14};
   private int arrayLevel23Start[] = new int[]{ 0, 2, 4, 19, 21};
   private int arrayLevel24Start[] = new int[]{ 0, 4, 19, 21};

   
   // level arrayleri burada tutuluyor
   private ArrayList<int[]> levelList = new ArrayList<int[]>();
   
   // level baslangic toggle dizilerini tutuyor
   private ArrayList<int[]> levelStartList = new ArrayList<int[]>();
   
   
	//thread in ekrana yazi yazmasi icin
	private Handler threadHandler = new Handler()
	 {
		 
         @Override
         public void handleMessage(Message msg)
         {
        	 // This runs on the main thread. The message's what, sent by the worker thread, selects
        	 // the action.
        	 switch (msg.what) {
        	
			case 1:
				// Shows the layKontrol overlay and makes every cell, restart and pause
				// unclickable, so no tap can change the board between the solve and the win
				// dialog.
				layKontrol.setVisibility(View.VISIBLE);
				for(int i=0;i<tgList.size();i++)
				{
				    tgList.get(i).setClickable(false);
				}
				restart.setClickable(false);
			    pause.setClickable(false);
				break;
				
			case 2:
					showWin();
				break;

			default:
				break;
			}
     
         }
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Remove notification bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.slide_in,R.anim.slide_out);  
        setContentView(R.layout.season2);
        
        sp = new Preferences(this);
       
        bu = getIntent().getExtras();
        sbTime = (SeekBar)findViewById(R.id.sbTime);
        
        
		// Level numbers above 24 are moved back into 1 to 24, so moves[seasonLevel-1] reads a valid
		// entry.
		if (bu.getInt("level")>24) {
			seasonLevel = bu.getInt("level")-24;
		}
			
		else
			seasonLevel = bu.getInt("level");
		

        
          sbTime.setVisibility(View.INVISIBLE);
        
        for(int i=0;i<moves[seasonLevel-1];i++)
        	movesState[i] = false;
		
		llMoves = (LinearLayout)findViewById(R.id.llMoves);
		layKontrol = (RelativeLayout)findViewById(R.id.layKontrol);
		mainRL = (RelativeLayout)findViewById(R.id.mainRL);
		
		// assets/fonts/robot.ttf
		font = Typeface.createFromAsset(getAssets(),"fonts/robot.ttf");
		
		// Levels above 8 switch to the tas_bg background; the same threshold selects the perk
		// icons in getPerks and the jazz2 track in music.
		if(bu.getInt("level")>8)
		    mainRL.setBackgroundResource(R.drawable.tas_bg);

		
		 // butonlarin resource numaralarinin tutudugu dizi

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
       
        buttonList[18] = R.id.tg19;
        buttonList[19] = R.id.tg20;
        buttonList[20] = R.id.tg21;
        buttonList[21] = R.id.tg22;
        buttonList[22] = R.id.tg23;
        buttonList[23] = R.id.tg24;
		
 
        // tum leveller arrayin icine kaydediliyor bulmaca kodu ve basladigi level a gore
        levelList.add(0,arrayLevel0);
        // Puzzle n is stored at index n, so defineLevel can use the raw level number from the
        // intent as the list index; index 0 holds arrayLevel0.
        levelList.add(1,arrayLevel1);
        levelList.add(2,arrayLevel2);
        levelList.add(3,arrayLevel3);
        levelList.add(4,arrayLevel4);
        levelList.add(5,arrayLevel5);
        levelList.add(6,arrayLevel6);
        levelList.add(7,arrayLevel7);
        levelList.add(8,arrayLevel8);
        levelList.add(9,arrayLevel9);
        
        levelList.add(10,arrayLevel10);
        levelList.add(11,arrayLevel11);
        levelList.add(12,arrayLevel12);
        levelList.add(13,arrayLevel13);
        levelList.add(14,arrayLevel14);
        levelList.add(15,arrayLevel15);
        levelList.add(16,arrayLevel16);
        levelList.add(17,arrayLevel17);
        levelList.add(18,arrayLevel18);
        levelList.add(19,arrayLevel19);
        
        levelList.add(20,arrayLevel20);
        levelList.add(21,arrayLevel21);
        levelList.add(22,arrayLevel22);
        levelList.add(23,arrayLevel23);
        levelList.add(24,arrayLevel24);
        
     // tum leveller arrayin icine kaydediliyor bulmaca kodu ve basladigi level a gore
        levelStartList.add(0,arrayLevel0Start);
        // Must stay aligned index for index with levelList, because defineLevel reads both lists
        // with the same level number.
        levelStartList.add(1,arrayLevel1Start);
        levelStartList.add(2,arrayLevel2Start);
        levelStartList.add(3,arrayLevel3Start);
        levelStartList.add(4,arrayLevel4Start);
        levelStartList.add(5,arrayLevel5Start);
        levelStartList.add(6,arrayLevel6Start);
        levelStartList.add(7,arrayLevel7Start);
        levelStartList.add(8,arrayLevel8Start);
        levelStartList.add(9,arrayLevel9Start);
        
        levelStartList.add(10,arrayLevel10Start);
        levelStartList.add(11,arrayLevel11Start);
        levelStartList.add(12,arrayLevel12Start);
        levelStartList.add(13,arrayLevel13Start);
        levelStartList.add(14,arrayLevel14Start);
        levelStartList.add(15,arrayLevel15Start);
        levelStartList.add(16,arrayLevel16Start);
        levelStartList.add(17,arrayLevel17Start);
        levelStartList.add(18,arrayLevel18Start);
        levelStartList.add(19,arrayLevel19Start);
        
        levelStartList.add(20,arrayLevel20Start);
        levelStartList.add(21,arrayLevel21Start);
        levelStartList.add(22,arrayLevel22Start);
        levelStartList.add(23,arrayLevel23Start);
        levelStartList.add(24,arrayLevel24Start);
        
        restart = (Button)findViewById(R.id.btnLevelRestart);
        restart.setOnClickListener(this);
        pause = (Button)findViewById(R.id.btnLevelPause);
        pause.setOnClickListener(this);
        
        // setMoves needs llMoves and seasonLevel, and defineLevel needs buttonList and both level
        // lists, so both must come after the setup above.
        setMoves();
		defineLevel(bu.getInt("level")); // level arrayleri halledildi bulmacanin kodu geldi
                                        // bu koda gore bulmaca dizayna uygulanacak
		
		actStart = new ActStart();
		sound = new Sounds(getApplicationContext()); // ses basilmasi icin
		
		score = new Score(getApplicationContext());
		
		// clearMoves runs once when the puzzle opens; onClick then calls sp.moves for each cell
		// tap.
		sp.clearMoves();
		getPerks();
    }
	
	/**
	 * Finds the perk views, shows each perk row whose stored count is above zero and writes both
	 * counts into the text views. The perk methods call it again after a perk is used, so the
	 * counts are refreshed. Each call appends the two layouts to llPerk again, but only the first
	 * two entries are read.
	 */
	public void getPerks()
	{
		llPerk.add((LinearLayout)findViewById(R.id.llPerk1));
        llPerk.add((LinearLayout)findViewById(R.id.llPerk2));
        
        tvPerk1 = (TextView)findViewById(R.id.tvPerk1);
        tvPerk2 = (TextView)findViewById(R.id.tvPerk2);
        
        
        
        // Perk ids 1 and 2 map to llPerk entries 0 and 1.
        for(int i=1;i<3;i++)
    	{
    		if(sp.getPerk(i)>0)
    			llPerk.get(i-1).setVisibility(View.VISIBLE);
    	}
        
        tvPerk1.setText(Integer.toString(sp.getPerk(1)));
        tvPerk2.setText(Integer.toString(sp.getPerk(2)));
        
        ivPerk1 = (ImageView)findViewById(R.id.ivPerk1);
        ivPerk1.setOnClickListener(this);
        ivPerk2 = (ImageView)findViewById(R.id.ivPerk2);
        ivPerk2.setOnClickListener(this);
        
        if(bu.getInt("level")>8)
	        {
		    	ivPerk1.setBackgroundResource(R.drawable.a_perk1);
		    	ivPerk2.setBackgroundResource(R.drawable.a_perk2);
	        }
        
	}
	
	/**
	 * Adds one a_move icon per allowed move and marks its slot as unused. For example, level 4
	 * reads moves[3] = 9, which gives nine icons at indices 0 to 8.
	 */
	public void setMoves()
	{
		for(int i=0;i<moves[seasonLevel-1];i++)
   	    {
   		      ImageView imageView = new ImageView(getApplicationContext());
   		      
   		      llMoves.addView(imageView, i);
   		      llMoves.getChildAt(i).setBackgroundResource(R.drawable.a_move);
   		      movesState[i] = true;
   	     
   	    }
   		
   
	}
	
	/**
	 * Spends one move by scanning from the last icon down to the first slot that is still true,
	 * drawing it with p_move and clearing it. For example, with 8 icons and slots 6 and 7 already
	 * spent, this call clears slot 5.
	 */
	public void decMoves()
	{
		for(int i=llMoves.getChildCount()-1; i>-1;i--)
	      {    
		      if(movesState[i])
		      {
		    	  llMoves.getChildAt(i).setBackgroundResource(R.drawable.p_move);
		    	  movesState[i] = false;	    
		    	  break;
              }
             
	      }
	}
	
	/**
	 * Builds the board for the given level. findLevel must run first, because it fills tgList and
	 * resets tgState, and findLevelStart then indexes tgList and lights the start cells.
	 */
	public void defineLevel(int level) {
		
		findLevel(levelList.get(level));
		findLevelStart(levelStartList.get(level));

	}
	
	/**
	 * Walks the 24 cells in order and appends one view per cell, so tgList index i always refers
	 * to cell i. A cell listed in the level array is made visible, drawn unlit and given this
	 * activity as click listener.
	 */
	public void findLevel(int[] level) {
		
		for(int i =0;i<24;i++)
		{  
			boolean varmi =false; 
			
			for(int j=0; j< level.length; j++)
		    {
                if(i == level[j]){
                	                 
                	// Here i equals level[j], so buttonList[level[j]] is the same id as
                	// buttonList[i], and tgList.get(i) is the view just appended.
                	tgList.add((ImageView)findViewById(buttonList[level[j]]));
                	tgList.get(i).setVisibility(View.VISIBLE);
                	tgList.get(i).setBackgroundResource(R.drawable.unlock);
                	tgList.get(i).setOnClickListener(this);
                		
                	varmi =true;
                	
                } 
		    }
			// Cells outside the puzzle are still appended to keep the index mapping, but they get
			// no listener, and their visibility is not changed here.
			if(!varmi)
				tgList.add((ImageView) findViewById(buttonList[i]));
			
			tgState[i] = false; // toggle lar kapali

		}		
	}
	  
	/**
	 * Lights each listed start cell. For example, level 1 lights cells 7, 9 and 20.
	 */
	public void findLevelStart(int[] level)
	{
		for(int i=0;i<level.length;i++)
		{
			tgList.get(level[i]).setBackgroundResource(R.drawable.lock);
			tgState[level[i]] = true; // toggle lar acik
		}
	}
	
	
	/**
	 * Opens the dialog in mode 0 for the current level. It sets the dialog flag and calls onPause
	 * directly, which pauses the music and saves its position; while the flag stays true, onResume
	 * keeps the music paused.
	 */
	public void showLoose(){		
	
			FragmentManager manager = getSupportFragmentManager();
            mydialog = new MyDialog();        
            mydialog.loadUp(0,2,bu.getInt("level"),0);
            sp.setDialogStatus(true);
            onPause();
            mydialog.show(manager, "loose");
            
	}
	
	/**
	 * Opens the dialog in mode 1 with the level plus 24 and a score computed from the move budget.
	 * For example, level 5 passes 29 and calScore2(moves[4] = 7).
	 */
	public void showWin(){	
		
		FragmentManager manager = getSupportFragmentManager();
           mydialog = new MyDialog();        
           // The score is read from moves using the raw level number, while setMoves uses
           // seasonLevel; the two agree only when the level is 24 or lower.
           mydialog.loadUp(1,2,bu.getInt("level")+season2,score.calScore2(moves[bu.getInt("level")-1]));
           sp.setDialogStatus(true);
           onPause();
           mydialog.show(manager, "win");
           
	}
	
	/**
	 * Opens the dialog in mode 2 for the current level; it is used by the pause button and by the
	 * back key.
	 */
	public void showPopMenu(){
			
		    FragmentManager manager = getSupportFragmentManager();
             mydialog = new MyDialog();        
            mydialog.loadUp(2,2,bu.getInt("level"),0);
            sp.setDialogStatus(true);
            onPause();
            mydialog.show(manager, "popmenu");
            
	}
	
	/**
	 * The lowest move slot is the last one decMoves clears, so a false movesState[0] means no
	 * moves are left.
	 */
	public void movesControl(){
		
		if (movesState[0] == false) {	
		    sound.playToggle(2);
		    showLoose();			
		} 		
	}
	
	/**
	 * Decides after each change whether the board is solved. The loop breaks at the first lit cell
	 * with levelKontrol false; levelKontrol ends true only when all 24 entries are false.
	 */
	public void kontrol(){
		
		for(int i=0;i<tgState.length;i++) //toggle lardaki degerleri kontrol eder
	    {
	    	if(tgState[i] == true)
	    	{        		
	    		levelKontrol = false;
	    	    break;
	    	}	    
	    		levelKontrol = true;	       	
	    }
	    
	    // toggle calls decMoves before this method, so a move that clears the board counts as a
	    // win even if it spent the last move. The loss check in movesControl runs only while some
	    // cell is still lit.
	    if(levelKontrol)
	    {
	    	if(sp.getMusic())
	    	  mplayer.pause();
	    	
	    	if(sp.getSounds())
	    	  sound.playToggle(0);
	    	
	    	
	    	// For example, level 3 opens level 28 and raises the stored maximum to 28 when it is
	    	// below 29.
	    	sp.openLevels(bu.getInt("level")+1+season2);
	    	if(sp.getMaxLevel()<bu.getInt("level")+2+season2)
			   sp.setMaxLevel(bu.getInt("level")+1+season2);
	    	
	    	   // The UI update is posted in two steps: first the board and buttons are locked,
	    	   // then 50 ms later the win dialog appears. The message's what chooses which step
	    	   // handleMessage runs.
	    	   t1= new Thread()
	  		{
	  			@Override
	  			public void run()
	  			{
	  				try
	  				{
	  					shouldContinue=false;
	  					threadHandler.sendEmptyMessage(1);
	  					// The 50 ms sleep runs on the worker thread, so the UI thread is not
	  					// blocked; an interrupt during the sleep skips message 2 and therefore the
	  					// win dialog.
	  					sleep(50);
	  				
	  					threadHandler.sendEmptyMessage(2);		
	  				}
	  				catch(InterruptedException e)
	  				{
	  					e.printStackTrace();
	  				}
	  			}
	  		};
	  		t1.start();   		
	    	
	    }
	    else
	    {
	    	movesControl();
	    }	
	}
	
	/**
	 * Flips cell i and its left, right, upper and lower neighbours, then spends one move and
	 * checks the board. Each flip happens only if that cell's view is visible. For example, i = 7
	 * (row 1, column 1) touches 7, 8, 6, 1 and 13, while i = 5 touches only 5, 4 and 11.
	 */
	public void toggle(int i){
		
		
		
		
		if(tgList.get(i).getVisibility()==View.VISIBLE){
			if(tgState[i]==true) { //eger basilan toggle aciksa kapatiyor
				tgList.get(i).setBackgroundResource(R.drawable.unlock);				
				tgState[i]=false;
			}else {  //eger basilan toggle o an kapaliysa aciyor
				tgList.get(i).setBackgroundResource(R.drawable.lock);
				tgState[i]=true;
			}
		}
		
		// kendisinin saginda olan fener
		if(i%6!=5 && i+1<tgList.size()){
			// i % 6 is the column, and column 5 has no right neighbour, so cell 5 never flips cell
			// 6 in the next row.
			if(tgList.get(i+1).getVisibility()==View.VISIBLE){
				if(tgState[i+1]==true) { // ayni sekilde sagindaki aciksa kapatiyor
					tgList.get(i+1).setBackgroundResource(R.drawable.unlock);				
					tgState[i+1]=false;
				}else {  // kapaliysa acik yapiyor
					tgList.get(i+1).setBackgroundResource(R.drawable.lock);
					tgState[i+1]=true;
				}
			}
		}
		
		//kendisinin solundaki
		if(i%6!=0){
			// Column 0 has no left neighbour, so cell 6 never flips cell 5.
			if(tgList.get(i-1).getVisibility()==View.VISIBLE){
			    if(tgState[i-1]==true) { // ayni sekilde solundaki aciksa kapatiyor
				    tgList.get(i-1).setBackgroundResource(R.drawable.unlock);				
					tgState[i-1]=false;
				}else {  // kapaliysa acik yapiyor
					tgList.get(i-1).setBackgroundResource(R.drawable.lock);
					tgState[i-1]=true;
				}
			}
		}
		
		// bir ustundeki, ust duvara degmemesi gerek
		if(i>5){
			// i > 5 leaves out the top row (cells 0 to 5); i - 6 is the cell directly above.
			if(tgList.get(i-6).getVisibility()==View.VISIBLE){
			    if(tgState[i-6]==true) { // ayni sekilde ustundeki aciksa kapatiyor
				    tgList.get(i-6).setBackgroundResource(R.drawable.unlock);				
					tgState[i-6]=false;
				}else {  // kapaliysa acik yapiyor
					tgList.get(i-6).setBackgroundResource(R.drawable.lock);
					tgState[i-6]=true;
				}
			}
		}
		 
		// bir altindaki, alt duvara degmemesi gerek
		if(i<18 && i+6<tgList.size()){
			// i < 18 leaves out the bottom row (cells 18 to 23); i + 6 is the cell directly below.
			if(tgList.get(i+6).getVisibility()==View.VISIBLE){
			    if(tgState[i+6]==true) { // ayni sekilde altindaki aciksa kapatiyor
				    tgList.get(i+6).setBackgroundResource(R.drawable.unlock);				
					tgState[i+6]=false;
				}else {  // kapaliysa acik yapiyor
					tgList.get(i+6).setBackgroundResource(R.drawable.lock);
					tgState[i+6]=true;
				}
			}
		}
		
		// A move is spent on every tap, whether or not any neighbour was visible.
		decMoves();
		
        kontrol();
		
	}

	/**
	 * The toggle sound plays for perk icons and cells, but not for restart or pause.
	 */
	@Override
	public void onClick(View v) {		
		if(v.getId()!=R.id.btnLevelRestart&&v.getId()!=R.id.btnLevelPause)
		    sound.playToggle(1);
				
		if(v.getId()==R.id.btnLevelRestart){
			// Restart records a replay of this level, finishes this activity and asks ActStart to
			// open the same level again.
			sp.setLevelReplayTimes(2,bu.getInt("level"));
			finish();
			   
		    actStart.LevelReplay(getApplicationContext(),2,bu.getInt("level"));
		}else if(v.getId()==R.id.btnLevelPause){
    		showPopMenu();    		
    	}else if(v.getId()==R.id.ivPerk1){
    		sp.useFirstPerk(1);
    		takeOneOutPerk();
    	}else if(v.getId()==R.id.ivPerk2){
    		sp.useFirstPerk(2);
    	    oneMoreMovePerk();	
    	}else{    		
    		// tgList.indexOf(v) gives the tapped cell's number, because the list index equals the
    		// cell index.
    		sp.moves();
    	    toggle(tgList.indexOf(v));
         }
		
	}
	
	/**
	 * Works only when exactly one cell is lit: it switches that cell off, spends perk 1 and
	 * refreshes the perk counts. Otherwise it shows a toast and changes nothing on the board; no
	 * move is spent in either case.
	 */
	public void takeOneOutPerk()
	{
		int findOne = 0;
		for(int i=0; i<tgState.length; i++)
			if(tgState[i]) findOne++;
		
		if(findOne == 1)
		{
			for(int i=0; i<tgState.length; i++)
			{
				if(tgState[i])
				{
					tgState[i] = false;
					tgList.get(i).setBackgroundResource(R.drawable.unlock);
					break;
				}
					
			}
			sp.usePerk(1);
			getPerks(); 
			
			// The single lit cell was just switched off, so kontrol always finds a clear board
			// here and runs the win path.
			kontrol();
		}
		else
		{
			// The English message is used when the stored language is "en"; any other value gets
			// the Turkish text.
			if("en".equals(sp.getLan()))
			   Toast.makeText(getApplicationContext(), "Usable when there's only one light left!", Toast.LENGTH_SHORT).show();
			else 
			   Toast.makeText(getApplicationContext(), "Sadece tek ışık yanık kaldıgında kullanılabilir!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * With at least one perk 2 available, it gives back one move and then spends the perk.
	 */
	public void oneMoreMovePerk()
	{
		if(sp.getPerk(2)>0)
	    {
	    	int index = llMoves.getChildCount();
	    	
	    	// Moves are spent from the last slot down, so a true last slot means none have been
	    	// spent, and a new icon is appended at the end.
	    	if(movesState[index-1])
	    	{
	    		ImageView imageView = new ImageView(getApplicationContext());
	    		
	    		llMoves.addView(imageView, index);
	    		llMoves.getChildAt(index).setBackgroundResource(R.drawable.a_move);
	    		movesState[index] = true;
	    	}
	    	else
	    	{
	    		// Otherwise the lowest spent slot is restored. For example, with 8 slots and slots
	    		// 5, 6 and 7 spent, slot 5 becomes true, and the next decMoves clears slot 5
	    		// again.
	    		for(int i=0;i<movesState.length;i++)
		    	{
		    		if(!movesState[i])
		    		{
		    			movesState[i] = true;
		    			llMoves.getChildAt(i).setBackgroundResource(R.drawable.a_move);	
		    			break;
		    		}
		    			
		    	}
	    	}	
			
			sp.usePerk(2);
			getPerks();
			
	    }
	    else
	    {
	    	if("en".equals(sp.getLan()))
			   Toast.makeText(getApplicationContext(), "You don't have enough perk for one more move!", Toast.LENGTH_SHORT).show();
			else 
			   Toast.makeText(getApplicationContext(), "Fazladan hamle için bonus almalısınız!", Toast.LENGTH_SHORT).show();
	    }
	}

    /**
     * Back opens the pause menu and returns true, which consumes the key so the activity is not
     * closed; other keys go to the default handling.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean controller = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			   
             showPopMenu();
		    
		    } else {
		    	controller = super.onKeyDown(keyCode, event);
		    }
		return controller;
	}
	
	/**
	 * Saves the playback position in seek so that music can resume from it later. The dialog
	 * methods also call this method directly.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		shouldContinue=false;
		if(sp.getMusic()){
		  mplayer.pause();
		  seek = mplayer.getCurrentPosition();
		}
	}
	
	/**
	 * Releases any earlier player and creates a new one, jazz2 for levels above 8 and jazz1
	 * otherwise. It starts from the saved position, or from the beginning when seek is 0.
	 */
	public void music(int seek){
	    if(mplayer!=null)
		   mplayer.release();
	    if(bu.getInt("level")>8)
		   mplayer =MediaPlayer.create(getApplicationContext(), R.raw.jazz2);
	    else
	       mplayer =MediaPlayer.create(getApplicationContext(), R.raw.jazz1);
		
		if(seek!=0)
		     mplayer.seekTo(seek);
		mplayer.start();			
	}

	/**
	 * If a dialog flag is set, the music stays paused through onPause; otherwise the music
	 * restarts from seek. If reading the flag throws, the flag is treated as false, and if the
	 * second block throws, the music restart runs in the catch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		 boolean dialogOpen=false;		 
		 try{
		    dialogOpen=sp.getDialogStatus();		    
		 }catch(Exception ea){
		 }
		 try{
			 if(dialogOpen){
				 onPause();
			 }else {
				 if(sp.getMusic())
					 music(seek);

				 shouldContinue = true;
			 }
		 }catch(Exception ea){
			 if(sp.getMusic())
				 music(seek);
			 shouldContinue = true;
		 }
	}

	/**
	 * Clears the stored dialog flag so that it does not outlive this activity, and releases the
	 * player if one was created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sp.delDialogStatus();
		if(mplayer!=null)
		   mplayer.release();
	}

}
