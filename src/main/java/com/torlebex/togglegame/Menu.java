/*
 * Runs the game's main menu screen. It binds the menu's buttons and icons, reflects and toggles
 * the stored music, sound and language settings, and marks a fixed set of small images as locked
 * or unlocked from the highest level reached. Every click goes through one onClick dispatcher,
 * which either starts another screen through ActStart or, after a connectivity check, opens a
 * rename popup or uploads progress to a web service. Both network actions fill shared fields
 * (endpoint URL, username, level, season, mode flag) and then run AttemptLogin, which reads those
 * same fields in the background and again in its result handler. Those fields therefore have to be
 * set before execute is called.
 */
package com.torlebex.togglegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for every control registered in onCreate; the popup's
 * save button is the one control with its own listener.
 */
public class Menu extends Activity implements OnClickListener{
	/**
	 * Launcher for the other screens; it is created near the end of onCreate, so every click path
	 * relies on onCreate having finished.
	 */
	private ActStart actStart;
	private EditText etName;
	private Button btnPlay, btnLevels,btnLB, btnAC, btnT, btnPopUpSave;
	
	private ImageView ivTW, ivMusic, ivSet, ivSound, menu,ivHowToPlay, ivLan, ivInfo;
	private Sounds sound;
	
	private TextView twPlayerName;
	private LinearLayout llSet;
    
	private Animation animRotate, animRotate2;
	
	private Preferences sp;
	/**
	 * Set to true by the background task only when the server answers with success 1, and reset by
	 * onPostExecute once that success has been acted on.
	 */
	private boolean result_success;
	
	Typeface font;
	
	/**
	 * Level within the season and season number, kept as strings for the request parameters;
	 * defineValues fills both from the stored max level.
	 */
	private String maxLevel;
	private String season;
	/**
	 * username is always sent to the server; oldusername holds the name currently shown on the
	 * label and is sent only in rename mode.
	 */
	private String username;
	private String oldusername;
	private String ara_name;
	/**
	 * Selects the request shape and the follow-up: true uploads level, season and achievements and
	 * opens the leaderboard on success, false renames the player. onPostExecute clears it after
	 * every finished task.
	 */
	private boolean if_update_levels;
	
	private ProgressDialog pDialog;
	JSONParser jsonParser = new JSONParser();
	private AlertDialog alertDialog;
	Intent i1;
	// JSON node names
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
	/**
	 * Endpoint for the next AttemptLogin run; it is static and overwritten just before each
	 * execute, with update_register for a rename and save_level for a progress upload.
	 */
	private static String LOGIN_URL;
	private PopupWindow popUp;
	/**
	 * True while the settings panel llSet is hidden; each ivSet click flips it to choose the
	 * rotation animation and the panel visibility.
	 */
	private boolean ters=true;
	private LayoutInflater inflater;
	public String[] error_messages={"Database Error1. Please Try Again!",
			"Sorry, this username is already in use",
			"Database Error2. Please Try Again!",
			"Database Error3. Please Try Again!"
	};
	
	private ImageView iv1012,iv1014,iv1017,iv1019,iv1021,iv129,iv128,iv104,iv110,iv1114,
	iv1129,iv119,iv121,iv1124,iv1214,iv1216,iv1219,iv122,iv1215,iv1226,iv1232,
	iv13,iv210,iv211,iv213,iv214,iv215,iv216,iv217,iv218,iv219,iv22,iv220,
	iv221,iv223,iv228,iv229,iv23,iv230,iv231,iv24,iv25,iv26,iv27,iv28,iv29,
	iv311,iv313,iv32,iv320,iv321,iv322,iv323,iv326,iv328,iv331,iv34,iv35,
	iv38,iv411,iv413,iv414,iv415,iv416,iv418,iv419,iv421,iv423,iv424,iv428,
	iv429,iv430,iv431,iv44,iv47,iv48,iv49,iv510,iv511,iv513,iv516,iv518,
	iv519,iv521,iv523,iv524,iv54,iv56,iv58,iv610,iv611,iv613,iv614,iv615,
	iv616,iv617,iv618,iv619,iv620,iv621,iv623,iv624,iv625,iv626,iv627,iv628,
	iv629,iv630,iv631,iv64,iv66,iv69,iv711,iv712,iv722,iv731,iv74,iv811,
	iv813,iv814,iv815,iv817,iv818,iv82,iv820,iv821,iv825,iv914,iv915,iv919,
	iv923,iv930,iv95;
	/**
	 * Checks the typed name before any request is made: empty text, any space, or any of the six
	 * listed characters is rejected with a toast in the current language, and nothing is sent.
	 */
	private OnClickListener save_player_name_listener=new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(etName.getText().toString().contains(" ")||etName.getText().length()==0
					||etName.getText().toString().contains("ş")||etName.getText().toString().contains("ü")
					||etName.getText().toString().contains("ğ")||etName.getText().toString().contains("ç")
					||etName.getText().toString().contains("ö")||etName.getText().toString().contains("ı")){
				if("en".equals(sp.getLan()))
					Toast.makeText(getApplicationContext(), "Player name shouldn't contain space or special characters!",
						Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getApplicationContext(), "Kullanıcı adı boşluk veya Türkçe karakterler içeremez!",
							Toast.LENGTH_LONG).show();
			}
			else{
				// Order matters here. defineValues first reloads username from preferences and
				// captures oldusername from the label, then the next line replaces username with
				// the typed text, so the request carries both the new and the old name. This path
				// leaves if_update_levels as it is, which is false after any finished task, so the
				// task runs in rename mode.
				LOGIN_URL="http://www.togglegame.example/webservice/update_register.php";
				defineValues();
				username=etName.getText().toString();
				new AttemptLogin().execute();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which would otherwise throw;
		// full screen and keep-screen-on then apply to the whole menu.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// Passing 0 for both animations shows the menu without an enter transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.menu);
		// Preferences must exist before the music, sound and language checks below read from it.
		sp=new Preferences(getApplicationContext());
		
		font = Typeface.createFromAsset(getAssets(), "fonts/robot.ttf");
		
		btnPlay=(Button)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);
		btnPlay.setTypeface(font);
		btnLevels=(Button)findViewById(R.id.btnLevels);
		btnLevels.setOnClickListener(this);
		btnLevels.setTypeface(font);
		
