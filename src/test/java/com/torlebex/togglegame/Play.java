package com.torlebex.togglegame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, its Android host, with the stand-ins of stubs/ running, and
 * prints what the launcher screen shows. Run: mvn -q test -Dtest=Play
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void start() throws Exception {
		// Play does not extend Host, so it starts the servers itself and nothing closes its
		// screen.
		Host.start();
		Activity screen = Host.launch();
		System.out.println(screen.getClass().getSimpleName() + " shows:");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden views and everything under them are skipped. An empty text field prints its hint
		// in parentheses.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0)
				System.out.println("  " + text.getText());
			else if (text.getHint() != null)
				System.out.println("  (" + text.getHint() + ")");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
