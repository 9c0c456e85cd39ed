/*
 * Fills a tweet text box from the extras of the starting Intent and posts it to Twitter in the
 * background. When no authorization is stored, it first sends the user to
 * PrepareRequestTokenActivity. onCreate reads the extras and checks connectivity, onResume calls
 * edit to write the localized score or badge message, and the tweet button runs checkNetworkStatus
 * and then either sendTweet or the authorization screen. sendTweet goes through a Handler on the
 * UI thread to start TweetIt, whose background step appends the hashtag and sends the text, then
 * on success posts a toast and finishes the activity.
 */
package com.torlebex.togglegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * Lets the user compose and post a tweet, starting Twitter authorization
 * when it is still needed.
 */
public class AndroidTwitterSample extends Activity implements View.OnClickListener {
    private static final String TAG = "Twitter";

    private SharedPreferences prefs;
    private TextView tweetText;
    private Button tweet;
    private ProgressDialog pDialog;
    /**
     * Appended to every sent tweet; edit clears it for badge messages, whose text already carries
     * the hashtag.
     */
    private String hastagToggle=" #ToggleIt";
    /**
     * Created together with the activity on the main thread, so runnables posted to it from
     * TweetIt's background step run on that thread.
     */
    private final Handler mTwitterHandler = new Handler();
    private int[] badgesEnString = new int[] { 
			R.string.achievement0, R.string.achievement1, 	
			R.string.achievement2, R.string.achievement3, 
			R.string.achievement4, R.string.achievement5, 	
			R.string.achievement6, R.string.achievement7 
 	   };
    private int[] badgesTrString = new int[] { 
			R.string.tr_achievement0, R.string.tr_achievement1, 	
			R.string.tr_achievement2, R.string.tr_achievement3, 
			R.string.tr_achievement4, R.string.tr_achievement5, 	
			R.string.tr_achievement6, R.string.tr_achievement7 
 	   };
 	String message = " Error :(";
	private Preferences sp;
	private Bundle bundle;
    private Handler handler;
    private Message msg;
    
