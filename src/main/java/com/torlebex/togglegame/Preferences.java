/*
 * Wraps one private SharedPreferences file with typed getters and setters for game settings and
 * progress: language, sounds, music, open levels, the move counter, score, per-level and total
 * stars, perks, achievements and replay counts. One editor is kept for the object's life and every
 * setter commits before returning. Getters return defaults for missing keys, such as "en" for the
 * language and true for sounds and music. Keys are built by joining a prefix with numbers.
 */
package com.torlebex.togglegame;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	Context _context;
	SharedPreferences sp;
	/**
	 * Created once in the constructor and shared by every setter; values put on it stay pending
	 * until the next commit.
	 */
	SharedPreferences.Editor editor;

	// Constructor
	public Preferences(Context cnx) {
		this._context = cnx;
		sp = _context.getSharedPreferences("secenekler", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * The dialog's buttons write false here before leaving; a missing key reads as false.
	 */
	public void setDialogStatus(Boolean status) {
		editor.putBoolean("dialog", status);
		editor.commit();
	}
	public void delDialogStatus() {
		editor.remove("dialog");
		editor.commit();
	}
	public boolean getDialogStatus() {
		return sp.getBoolean("dialog", false);
	}

	public void setPlayerName(String name) {
		editor.putString("player_name", name);
		editor.commit();
	}
	
	public String getPlayerName() {
		return sp.getString("player_name", "");
	}
	
	public void setSounds(boolean choose) {
		editor.putBoolean("sounds", choose);
		editor.commit();
	}

	public boolean getSounds() {
		return sp.getBoolean("sounds", true);
	}

	public void setMusic(boolean choose) {
		editor.putBoolean("music", choose);
		editor.commit();
	}

	public boolean getMusic() {
		return sp.getBoolean("music", true);
	}

	/**
	 * Keys are "level" plus the number, and a missing one reads as false; resetGame sets levels 2
	 * to 17 back to false.
	 */
	public boolean getLevels(int level) {
		return sp.getBoolean("level" + Integer.toString(level), false);
	}

	public void openLevels(int level) {
		editor.putBoolean("level" + Integer.toString(level), true);
		editor.commit();
	}

	public void setMaxLevel(int choose) {
		editor.putInt("maxLevel", choose);
		editor.commit();
	}

	public int getMaxLevel() {
		return sp.getInt("maxLevel", 1);
	}

	/**
	 * Reads the stored counter, starting from 0 if missing, and writes it back one higher;
	 * delMoves subtracts one the same way, and clearMoves removes the key so getMoves returns 0
	 * again.
	 */
	public void moves() {
		editor.putInt("moves", sp.getInt("moves", 0) + 1);
		editor.commit();
	}

	public void delMoves() {
		editor.putInt("moves", sp.getInt("moves", 0) - 1);
		editor.commit();
	}
	public void clearMoves() {
		editor.remove("moves");
		editor.commit();
	}

	public int getMoves() {
		return sp.getInt("moves", 0);
	}

	public void setScore(int skor) {
		editor.putInt("score", skor);
		editor.commit();
	}

	public int getScore() {
		return sp.getInt("score", 0);

	}

	public int getLeastMoves() {
		return sp.getInt("leastmove", 0);
	}

	public int getLeastMovesLevel() {
		return sp.getInt("leastmoveLevel", 0);
	}

	/**
	 * Keeps the total as the sum of each level's best rating. A positive qty counts only if it
	 * beats the stored best: with level 5 at 1 star and qty 3, the total grows by 2 and level 5
	 * stores 3, and a later qty of 2 changes nothing. qty 0 ignores level and resets the total and
	 * the keys for levels 1 to 17.
	 */
	public void sumStars(int qty, int level) {

		if (qty == 0) {
			editor.putInt("stars", qty);
			for (int i = 1; i < 18; i++) {
				editor.putInt(Integer.toString(i) + ".level", 0);
			}
		} else {
			if (sp.getInt(Integer.toString(level) + ".level", 0) < qty) {
				editor.putInt("stars", sp.getInt("stars", 0) + qty
						- sp.getInt(Integer.toString(level) + ".level", 0));
				editor.putInt(Integer.toString(level) + ".level", qty);
			}
		}

		editor.commit();
	}

	public int getStars() {
		return sp.getInt("stars", 0);
	}

	public int getLevelStars(int level) {
		return sp.getInt(Integer.toString(level) + ".level", 0);
	}

	/**
	 * The price is 10 divided by perk in integer arithmetic: perk 1 costs 10 stars, perk 2 costs 5
	 * and perk 3 costs 3. perk must not be 0.
	 */
	public void buyPerks(int perk) {
		editor.putInt("stars", getStars() - (10 / perk));
		editor.commit();
	}

	/**
	 * The new count is only put on the editor here; the commit inside buyPerks saves it along with
	 * the star deduction.
	 */
	public void buyPerk(int perk) {

		editor.putInt("perk" + Integer.toString(perk), getPerk(perk) + 1);

		buyPerks(perk);
		editor.commit();
	}

	public int getPerk(int perk) {

		return sp.getInt("perk" + Integer.toString(perk), 0);
	}

	public void usePerk(int perk) {

		editor.putInt("perk" + Integer.toString(perk), getPerk(perk) - 1);
		editor.commit();
	}
	
	public void resetGame() {
		// Commits on each pass; setMaxLevel(1) and sumStars(0, 0) then reset progress and stars,
		// and the key for level 1 is not touched.
		for (int i = 2; i <18; i++) {
			editor.putBoolean("level" + Integer.toString(i), false);
			editor.commit();
		}
		setMaxLevel(1);
		sumStars(0, 0);
	}
	
	public void changeLan(String change){
		editor.putString("Lan", change);
		editor.commit();
	}
	
	public String getLan(){
		return sp.getString("Lan", "en");
	}
	
	public void setAchievement(int achievementNumber){
		editor.putBoolean("achievement"+Integer.toString(achievementNumber), true);
		editor.commit();
	}
	
	public boolean getAchievement(int achievementNumber){
		return sp.getBoolean("achievement"+Integer.toString(achievementNumber), false);
	}
	
	public String getAchievementString(int achievementNumber){
		if(sp.getBoolean("achievement"+Integer.toString(achievementNumber), false)){
			return "1";
		}else{
			return "0";
		}
		
	}
	
	/**
	 * Sets the flag on first use only; checkAchievement reads it for achievements 3 and 4.
	 */
	public void useFirstPerk(int perkNo){
		if(!getUseFirstPerk(perkNo))
		{
			editor.putBoolean("first_perk"+Integer.toString(perkNo), true);
			editor.commit();
		}
	}
	
	public boolean getUseFirstPerk(int perkNo){
		return sp.getBoolean("first_perk"+Integer.toString(perkNo), false);
	}
	
	/**
	 * Counting stops at 10, so further calls leave a level with 10 replays unchanged. The key
	 * joins the season and level digits directly.
	 */
	public void setLevelReplayTimes(int season, int level){
		if(getLevelReplayTimes(season, level) < 10){
			editor.putInt("replay_level"+Integer.toString(season)+Integer.toString(level), getLevelReplayTimes(season, level) + 1);
			editor.commit();
		}
	}
	
	public int getLevelReplayTimes(int season, int level){
		return sp.getInt("replay_level"+Integer.toString(season)+Integer.toString(level), 0);
	}
}
