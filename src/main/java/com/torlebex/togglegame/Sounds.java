/*
 * Wraps a SoundPool that loads the clips once at construction and plays one of them for each
 * numeric code. It plays only when the stored sound setting is on, and unknown codes are silent.
 */
package com.torlebex.togglegame;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds {
	private int toggle, win, lose, swap,buton, star;
	private SoundPool sound;
	private Preferences sp;
	
	public Sounds(Context context){
		// At most 3 streams play together.
		sound=new SoundPool(3,AudioManager.STREAM_MUSIC,0);
		sp=new Preferences(context);
		loadSounds(context);
	}
	public void loadSounds(Context context) {
		// load returns the IDs that play needs; loading is asynchronous, so a play issued before
		// it finishes may be silent.
		toggle = sound.load(context, R.raw.toggle, 1);
		win = sound.load(context, R.raw.win1, 1);
		lose = sound.load(context, R.raw.fail, 1);
		swap=sound.load(context, R.raw.swap, 1);
		buton=sound.load(context, R.raw.buton, 1);

	}
	public void playToggle(int tus) {
		// The setting is read on every call, so switching sound off takes effect immediately
		// without rebuilding this object.
		if(sp.getSounds()){
			switch (tus) {
			case 1:
				// Plays at full volume on both channels, with priority 0, no loop and normal rate.
				sound.play(toggle, 1, 1, 0, 0, 1);
				break;
			case 0:// win olunca
				sound.play(win, 1, 1, 0, 0, 1);
				break;
			case 2:// lose olunca
				sound.play(lose, 1, 1, 0, 0, 1);
				break;
			case 3:
				sound.play(swap, 1, 1, 0, 0, 1);
				break;
			case 4:
				sound.play(buton, 1, 1, 0, 0, 1);
				break;
			case 5:
				sound.play(star, 1, 1, 0, 0, 1);
				break;
			default:
				
					break;
			}
		}
	}

}
