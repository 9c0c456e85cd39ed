package com.torlebex.togglegame;

import android.content.Context;

public class Score {
int score;
Preferences sp;

	public Score(Context cnx) {
		sp = new Preferences(cnx);
	}
	public int calScore(int time, int level ){
		
		// Score falls with the square root of moves. For example, 4 moves and time 10 give (1/2) *
		// 10 * 100 = 500.
		score = (int) ((1/Math.sqrt(Math.max(sp.getMoves(), 1)))*(time)*100);
		
		return score;
	}
	public int calScore2(int maxLevelMoves){
		// A win before any move (Take One Out) is scored as one move, as in calScore.
		int moves = Math.max(sp.getMoves(), 1);
		
		int sub = maxLevelMoves - moves;
		
		
		// Finishing at exactly the max move count still yields a nonzero factor.
		if(sub == 0){ sub = 1;}
		
		score = (int) ((sub * 1000) * ((double) maxLevelMoves / moves));
		
		return score;
	}
}