		twPlayerName=(TextView)findViewById(R.id.twPlayerName);
		twPlayerName.setOnClickListener(this);
		
		btnLB=(Button)findViewById(R.id.btnLB);
		btnLB.setOnClickListener(this);
		
		btnAC=(Button)findViewById(R.id.btnAC);
		btnAC.setOnClickListener(this);
		
		ivTW=(ImageView) findViewById(R.id.ivTW);
		ivTW.setOnClickListener(this);
		
		ivMusic=(ImageView) findViewById(R.id.ivMusic);
		// The icon mirrors the stored state: a_music when music is on, music when it is off.
		// changeMusic keeps the same mapping when it toggles.
		if(sp.getMusic())
			ivMusic.setBackgroundResource(R.drawable.a_music);
		else
			ivMusic.setBackgroundResource(R.drawable.music);
		
		ivMusic.setOnClickListener(this);
		ivSound=(ImageView) findViewById(R.id.ivSound);
		if(sp.getSounds()) //ses açık ise
			ivSound.setBackgroundResource(R.drawable.a_sound);
		else
			ivSound.setBackgroundResource(R.drawable.sound);
		ivSound.setOnClickListener(this);
		
		ivHowToPlay=(ImageView) findViewById(R.id.ivHowToPlay);
		
		ivHowToPlay.setOnClickListener(this);

		ivLan=(ImageView)findViewById(R.id.ivLanguage);
		ivLan.setOnClickListener(this);
		
		ivInfo=(ImageView) findViewById(R.id.ivInfo);
		ivInfo.setOnClickListener(this);
		
		llSet=(LinearLayout) findViewById(R.id.llSet);
		// The settings panel starts hidden, which matches the initial ters value of true.
		llSet.setVisibility(View.GONE);
		ivSet=(ImageView) findViewById(R.id.ivSet);
		ivSet.setBackgroundResource(R.drawable.settings);
		animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animRotate2 = AnimationUtils.loadAnimation(this, R.anim.anim_rotate2); 
		ivSet.setOnClickListener(this);
		
		// Only "tr" gets Turkish labels, at text size 22; any other stored language value gets the
		// English labels.
		if("tr".equals(sp.getLan())){
			ivLan.setBackgroundResource(R.drawable.tr);
			btnPlay.setText("Başla");
			btnPlay.setTextSize(22);
			btnLevels.setText("Bölümler");
			btnLevels.setTextSize(22);
		}
		else{
			ivLan.setBackgroundResource(R.drawable.eng);
			btnPlay.setText("Play");
			
			btnLevels.setText("Levels");
		}
		
		actStart=new ActStart();
		sound=new Sounds(getApplicationContext());
		
