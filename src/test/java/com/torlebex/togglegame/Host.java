package com.torlebex.togglegame;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.GameService;
import stubs.TwitterApi;

/**
 * The host's side of a run: the device's media framework, the stand-ins of stubs/ with the
 * settings that point the app at them (the JVM's proxy for the web service, twitter4j's own
 * settings for Twitter), and starting screens as Android does. The tests run on it.
 */
public class Host {
	static GameService service;
	static TwitterApi twitter;
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	public static void start() throws IOException {
		// Set on every call, before the early return, because Robolectric resets shadow state for
		// each test. The servers start only once per JVM.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
		if (service != null)
			return;
		// Port 0 lets the system pick a free port.
		service = new GameService(0);
		twitter = new TwitterApi(0);
		// http.proxyHost applies only to plain http. So every http URL the app opens, whatever its
		// host, reaches the service.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(service.port()));
		// twitter4j reads its own proxy settings. Its URLs below are http, so they go through this
		// proxy.
		System.setProperty("twitter4j.http.proxyHost", "127.0.0.1");
		System.setProperty("twitter4j.http.proxyPort", Integer.toString(twitter.port()));
		System.setProperty("twitter4j.oauth.consumerKey", "toggle-it-consumer");
		System.setProperty("twitter4j.oauth.consumerSecret", "toggle-it-consumer-secret");
		System.setProperty("twitter4j.restBaseURL", "http://api.twitter.example/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://api.twitter.example/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", "http://api.twitter.example/oauth/authorize");
		System.setProperty("twitter4j.oauth.accessTokenURL", "http://api.twitter.example/oauth/access_token");
	}

	@Before
	public void startHost() throws IOException {
		start();
	}

	@After
	public void closeScreens() {
		close();
	}

	/** Starts the launcher activity that the packaged manifest names, as the host does. */
	static Activity launch() throws ClassNotFoundException {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torlebex.togglegame");
		return open(launch);
	}

	/** Starts the activity that an intent names. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// setup() brings the activity up to resumed and visible. Each controller is kept so that
		// close() can end it.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Hands a screen that a test opened a new intent, as the host does for a singleTask one. */
	static void newIntent(Activity screen, Intent intent) {
		for (ActivityController<?> controller : opened)
			if (controller.get() == screen)
				controller.newIntent(intent);
	}

	/** Ends the screens a test opened, which stops their timers. */
	static void close() {
		// Ends screens in lifecycle order. A screen the app already finished throws and is
		// skipped.
		for (ActivityController<?> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyEnded) {
			}
		}
		opened.clear();
	}

	/** Opens a level of a season as the game does. */
	static <T extends Activity> T level(int season, int level) throws ClassNotFoundException {
		new ActStart().LevelReplay(RuntimeEnvironment.getApplication(), season, level);
		return open(started());
	}

	/** Cell i of a board (0 is the top left, six a row). */
	static View cell(Activity board, int i) {
		// Ids start at tg1, so i = 7 is tg8: second row, second column.
		return board.findViewById(board.getResources().getIdentifier("tg" + (i + 1), "id", board.getPackageName()));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static boolean lit(View cell) {
		// A cell counts as lit when its background came from R.drawable.lock.
		return background(cell) == R.drawable.lock;
	}

	/** The view of the dialog that the screen shows under a tag, once it is up. */
	static View dialog(FragmentActivity screen, String tag) throws InterruptedException {
		FragmentManager fm = screen.getSupportFragmentManager();
		// A dialog fragment is committed later on the main looper, so this waits for both the
		// fragment and its view.
		waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
		return fm.findFragmentByTag(tag).getView();
	}

	/** The next screen that the app asked the host to start. */
	static Intent started() {
		// Consumes the intent; gives null when nothing more was started.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Preferences prefs() {
		return new Preferences(RuntimeEnvironment.getApplication());
	}

	/** The drawable resource that a view's background was set from. */
	static int background(View view) {
		return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** No Wi-Fi; mobile data stays unknown to the app. */
	static void offline() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, false));
	}

	/** Runs the main looper, as a device does, until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		// At most 2000 rounds of 5 ms, about 10 s. It returns even if the condition never held, so
		// callers assert it afterwards.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(5);
			looper.idle();
		}
		// One more idle, so work posted by the last step also runs.
		looper.idle();
	}
}
