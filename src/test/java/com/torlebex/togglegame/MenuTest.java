package com.torlebex.togglegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@Test
	public void launcherOpensMenuWithItsTexts() throws Exception {
		Activity menu = Host.launch();
		assertEquals(Menu.class, menu.getClass());
		assertEquals("Play", ((Button) menu.findViewById(R.id.btnPlay)).getText().toString());
		assertEquals("Levels", ((Button) menu.findViewById(R.id.btnLevels)).getText().toString());
		assertEquals("Player name", ((TextView) menu.findViewById(R.id.twPlayerName)).getHint().toString());
	}
}
