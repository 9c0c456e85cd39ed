/*
 * Builds and starts the Intents that move between the game's screens and out to Twitter and the
 * Play Store. Each method overwrites the one shared intent field, sets extras and flags, and
 * starts it at once, so no call depends on an earlier one. Each adds FLAG_ACTIVITY_NEW_TASK, which
 * lets the caller pass an application Context or another non-Activity Context.
 */
package com.torlebex.togglegame;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActStart {

	Intent intent;

	public void LevelReplay(Context context, int season, int level) {

		switch (season) {
		case 1:
			intent = new Intent(context, Season1.class);
			break;
		case 2:
			intent = new Intent(context, Season2.class);
			break;
		default:
			break;
		}
		// The season screen receives the level number under the "level" extra; CLEAR_TOP closes
		// any screens stacked above an existing instance of that screen.
		intent.putExtra("level", level);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void menu(Context context) {
		 intent = new Intent(context, Menu.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 context.startActivity(intent);
		
	}
	

	public void startHow(Context context) {
		
		intent = new Intent(context, HowToPlay.class);
		// HowToPlay serves three screens and tells them apart by "HowCre": startHow sends 1,
		// startCredits sends 2 and startShop sends 3.
		intent.putExtra("HowCre", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public void startShop(Context context) {
		
		intent = new Intent(context, HowToPlay.class);
		intent.putExtra("HowCre", 3);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public void startSeasons(Context context) {
				
		intent = new Intent(context, Seasons.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startLevels(Context context, int season) {

		intent = new Intent(context, Levels.class);
		// Levels receives the chosen season under the "season" extra.
		intent.putExtra("season", season);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startCredits(Context context) {
		
		intent = new Intent(context, HowToPlay.class);
		intent.putExtra("HowCre", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public void startLB(Context context) {
		
		intent = new Intent(context, LeaderBoards.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(intent);
	}

	public void openTwitter(Context context) {

		// Try the Twitter app first, fall back to the web profile
		try {
			// If no installed app handles the twitter scheme, startActivity throws
			// ActivityNotFoundException, and the catch opens the same profile in a browser.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleuser"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		} catch (Exception e) {

			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/exampleuser"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	public void openAndroid(Context context) {

		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * AndroidTwitterSample.edit reads these extras: "ac" picks the badge message over the score
	 * message, and "badge" indexes its badge-name arrays, so it has to be between 0 and 7 when
	 * "ac" is true.
	 */
	public void tweetIt(Context context, String score, String moves, String level, Boolean achievement, Integer badgeNo) {
		intent = new Intent(context, AndroidTwitterSample.class);
		intent.putExtra("score", score);
		intent.putExtra("moves", moves);
		intent.putExtra("level", level);
		intent.putExtra("ac", achievement);
		intent.putExtra("badge", badgeNo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}
	
	public void openAchievements(Context context){
		
		intent = new Intent(context, Achievements.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