		// Both calls come last because they need twPlayerName, the preferences and the level views
		// bound above.
		setPlayerName();
		menuLevel();
		
	}
	
	/**
	 * Puts the stored player name on the label. When the stored name compares equal to the empty
	 * literal, a localized hint is shown instead. It is called again after a language switch so
	 * that the hint follows the new language.
	 */
	public void setPlayerName(){
		if(sp.getPlayerName()=="")
			if("tr".equals(sp.getLan()))
				twPlayerName.setHint(R.string.kullanici_adi);
			else
				twPlayerName.setHint(R.string.player_name);
		else
			twPlayerName.setText(sp.getPlayerName());
	}
	
	@Override
	public void onClick(View v){
		// Every click plays the toggle sound with argument 4 before dispatch, including clicks
		// that then fail the network check.
		sound.playToggle(4); //button başına ses eklendi.
		
		switch(v.getId()){
		case R.id.ivTW:
			// Only the Twitter link, the rename popup and the leaderboard are gated on the
			// network; checkNetworkStatus returns 0 when online and shows its own dialog
			// otherwise.
			if(checkNetworkStatus()==0)
				actStart.openTwitter(getApplicationContext());
			break;
		case R.id.twPlayerName:
			if(checkNetworkStatus()==0)
				loadPopUp();
			break;
		case R.id.btnLB:
			if(checkNetworkStatus()==0){
				// The leaderboard upload needs a player name on record; without one, a localized
				// warning string is shown as a toast and nothing is sent.
				if(sp.getPlayerName()!=""){
					updateLeaderBoards();
				}
				else{
					if("en".equals(sp.getLan()))
						Toast.makeText(getApplicationContext(), 
								getResources().getString(R.string.top10Warning), Toast.LENGTH_LONG).show();
					else
						Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.top10Uyari), Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btnAC:
			actStart.openAchievements(getApplicationContext());
			break;
		case R.id.btnPlay:
			defineLevel();
			break;
		case R.id.btnLevels:
			actStart.startSeasons(getApplicationContext());
			break;
		case R.id.ivSet:
			// Example: first tap, ters is true, so the icon plays animRotate, the panel appears
			// and ters becomes false; the second tap plays animRotate2, hides the panel and sets
			// ters back to true.
			if(ters){
				v.startAnimation(animRotate);
	            ters=false;
				llSet.setVisibility(View.VISIBLE);
			}
			else{
				v.startAnimation(animRotate2);
				ters=true;
				llSet.setVisibility(View.GONE);
			}
			break;
		case R.id.ivMusic:
			changeMusic();
			break;
		case R.id.ivSound:
			changeSounds();
			break;
		case R.id.ivLanguage:
			// "en" switches to "tr"; any other stored value, including "tr", switches to "en". The
			// choice is stored through changeLan before the labels are updated.
			if("en".equals(sp.getLan())){
				sp.changeLan("tr");
				ivLan.setBackgroundResource(R.drawable.tr);
				btnPlay.setText("Başla");
				btnPlay.setTextSize(22);
				btnLevels.setText("Bölümler");
				btnLevels.setTextSize(22);
			}
			else{
				sp.changeLan("en");
				
				ivLan.setBackgroundResource(R.drawable.eng);
				btnPlay.setText("Play");
				btnLevels.setText("Levels");
			}
			setPlayerName();
			break;
		case R.id.ivInfo:
			actStart.startCredits(getApplicationContext());
			break;
		case R.id.ivHowToPlay:
			actStart.startHow(getApplicationContext());
			break;
		}
	}
	/**
	 * Splits the stored max level into season and level for the upload. Above 24 the level belongs
	 * to season 2 with 24 subtracted: 30 gives level "6" and season "2", while 24 gives level "24"
	 * and season "1". It also reloads username from preferences.
	 */
	public void defineValues(){
		username=sp.getPlayerName();
		
		if(sp.getMaxLevel()>24){ //yeni sezonda.. yeni bir böüm bitirilmiş ise :(
			maxLevel=Integer.toString(sp.getMaxLevel()-24);
			season="2";
		}
		else{
			maxLevel=Integer.toString(sp.getMaxLevel());
			season="1";
		}
		// This is the label's text, not its hint, so it is empty when only the hint is showing.
		oldusername=twPlayerName.getText().toString();
	}
	/**
	 * Builds and shows the rename popup centred on screen; it is opened only from the player-name
	 * label.
	 */
	private void loadPopUp(){
        try 
        {
            //We need to get the instance of the LayoutInflater, use the context of this activity
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            //Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.popup_layout,
                    (ViewGroup) findViewById(R.id.popup_menu));
            // create a wrap-content PopupWindow
            popUp = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            // display the popup in the center
            popUp.setBackgroundDrawable(new BitmapDrawable());
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it, and focusable lets the EditText receive keyboard input.
            popUp.setOutsideTouchable(true);
            popUp.setFocusable(true);            
            popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
            
            // The fields etName and btnPopUpSave are rebound each time the popup opens; the save
            // listener and onPostExecute both read etName, so they see the most recently opened
            // popup.
            etName=(EditText)layout.findViewById(R.id.etName);
            btnPopUpSave=(Button)layout.findViewById(R.id.btnPopUpSave);
            if("en".equals(sp.getLan())){
            	btnPopUpSave.setText(getResources().getString(R.string.save));
            	etName.setHint(getResources().getString(R.string.player_name));
            }
            else{
            	btnPopUpSave.setText(getResources().getString(R.string.kaydet));
            	etName.setHint(getResources().getString(R.string.kullanici_adi));
            }
            btnPopUpSave.setOnClickListener(save_player_name_listener);
            
        } 
        catch (Exception e) 
        {
            // Any failure while inflating or showing is only printed, and the menu stays without a
            // popup.
            e.printStackTrace();
        }
    }
	
	/**
	 * Rechecks the network and the name, so when it is called from onClick a second connectivity
	 * check runs. URL and mode flag are set before defineValues and execute because doInBackground
	 * and onPostExecute read them.
	 */
	private void updateLeaderBoards(){
		if(checkNetworkStatus()==0)
			if(sp.getPlayerName()!=""){
				LOGIN_URL="http://www.togglegame.example/webservice/save_level.php";
				if_update_levels=true;
				defineValues();
				new AttemptLogin().execute();
			}
	}
	
	/**
	 * Maps the stored max level to a season and a level to replay. 49 gives season 2 level 24
	 * (49-24-1), 30 gives season 2 level 6, 25 gives season 2 level 1, and 10 gives season 1 level
	 * 10.
	 */
	private void defineLevel(){
		if(sp.getMaxLevel()==49)
			actStart.LevelReplay(getApplicationContext(), 2, sp.getMaxLevel()-24-1);
		else if(sp.getMaxLevel()>24) { //yeni sezonda.. yeni bir böüm bitirilmiş ise :(
			actStart.LevelReplay(getApplicationContext(), 2, sp.getMaxLevel()-24);
		} else actStart.LevelReplay(getApplicationContext(), 1, sp.getMaxLevel());
	}
	
	/**
	 * Flips the stored music flag and swaps the icon so that it matches the initial mapping set in
	 * onCreate.
	 */
	private void changeMusic(){
		if(sp.getMusic()){ //müzik açık ise
			sp.setMusic(false);
			ivMusic.setBackgroundResource(R.drawable.music);
		}
			
		else{
			sp.setMusic(true);
			ivMusic.setBackgroundResource(R.drawable.a_music);
		}
	}
	
	/**
	 * Same toggle pattern as changeMusic, applied to the sound-effects flag and its icon.
	 */
	private void changeSounds(){
		if(sp.getSounds()){ //ses açık ise
			sp.setSounds(false); //sesi kapat..
			ivSound.setBackgroundResource(R.drawable.sound);
		}
		else{
			sp.setSounds(true);
			ivSound.setBackgroundResource(R.drawable.a_sound);
		}
	}
	
	/**
	 * Returns 0 when Wi-Fi is available or mobile data reports enabled; otherwise it returns 1
	 * after showing the dialog. A new AlertDialog is built on every call, even when it is not
	 * shown.
	 */
	public int checkNetworkStatus()
	{
		int err=0;
		alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle("Internet");
	    alertDialog.setMessage("Check your network connection.");
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The device counts as offline only when both checks fail.
		if(!mWifi.isAvailable() && !isMobileDataEnabled())
		{
			err=1;
			alertDialog.show();
		}
		return err;
		
	}
	/**
	 * Calls getMobileDataEnabled on the connectivity service through reflection. Any exception,
	 * such as a missing method or denied access, is printed and leaves the result false, so Wi-Fi
	 * alone then decides the network check.
	 */
	public Boolean isMobileDataEnabled(){ 
	    Boolean mobileDataEnabled = false; 
	    try { 
	        Class cmClass = Class.forName(getSystemService(Context.CONNECTIVITY_SERVICE).getClass().getName()); 
	        Method method       = cmClass.getDeclaredMethod("getMobileDataEnabled"); 
	        method.setAccessible(true); 
	        mobileDataEnabled   = (Boolean)method.invoke(getSystemService(Context.CONNECTIVITY_SERVICE)); 
	    } catch(Exception e) { 
	        e.printStackTrace(); 
	    } 
	    return mobileDataEnabled; 
	}
	
	/**
	 * Thresholds are cumulative: each block runs when the stored max level is greater than its
	 * number. Max level 5 runs the blocks for >1 through >4, a level of 1 or lower changes
	 * nothing, and anything above 15 runs all fifteen blocks. Each block looks up its views and
	 * sets either unlock_small or lock_small as the background; views not reached keep the
	 * background from the layout.
	 */
	public void menuLevel(){
		if(sp.getMaxLevel()>1){
			iv1232=(ImageView) findViewById(R.id.ivH32_12);
			iv1232.setBackgroundResource(R.drawable.unlock_small);
			
			iv326=(ImageView) findViewById(R.id.ivH26_3);
			iv326.setBackgroundResource(R.drawable.unlock_small);
			
			iv223=(ImageView) findViewById(R.id.ivH23_2);
			iv223.setBackgroundResource(R.drawable.lock_small);
			iv513=(ImageView) findViewById(R.id.ivH13_5);
			iv513.setBackgroundResource(R.drawable.lock_small);
			iv321=(ImageView) findViewById(R.id.ivH21_3);
			iv321.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>2){
			iv510=(ImageView) findViewById(R.id.ivH10_5);
			iv510.setBackgroundResource(R.drawable.unlock_small);
			
			iv128=(ImageView) findViewById(R.id.ivH8_12);
			iv128.setBackgroundResource(R.drawable.unlock_small);

			iv228=(ImageView) findViewById(R.id.ivH28_2);
			iv228.setBackgroundResource(R.drawable.lock_small);
			iv516=(ImageView) findViewById(R.id.ivH16_5);
			iv516.setBackgroundResource(R.drawable.lock_small);
			iv626=(ImageView) findViewById(R.id.ivH26_6);
			iv626.setBackgroundResource(R.drawable.lock_small);
			iv1019=(ImageView) findViewById(R.id.ivH19_10);
			iv1019.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>3){
			iv617=(ImageView) findViewById(R.id.ivH17_6);
			iv617.setBackgroundResource(R.drawable.unlock_small);
			
			iv119=(ImageView) findViewById(R.id.ivH9_11);
			iv119.setBackgroundResource(R.drawable.unlock_small);
			
			iv1021=(ImageView) findViewById(R.id.ivH21_10);
			iv1021.setBackgroundResource(R.drawable.unlock_small);
			
			iv34=(ImageView) findViewById(R.id.ivH4_3);
			iv34.setBackgroundResource(R.drawable.lock_small);
			iv211=(ImageView) findViewById(R.id.ivH11_2);
			iv211.setBackgroundResource(R.drawable.lock_small);
			iv623=(ImageView) findViewById(R.id.ivH23_6);
			iv623.setBackgroundResource(R.drawable.lock_small);
			iv428=(ImageView) findViewById(R.id.ivH28_4);
			iv428.setBackgroundResource(R.drawable.lock_small);
			iv1114=(ImageView) findViewById(R.id.ivH14_11);
			iv1114.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>4){
			iv1129=(ImageView) findViewById(R.id.ivH29_11);
			iv1129.setBackgroundResource(R.drawable.unlock_small);
			
			iv66=(ImageView) findViewById(R.id.ivH6_6);
			iv66.setBackgroundResource(R.drawable.unlock_small);
			
			iv129=(ImageView) findViewById(R.id.ivH29);
			iv129.setBackgroundResource(R.drawable.unlock_small);
			
			iv24=(ImageView) findViewById(R.id.ivH4_2);
			iv24.setBackgroundResource(R.drawable.lock_small);
			iv411=(ImageView) findViewById(R.id.ivH11_4);
			iv411.setBackgroundResource(R.drawable.lock_small);
			iv621=(ImageView) findViewById(R.id.ivH21_6);
			iv621.setBackgroundResource(R.drawable.lock_small);
			iv615=(ImageView) findViewById(R.id.ivH15_6);
			iv615.setBackgroundResource(R.drawable.lock_small);
			iv1014=(ImageView) findViewById(R.id.ivH14_10);
			iv1014.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>5){
			iv122=(ImageView) findViewById(R.id.ivH22);
			iv122.setBackgroundResource(R.drawable.unlock_small);
			
			iv121=(ImageView) findViewById(R.id.ivH1_12);
			iv121.setBackgroundResource(R.drawable.unlock_small);
			
			iv32=(ImageView) findViewById(R.id.ivH2_3);
			iv32.setBackgroundResource(R.drawable.unlock_small);
			
			iv217=(ImageView) findViewById(R.id.ivH17_2);
			iv217.setBackgroundResource(R.drawable.unlock_small);
			
			iv813=(ImageView) findViewById(R.id.ivH13_8);
			iv813.setBackgroundResource(R.drawable.lock_small);
			iv611=(ImageView) findViewById(R.id.ivH11_6);
			iv611.setBackgroundResource(R.drawable.lock_small);
			iv29=(ImageView) findViewById(R.id.ivH9_2);
			iv29.setBackgroundResource(R.drawable.lock_small);
			iv313=(ImageView) findViewById(R.id.ivH13_3);
			iv313.setBackgroundResource(R.drawable.lock_small);
			iv618=(ImageView) findViewById(R.id.ivH18_6);
			iv618.setBackgroundResource(R.drawable.lock_small);
			iv58=(ImageView) findViewById(R.id.ivH8_5);
			iv58.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>6){
			iv13=(ImageView) findViewById(R.id.ivH3);
			iv13.setBackgroundResource(R.drawable.unlock_small);
			
			iv722=(ImageView) findViewById(R.id.ivH22_7);
			iv722.setBackgroundResource(R.drawable.unlock_small);
			
			iv82=(ImageView) findViewById(R.id.ivH2_8);
			iv82.setBackgroundResource(R.drawable.unlock_small);
			
			iv817=(ImageView) findViewById(R.id.ivH17_8);
			iv817.setBackgroundResource(R.drawable.lock_small);
			iv26=(ImageView) findViewById(R.id.ivH6_2);
			iv26.setBackgroundResource(R.drawable.lock_small);
			iv25=(ImageView) findViewById(R.id.ivH5_2);
			iv25.setBackgroundResource(R.drawable.lock_small);
			iv215=(ImageView) findViewById(R.id.ivH15_2);
			iv215.setBackgroundResource(R.drawable.lock_small);
			iv216=(ImageView) findViewById(R.id.ivH16_2);
			iv216.setBackgroundResource(R.drawable.lock_small);
			iv511=(ImageView) findViewById(R.id.ivH11_5);
			iv511.setBackgroundResource(R.drawable.lock_small);
			iv328=(ImageView) findViewById(R.id.ivH28_3);
			iv328.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>7){
			iv1216=(ImageView) findViewById(R.id.ivH16_12);
			iv1216.setBackgroundResource(R.drawable.unlock_small);
			
			iv731=(ImageView) findViewById(R.id.ivH31_7);
			iv731.setBackgroundResource(R.drawable.unlock_small);
			
			iv56=(ImageView) findViewById(R.id.ivH6_5);
			iv56.setBackgroundResource(R.drawable.unlock_small);

			iv414=(ImageView) findViewById(R.id.ivH14_4);
			iv414.setBackgroundResource(R.drawable.unlock_small);
			
			iv44=(ImageView) findViewById(R.id.ivH4_4);
			iv44.setBackgroundResource(R.drawable.lock_small);
			iv54=(ImageView) findViewById(R.id.ivH4_5);
			iv54.setBackgroundResource(R.drawable.lock_small);
			iv64=(ImageView) findViewById(R.id.ivH4_6);
			iv64.setBackgroundResource(R.drawable.lock_small);
			iv521=(ImageView) findViewById(R.id.ivH21_5);
			iv521.setBackgroundResource(R.drawable.lock_small);
			iv421=(ImageView) findViewById(R.id.ivH21_4);
			iv421.setBackgroundResource(R.drawable.lock_small);
			iv221=(ImageView) findViewById(R.id.ivH21_2);
			iv221.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>8){
			iv424=(ImageView) findViewById(R.id.ivH24_4);
			iv424.setBackgroundResource(R.drawable.unlock_small);
			
			iv1124=(ImageView) findViewById(R.id.ivH24_11);
			iv1124.setBackgroundResource(R.drawable.unlock_small);
			
			iv95=(ImageView) findViewById(R.id.ivH5_9);
			iv95.setBackgroundResource(R.drawable.unlock_small);
			
			iv1012=(ImageView) findViewById(R.id.ivH12_10);
			iv1012.setBackgroundResource(R.drawable.unlock_small);

			iv22=(ImageView) findViewById(R.id.ivH2_2);
			iv22.setBackgroundResource(R.drawable.lock_small);
			iv23=(ImageView) findViewById(R.id.ivH3_2);
			iv23.setBackgroundResource(R.drawable.lock_small);
			iv323=(ImageView) findViewById(R.id.ivH23_3);
			iv323.setBackgroundResource(R.drawable.lock_small);
			iv423=(ImageView) findViewById(R.id.ivH23_4);
			iv423.setBackgroundResource(R.drawable.lock_small);
			iv523=(ImageView) findViewById(R.id.ivH23_5);
			iv523.setBackgroundResource(R.drawable.lock_small);
			iv624=(ImageView) findViewById(R.id.ivH24_6);
			iv624.setBackgroundResource(R.drawable.lock_small);
			iv625=(ImageView) findViewById(R.id.ivH25_6);
			iv625.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>9){
			iv74=(ImageView) findViewById(R.id.ivH4_7);
			iv74.setBackgroundResource(R.drawable.unlock_small);
			
			iv320=(ImageView) findViewById(R.id.ivH20_3);
			iv320.setBackgroundResource(R.drawable.unlock_small);
			
			iv825=(ImageView) findViewById(R.id.ivH25_8);
			iv825.setBackgroundResource(R.drawable.unlock_small);
			
			iv1017=(ImageView) findViewById(R.id.ivH17_10);
			iv1017.setBackgroundResource(R.drawable.unlock_small);

			iv631=(ImageView) findViewById(R.id.ivH31_6);
			iv631.setBackgroundResource(R.drawable.lock_small);
			iv429=(ImageView) findViewById(R.id.ivH29_4);
			iv429.setBackgroundResource(R.drawable.lock_small);
			iv430=(ImageView) findViewById(R.id.ivH30_4);
			iv430.setBackgroundResource(R.drawable.lock_small);
			iv431=(ImageView) findViewById(R.id.ivH31_4);
			iv431.setBackgroundResource(R.drawable.lock_small);
			iv818=(ImageView) findViewById(R.id.ivH18_8);
			iv818.setBackgroundResource(R.drawable.lock_small);
			iv820=(ImageView) findViewById(R.id.ivH20_8);
			iv820.setBackgroundResource(R.drawable.lock_small);
			iv821=(ImageView) findViewById(R.id.ivH21_8);
			iv821.setBackgroundResource(R.drawable.lock_small);
			iv610=(ImageView) findViewById(R.id.ivH10_6);
			iv610.setBackgroundResource(R.drawable.lock_small);
			
		}
		if(sp.getMaxLevel()>10){
			iv110=(ImageView) findViewById(R.id.ivH10);
			iv110.setBackgroundResource(R.drawable.unlock_small);
			
			iv712=(ImageView) findViewById(R.id.ivH12_7);
			iv712.setBackgroundResource(R.drawable.unlock_small);
			
			iv930=(ImageView) findViewById(R.id.ivH30_9);
			iv930.setBackgroundResource(R.drawable.unlock_small);

			iv628=(ImageView) findViewById(R.id.ivH28_6);
			iv628.setBackgroundResource(R.drawable.lock_small);
			iv629=(ImageView) findViewById(R.id.ivH29_6);
			iv629.setBackgroundResource(R.drawable.lock_small);
			iv630=(ImageView) findViewById(R.id.ivH30_6);
			iv630.setBackgroundResource(R.drawable.lock_small);
			iv1219=(ImageView) findViewById(R.id.ivH19_12);
			iv1219.setBackgroundResource(R.drawable.lock_small);
			iv614=(ImageView) findViewById(R.id.ivH14_6);
			iv614.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>11){
			iv35=(ImageView) findViewById(R.id.ivH5_3);
			iv35.setBackgroundResource(R.drawable.unlock_small);
			
			iv322=(ImageView) findViewById(R.id.ivH22_3);
			iv322.setBackgroundResource(R.drawable.unlock_small);
			
			iv923=(ImageView) findViewById(R.id.ivH23_9);
			iv923.setBackgroundResource(R.drawable.unlock_small);

			iv919=(ImageView) findViewById(R.id.ivH19_9);
			iv919.setBackgroundResource(R.drawable.lock_small);
			iv619=(ImageView) findViewById(R.id.ivH19_6);
			iv619.setBackgroundResource(R.drawable.lock_small);
			iv620=(ImageView) findViewById(R.id.ivH20_6);
			iv620.setBackgroundResource(R.drawable.lock_small);
			iv220=(ImageView) findViewById(R.id.ivH20_2);
			iv220.setBackgroundResource(R.drawable.lock_small);
			iv219=(ImageView) findViewById(R.id.ivH19_2);
			iv219.setBackgroundResource(R.drawable.lock_small);
			iv218=(ImageView) findViewById(R.id.ivH18_2);
			iv218.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>12){
			iv47=(ImageView) findViewById(R.id.ivH7_4);
			iv47.setBackgroundResource(R.drawable.unlock_small);
			
			iv331=(ImageView) findViewById(R.id.ivH31_3);
			iv331.setBackgroundResource(R.drawable.unlock_small);
			
			iv811=(ImageView) findViewById(R.id.ivH11_8);
			iv811.setBackgroundResource(R.drawable.unlock_small);

			iv229=(ImageView) findViewById(R.id.ivH29_2);
			iv229.setBackgroundResource(R.drawable.lock_small);
			iv230=(ImageView) findViewById(R.id.ivH30_2);
			iv230.setBackgroundResource(R.drawable.lock_small);
			iv231=(ImageView) findViewById(R.id.ivH31_2);
			iv231.setBackgroundResource(R.drawable.lock_small);
			iv616=(ImageView) findViewById(R.id.ivH16_6);
			iv616.setBackgroundResource(R.drawable.lock_small);
			iv416=(ImageView) findViewById(R.id.ivH16_4);
			iv416.setBackgroundResource(R.drawable.lock_small);
			iv415=(ImageView) findViewById(R.id.ivH15_4);
			iv415.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>13){
			iv519=(ImageView) findViewById(R.id.ivH19_5);
			iv519.setBackgroundResource(R.drawable.unlock_small);
			
			iv524=(ImageView) findViewById(R.id.ivH24_5);
			iv524.setBackgroundResource(R.drawable.unlock_small);
			
			iv1226=(ImageView) findViewById(R.id.ivH26_12);
			iv1226.setBackgroundResource(R.drawable.unlock_small);

			iv213=(ImageView) findViewById(R.id.ivH13_2);
			iv213.setBackgroundResource(R.drawable.lock_small);
			iv214=(ImageView) findViewById(R.id.ivH14_2);
			iv214.setBackgroundResource(R.drawable.lock_small);
			iv413=(ImageView) findViewById(R.id.ivH13_4);
			iv413.setBackgroundResource(R.drawable.lock_small);
			iv613=(ImageView) findViewById(R.id.ivH13_6);
			iv613.setBackgroundResource(R.drawable.lock_small);
			iv418=(ImageView) findViewById(R.id.ivH18_4);
			iv418.setBackgroundResource(R.drawable.lock_small);
			iv419=(ImageView) findViewById(R.id.ivH19_4);
			iv419.setBackgroundResource(R.drawable.lock_small);
			iv518=(ImageView) findViewById(R.id.ivH18_5);
			iv518.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>14){
			iv27=(ImageView) findViewById(R.id.ivH7_2);
			iv27.setBackgroundResource(R.drawable.unlock_small);
			
			iv627=(ImageView) findViewById(R.id.ivH27_6);
			iv627.setBackgroundResource(R.drawable.unlock_small);
			iv915=(ImageView) findViewById(R.id.ivH15_9);
			iv915.setBackgroundResource(R.drawable.unlock_small);

			iv28=(ImageView) findViewById(R.id.ivH8_2);
			iv28.setBackgroundResource(R.drawable.lock_small);
			iv210=(ImageView) findViewById(R.id.ivH10_2);
			iv210.setBackgroundResource(R.drawable.lock_small);
			iv38=(ImageView) findViewById(R.id.ivH8_3);
			iv38.setBackgroundResource(R.drawable.lock_small);
			iv48=(ImageView) findViewById(R.id.ivH8_4);
			iv48.setBackgroundResource(R.drawable.lock_small);
			iv69=(ImageView) findViewById(R.id.ivH9_6);
			iv69.setBackgroundResource(R.drawable.lock_small);
			iv311=(ImageView) findViewById(R.id.ivH11_3);
			iv311.setBackgroundResource(R.drawable.lock_small);
		}
		if(sp.getMaxLevel()>15){
			iv49=(ImageView) findViewById(R.id.ivH9_4);
			iv49.setBackgroundResource(R.drawable.unlock_small);
			
			iv711=(ImageView) findViewById(R.id.ivH11_7);
			iv711.setBackgroundResource(R.drawable.unlock_small);
			iv104=(ImageView) findViewById(R.id.ivH4_10);
			iv104.setBackgroundResource(R.drawable.unlock_small);

			iv814=(ImageView) findViewById(R.id.ivH14_8);
			iv814.setBackgroundResource(R.drawable.lock_small);
			iv815=(ImageView) findViewById(R.id.ivH15_8);
			iv815.setBackgroundResource(R.drawable.lock_small);
			iv914=(ImageView) findViewById(R.id.ivH14_9);
			iv914.setBackgroundResource(R.drawable.lock_small);
			iv1215=(ImageView) findViewById(R.id.ivH15_12);
			iv1215.setBackgroundResource(R.drawable.lock_small);
			iv1214=(ImageView) findViewById(R.id.ivH14_12);
			iv1214.setBackgroundResource(R.drawable.lock_small);
		}
	}
	/**
	 * Posts the shared request fields to LOGIN_URL through JSONParser off the UI thread, then
	 * updates the menu on the UI thread from the reply; it is an inner class, so it reads and
	 * writes the activity's fields directly.
	 */
	class AttemptLogin extends AsyncTask<String, String, String> {
 
		boolean failure = false;
 
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh dialog is made on each run. Being cancelable only lets the user dismiss the
            // dialog; nothing here cancels the request itself.
            pDialog = new ProgressDialog(Menu.this);
            if("en".equals(sp.getLan()))
            	pDialog.setMessage(getResources().getString(R.string.update));
            else
            	pDialog.setMessage(getResources().getString(R.string.guncelle));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }
 
        /**
         * Checking for success or failure
         * */
        @Override
        protected String doInBackground(String... args) {
            // here Check for success tag
            int success;
            try {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // username is always sent. Upload mode adds level, season and achievement strings
                // 0 through 5, and rename mode adds only oldusername.
                params.add(new BasicNameValuePair("username", username));
                
                if(if_update_levels){
                	params.add(new BasicNameValuePair("level", maxLevel));
                	params.add(new BasicNameValuePair("season", season));
                	params.add(new BasicNameValuePair("achievement0", sp.getAchievementString(0)));
                	params.add(new BasicNameValuePair("achievement1", sp.getAchievementString(1)));
                	params.add(new BasicNameValuePair("achievement2", sp.getAchievementString(2)));
                	params.add(new BasicNameValuePair("achievement3", sp.getAchievementString(3)));
                	params.add(new BasicNameValuePair("achievement4", sp.getAchievementString(4)));
                	params.add(new BasicNameValuePair("achievement5", sp.getAchievementString(5)));
                }
                else
                	params.add(new BasicNameValuePair("oldusername", oldusername));
                
                Log.d("request!", "starting");
                // making HTTP request
                JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);
 
                // check your log for json response
                Log.d("Login attempt", json.toString());
 
                // json success tag
                success = json.getInt(TAG_SUCCESS);
                // Success code 1 marks the run as successful. Both branches return the server's
                // message text, so onPostExecute receives the message whether the request
                // succeeded or failed.
                if (success == 1) {
                    Log.d("Login Successful!", json.toString());
                    result_success=true;
                    return json.getString(TAG_MESSAGE);
                }
                else{
                    Log.d("Login Failure!", json.getString(TAG_MESSAGE));
                    return json.getString(TAG_MESSAGE);
 
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
     
			// Reached only after a JSONException; the null message suppresses the toast, and
			// result_success stays false.
			return null;
        }
 
        /**
         * Once the background process is done we need to  Dismiss the progress dialog asap
         * **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog
            pDialog.dismiss();
            // The message is shown as a toast only in rename mode; an upload shows no server text,
            // whatever the outcome.
            if (message != null && !if_update_levels){
                Toast.makeText(Menu.this, message, Toast.LENGTH_LONG).show();
            }
            
            // On success, upload mode clears its flag and opens the leaderboard. Rename mode
            // instead saves etName's current text as the player name, shows it on the label and
            // closes the popup. On failure only the mode flag is cleared, so a rename popup stays
            // open for another try.
            if(result_success){
            	
            	result_success=false;
            	if(if_update_levels){
    	        	if_update_levels=false;
    	        	actStart.startLB(getApplicationContext());
            	}
            	else{
	            	sp.setPlayerName(etName.getText().toString());
	        		twPlayerName.setText(sp.getPlayerName());
	        		popUp.dismiss();
            	}
            }
            else
            	if_update_levels=false;
        }
	}
}
