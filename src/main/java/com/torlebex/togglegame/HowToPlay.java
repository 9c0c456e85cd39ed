/*
 * Shows one of three screens in a single layout, picked by the integer extra "HowCre": 1 fills the
 * three how-to-play texts in a custom font, 2 shows credits with two image links, and 3 turns the
 * layout into a perk shop. All texts are chosen once in onCreate from the stored language, English
 * for "en" and Turkish otherwise. The two links open pages through ActStart only when
 * checkNetworkStatus passes. In the shop, the perk images set perkNo and the shop text, and the
 * buy button spends stars through Preferences and then refreshes the owned-perk counts with
 * getPerks.
 */
package com.torlebex.togglegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class HowToPlay extends Activity implements View.OnClickListener{

	private ImageView ivG;
	private ImageView ivTW;
	private Typeface font;
	private TextView tvhow;
	private TextView tv1R1P;
	private TextView tvEnd;
	private String how;
	private String how2;
	private String how3;
	private String cre;
	private String buy;
	private String enough;
	private String perk1;
	private String perk2;
	private String projects;
	private TextView tvCre;
	private TextView tvFind;
	private Preferences sp;
	private TextView tvShop;
	private ImageView ivPerk1;
	private ImageView ivPerk2;
	private TextView tvPerk1;
	private TextView tvPerk2;
	private Button btnBuy;
	/**
	 * Perk picked in the shop, 1 or 2; it starts at 1 in the shop branch and is what the buy
	 * button passes to buyPerks.
	 */
	private int perkNo;
	private Bundle extras;
	/**
	 * Created only in the credits branch, which is also the only branch that registers the two
	 * link listeners that use it.
	 */
	private ActStart actStart;
	private RelativeLayout rlPerks;
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// TO REMOVE THE TITLE BAR AND GO FULLSCREEN
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView below, or Android throws when the
	    // feature is requested after content is added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//TO KEEP THE SCREEN ON
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// OR-ing the flag keeps the window's other flags intact.
		attrs.flags |= LayoutParams.FLAG_KEEP_SCREEN_ON;
		this.getWindow().setAttributes(attrs);
		
		setContentView(R.layout.how_to_play);
		
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
		
		extras = getIntent().getExtras();
		sp = new Preferences(this.getApplicationContext());
		
		// Any value other than "en", including null, selects the Turkish texts.
		if("en".equals(sp.getLan()))
		{
			how = "Welcome!\nIt's really easy to Toggle.We have"
				+ " just one rule and one purpose.\n";

			how2 = "Rule: If you touch a button,it will toggle itself "
				     +"as well as all \nof its adjacent buttons.\n"
				     +"Purpose: Our aim is to turn all the lights off in time.\n";

	
			how3 = "That's it.Let's Toggle It!";
			cre = "Toggle It is designed & created by Alex Morgan.\n"+"App icon by Sam Carter";
			projects = "Find out more about my projects:";
			buy = "Buy It";
			enough="You don't have enough stars for perks!";
			perk1 = " Take One Out : Toggle"
					+ " off the last one , usable when there's only one light left.\n\n\n 10 stars";
			perk2 = " More Move : Gain extra moves for "
					+ "your current level, usable for Season 2.\n\n\n 5 stars";
		}
		
		else
		{
			how = "Merhaba!\nToggle It oynamak çok kolay ve eğlenceli.Sadece\n"+
					"bir kuralımız ve amacımız var.\n";
			how2 = "Kural: Bir butona bastığımızda,o buton kendisini ve en\n"+
					"yakınındaki butonları tersleyecektir.Yani buton\n"+
							" ışığı yanıyorsa söndürecek,sönük ise yanmasını sağlayacaktır.\n"+
					"Amaç: Tüm butonların ışığını söndürmek.\n";
			how3 = "Hepsi bu kadar.Hadi Toggle'la!";
			cre = "Toggle It oyunu Alex Morgan tarafından geliştirilmiştir.\n"+
			"Uygulama ikonu Sam Carter tarafından dizayn edilmiştir.";
			projects = "Projelerimizden haberdar olmak için:";
			buy="Satın Al";
			enough="Yeterli yıldızınız yok!";
			perk1= " Take One Out : Son kalan butonu "
					+ "söndürmenizi sağlar,yalnızca tek bir buton yanıyorsa çalışır.\n\n\n 10 yıldız";
			perk2= " More Move : Fazladan hamle hakkı "
					+ "kazanmanızı sağlar, sadece 2.sezonda kullanılabilir.\n\n\n 5 yıldız";
		}

		// Bundle.getInt returns 0 for a missing key, and 0 or any value outside 1 to 3 matches no
		// case, so the layout stays as inflated with no texts set.
		int howNo = extras.getInt("HowCre");
		switch (howNo) {
		case 1:
			
			font = Typeface.createFromAsset(getAssets(),"fonts/robot.ttf");
			
			tvhow = (TextView) findViewById(R.id.tvHow);
			tvhow.setTypeface(font);
			
			tv1R1P = (TextView) findViewById(R.id.tv1R1P);
			tv1R1P.setTypeface(font);

			tvEnd = (TextView) findViewById(R.id.tvHowEnd);
			tvEnd.setTypeface(font);
			
			tvhow.setText(how);
			tv1R1P.setText(how2);
			tvEnd.setText(how3);
			break;
		case 2:
			
			tvhow = (TextView) findViewById(R.id.tvHow);
			tvhow.setVisibility(View.GONE);
			
			tv1R1P = (TextView) findViewById(R.id.tv1R1P);
			tv1R1P.setVisibility(View.GONE);

			tvEnd = (TextView) findViewById(R.id.tvHowEnd);
			tvEnd.setVisibility(View.GONE);
			
			tvCre = (TextView) findViewById(R.id.tvCredits);
			tvCre.setVisibility(View.VISIBLE);
			
			tvFind = (TextView) findViewById(R.id.tvFind);
			tvFind.setVisibility(View.VISIBLE);
			
			ivTW = (ImageView) findViewById(R.id.ivTW);
			ivTW.setVisibility(View.VISIBLE);
			
			ivG = (ImageView) findViewById(R.id.ivG);
			ivG.setVisibility(View.VISIBLE);
			
			ivTW.setOnClickListener(this);
			ivG.setOnClickListener(this);
			
			tvCre.setText(cre);
			tvFind.setText(projects);
			actStart=new ActStart();


			break;
		case 3:
			
			rlPerks = (RelativeLayout) findViewById(R.id.rlPerks);
			// Resource id 0 removes the background of the perk container.
			rlPerks.setBackgroundResource(0);
			
			tvhow = (TextView) findViewById(R.id.tvHow);
			tvhow.setVisibility(View.GONE);
			
			tv1R1P = (TextView) findViewById(R.id.tv1R1P);
			tv1R1P.setVisibility(View.GONE);

			tvEnd = (TextView) findViewById(R.id.tvHowEnd);
			tvEnd.setVisibility(View.GONE);
			
			tvCre = (TextView) findViewById(R.id.tvCredits);
			tvCre.setVisibility(View.GONE);
			
			tvFind = (TextView) findViewById(R.id.tvFind);
			tvFind.setVisibility(View.GONE);
			
			ivTW = (ImageView) findViewById(R.id.ivTW);
			ivTW.setVisibility(View.GONE);
			
			ivG = (ImageView) findViewById(R.id.ivG);
			ivG.setVisibility(View.GONE);
			
			
			tvShop = (TextView) findViewById(R.id.tvShop);
			tvShop.setText(perk1);
			// perkNo starts at 1 to match perk1's text here and its highlighted image just below.
			perkNo=1;
			tvShop.setVisibility(View.VISIBLE);
			
			ivPerk1 = (ImageView) findViewById(R.id.ivPerk1);
			ivPerk1.setBackgroundResource(R.drawable.a_perk1);
			ivPerk1.setVisibility(View.VISIBLE);
			ivPerk1.setOnClickListener(this);
			
			tvPerk1 = (TextView) findViewById(R.id.tvPerk1);
			tvPerk2 = (TextView) findViewById(R.id.tvPerk2);
			// getPerks writes into tvPerk1 and tvPerk2, so it must come after both lookups above.
			getPerks();
			
			ivPerk2 = (ImageView) findViewById(R.id.ivPerk2);
			ivPerk2.setVisibility(View.VISIBLE);
			ivPerk2.setOnClickListener(this);
			
			btnBuy = (Button) findViewById(R.id.btnBuy);
			btnBuy.setText(buy);
			btnBuy.setVisibility(View.VISIBLE);
			btnBuy.setOnClickListener(this);
			
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTW:
			// checkNetworkStatus returns 0 when wifi is available or mobile data is on; otherwise
			// it has already shown its dialog and no page opens.
			if(checkNetworkStatus()==0) actStart.openTwitter(this.getApplicationContext());
			break;

		case R.id.ivG:
			if(checkNetworkStatus()==0) actStart.openAndroid(this.getApplicationContext());
			break;

		// Choosing a perk highlights its image, swaps the other to its dimmed drawable and shows
		// the chosen perk's description.
		case R.id.ivPerk1:
			perkNo=1;
			ivPerk1.setBackgroundResource(R.drawable.a_perk1);
			ivPerk2.setBackgroundResource(R.drawable.perk22);
			tvShop.setText(perk1);
			break;
			
		case R.id.ivPerk2:
			perkNo=2;
			ivPerk2.setBackgroundResource(R.drawable.a_perk2);
			ivPerk1.setBackgroundResource(R.drawable.perk12);
			tvShop.setText(perk2);
			break;
			
		case R.id.btnBuy:
			// The counts are re-read after buying so the labels show the stored totals.
			buyPerks(perkNo);
			getPerks();
			break;
		}
	}

	/**
	 * Shows the owned count of each perk as read from Preferences.
	 */
	public void getPerks() {
		tvPerk1.setText(Integer.toString(sp.getPerk(1)));
		
		tvPerk2.setText(Integer.toString(sp.getPerk(2)));
	}

	public void buyPerks(int perkNo) {
		// The threshold is 10/perkNo minus one, so perk 1 needs more than 9 stars (at least 10)
		// and perk 2 more than 4 (at least 5), matching the prices in the perk texts.
		if(sp.getStars()>(10/perkNo)-1)
		{
			sp.buyPerk(perkNo);
		}
		else Toast.makeText(getApplicationContext(), enough, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Returns 0 when a connection looks possible and 1 after showing the dialog when neither wifi
	 * is available nor mobile data is enabled.
	 */
	public int checkNetworkStatus()
	{
		int messageNo=0;


		// The dialog is built on every call but shown only in the failing case.
		alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setTitle("Internet");

		alertDialog.setMessage("Check your wifi connection.");

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (!mWifi.isAvailable() && !isMobileDataEnabled())
		{  
			messageNo=1;
			alertDialog.show();
		}

		return messageNo;
	}

	/**
	 * Reads the mobile data setting through reflection on the getMobileDataEnabled method of the
	 * ConnectivityManager class. If the lookup or call throws, the stack trace is printed and false
	 * is returned.
	 */
	public Boolean isMobileDataEnabled() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		try {
			// getDeclaredMethod searches only the runtime class itself, and setAccessible lets the
			// call proceed even if the method is not public.
			Class<?> classManager = Class.forName(cm.getClass().getName());
			Method method = classManager.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true);

			return (Boolean) method.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	} 

}