	private android.app.AlertDialog alertDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        Log.i(TAG, "Loading TweetToTwitterActivity");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_main);		
		// permitAll stops StrictMode from raising errors for network calls made on this thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		
		sp = new Preferences(getApplicationContext());
		
		bundle = this.getIntent().getExtras();
		
		tweetText = (TextView)findViewById(R.id.etTW);
        tweet = (Button) findViewById(R.id.tweet_button);        
        // Limits the text box to 105 characters; the hashtag is added on top of that only at send
        // time.
        tweetText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(105) });
        tweet.setOnClickListener(this);
        
        // This check runs once, when the screen opens. With a connection but no stored
        // authorization, the user goes straight to the authorization screen; when offline, the
        // alert from checkNetworkStatus is shown instead.
        if(checkNetworkStatus()==0 && !TwitterUtils.isAuthenticated(prefs)){
            Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
            i.putExtra("tweet_msg", "Sample");
            startActivity(i);
        }        
    }
    
    public void edit(){
    	 
    	try{
    		
    		tweetText = (EditText)findViewById(R.id.etTW);
    		
		    // The catch silently swallows any failure here, such as missing extras or a badge
		    // index outside 0 to 7, and the text box is left as it was.
		    if (bundle.getBoolean("ac")){
		    	hastagToggle="";
		    	
		    	if("en".equals(sp.getLan()))
		    	tweetText.setText("I just unlocked the '"+getResources().getString(badgesEnString[bundle.getInt("badge")])+"' badge on #ToggleIt");
		    	else 
		    	tweetText.setText("#ToggleIt 'de '"+getResources().getString(badgesTrString[bundle.getInt("badge")])+"' rozetini kazandım!");
		    }
		    
		    else{
		    	
		    	if("en".equals(sp.getLan()))
		    	tweetText.setText("I've just got " + bundle.getString("score")+" points with " + bundle.getString("moves")+"\nmoves on Level " + bundle.getString("level"));
		    	
		    	else
		    	tweetText.setText(bundle.getString("level")+". bölümü "+bundle.getString("score")+" puanla ve "+bundle.getString("moves")+"\n"
		    			+"hamle ile geçtim.");
		    }
    		
	    }catch (Exception e) {}		   
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Arrived at onResume");
        try{
        	// edit runs on every resume, so text typed before leaving for authorization is
        	// replaced by the generated message.
        	edit();
        }catch(Exception e){
        	Toast.makeText(this, "Twitter error.", Toast.LENGTH_SHORT).show();
        }
    }
    
    public void updateLoginStatus(){
        tweetText.setText("Logged into Twitter : " + TwitterUtils.isAuthenticated(prefs));
    }
    
    public void sendTweet(){
    	    	
    	// Sends a single message with arg1 set to 1 to handler. The handler is assigned below,
    	// before t.start(), so run never reads null or a handler from an earlier call.
    	Thread t = new Thread(){
		      public void run(){    	    			    			
		            try {
		            	msg = new Message();
	                    msg.arg1=1; 
	                    handler.sendMessage(msg);
		            
		            }catch (Exception ex) {ex.printStackTrace(); }
		            }
		      };
	       
	      // Built on the calling UI thread, so handleMessage, and with it TweetIt.execute, runs on
	      // that thread, as AsyncTask requires.
	      handler = new Handler(new Handler.Callback(){

	            @Override
	            public boolean handleMessage(Message msg) {
	               
	            	if(msg.arg1==1){
	            		
	            		new TweetIt().execute();
	            	}
	            		
	            return false;
	            	}
	            });    	

	      t.start();
    }    
        
    private void clearCredentials(){
        // Removes both stored OAuth keys in one synchronous commit.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove("oauth_token");
        edit.remove("oauth_token_secret");
        edit.commit();
    }

    
    /**
     * Called when the user presses the send tweet button.
     * 
     * @param v The current View
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tweet_button:{
                // When offline, nothing happens beyond the alert that checkNetworkStatus shows.
                // When online, an authorized user sends the tweet; otherwise the authorization
                // screen opens.
                if(checkNetworkStatus()==0){
                	
                	 if(TwitterUtils.isAuthenticated(prefs)){
                		 sendTweet();
                		 break;
                	  }
                	 Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
                     i.putExtra("tweet_msg", "Sample");
                     startActivity(i);
                }                
                
                 
            }
            break;
        }
    }
    
	public int checkNetworkStatus() {	
		
		// Returns 0 when Wi-Fi is available or mobile data is enabled, and 1 otherwise. The
		// localized alert is shown only in the second case, and every call builds a new dialog.
		int checkValue=0;
		
		alertDialog = new AlertDialog.Builder(this).create();

		if("en".equals(sp.getLan())){
			alertDialog.setTitle("Internet");
			alertDialog.setMessage("Check your network connection.");
		}
		else{
			alertDialog.setTitle("Internet");
			alertDialog.setMessage("Internet bağlantınızı kontrol ediniz.");
		}
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if ((mWifi.isAvailable() || isMobileDataEnabled())) {

		} else {
			checkValue = 1;
			alertDialog.show();
		}
		
		return checkValue;
	}
	
	// Reads the hidden getMobileDataEnabled() of ConnectivityManager via reflection
	public Boolean isMobileDataEnabled(){
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    try {
	        Class<?> c = Class.forName(cm.getClass().getName());
	        Method m = c.getDeclaredMethod("getMobileDataEnabled");
	        m.setAccessible(true);
	        return (Boolean)m.invoke(cm);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}
    
    public class TweetIt extends AsyncTask<Void, Void, Boolean> {
    	
    	@Override
        protected void onPreExecute() {
    		
            super.onPreExecute();
       
            pDialog = new ProgressDialog(AndroidTwitterSample.this);
            if("en".equals(sp.getLan()))
            pDialog.setMessage("Tweeting...");
            else
            pDialog.setMessage("Tweet atılıyor...");	
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }    	
    	
    @Override
    protected Boolean doInBackground(Void... params) {   	    	
       
        try {
        	   // Reads the text box from the background thread and sends it with hastagToggle
        	   // appended, so a badge tweet goes out without the extra hashtag.
        	   TwitterUtils.sendTweet(prefs, tweetText.getText().toString()+hastagToggle);   	
        } catch (Exception ex) {	
            ex.printStackTrace();
            // A tweet that was not sent shows no success and keeps the screen open.
            return null;
        }
        
        // Reached only when sendTweet returned without throwing. The toast has to be posted
        // because this step runs off the main thread.
        mTwitterHandler.post(mUpdateTwitterNotification);
		finish();
        
    
        // Both paths return null, so onPostExecute cannot tell success from failure by its
        // argument.
        return null;	
       }	
    	@Override
        protected void onPostExecute(final Boolean success) {
    		
    		super.onPostExecute(success);
    		// After a sent tweet finish() was already called in the background, so the dialog is
    		// dismissed while the activity is closing.
    		pDialog.dismiss();
    	}

    }
    
    final Runnable mUpdateTwitterNotification = new Runnable() {
	    public void run() {
	    	
	    	// Runs on the main thread through mTwitterHandler; as with the other texts, only "en"
	    	// selects English.
	    	if("en".equals(sp.getLan()))
	    		Toast.makeText(getBaseContext(), "Tweeted Successfully!", Toast.LENGTH_LONG).show();
	    	else 
	    		Toast.makeText(getBaseContext(), "Tweet Gönderildi! ", Toast.LENGTH_LONG).show();
	    }
	};

}
