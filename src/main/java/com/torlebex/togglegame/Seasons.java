/*
 * Shows the season selection screen, full-screen with the screen kept on, labelling two season
 * buttons in Turkish or English according to the stored language. It also shows the star count and
 * two perk counts read from Preferences. Taps on the season labels or the shop icon are routed
 * through ActStart to the matching screen. onResume re-reads the stars and perks so the values are
 * current each time the screen returns to the foreground.
 */
package com.torlebex.togglegame;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Seasons extends Activity implements OnClickListener {
	private ActStart actStart;
    private Preferences sp;
    private TextView tvSeason1, tvSeason2, tvStar, tvPerk1, tvPerk2 ;
    private String sezon;
    int toplamYildiz;
    private ImageView ivShop;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView is called, otherwise Android
    	// throws at runtime.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setContentView(R.layout.seasons);
    	//tanimlamalar
    	sp=new Preferences(getApplicationContext());
    	actStart=new ActStart();
    	// Any stored language other than "tr", including null, gives the English label; putting
    	// the literal first avoids a null dereference.
    	if("tr".equals(sp.getLan()))sezon="Sezon";else sezon="Season";
    	ivShop=(ImageView) findViewById(R.id.ivShop);
    	ivShop.setOnClickListener(this);
    	tvStar=(TextView) findViewById(R.id.tvLevelStar);//Yildiz sayisi
    	tvStar.setText(Integer.toString(sp.getStars()));
    	tvSeason1=(TextView) findViewById(R.id.tvSeason1);
    	// The label is split over two lines, for example "Season" above "1".
    	tvSeason1.setText(sezon+"\n"+"1");
    	tvSeason1.setOnClickListener(this);
    	tvSeason2=(TextView) findViewById(R.id.tvSeason2);
    	tvSeason2.setText(sezon+"\n"+"2");
    	tvSeason2.setOnClickListener(this);
    	getPerks();
    }
    /**
     * Looks up the perk views again on every call, so it works both from onCreate and from
     * onResume.
     */
    public void getPerks(){
    	tvPerk1=(TextView) findViewById(R.id.tvPerk1);
    	tvPerk1.setText(Integer.toString(sp.getPerk(1)));
    	tvPerk2=(TextView) findViewById(R.id.tvPerk2);
    	tvPerk2.setText(Integer.toString(sp.getPerk(2)));
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The season number passed to startLevels is 1 or 2, matching the label that was tapped.
		case R.id.tvSeason1:actStart.startLevels(getApplicationContext(),1);break;
		case R.id.tvSeason2:actStart.startLevels(getApplicationContext(),2);break;
		case R.id.ivShop:actStart.startShop(getApplicationContext());break;
		default:break;
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
    		// Back opens the menu and closes this screen; the key event is still passed on to the
    		// superclass afterwards.
    		actStart.menu(getApplicationContext());
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);
	}
	
	 protected void onResume() {
		 	super.onResume();
		 	// Counts are re-read from Preferences whenever the screen resumes, so changes made
		 	// while it was paused show up here.
		 	tvStar.setText(Integer.toString(sp.getStars()));
		 	getPerks();
	 }
}
