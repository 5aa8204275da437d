package com.telvilix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Test helper: the server replacement on the port the build reserved, and a user's way through the screens. */
public final class AppRun {

	private static AppServer server;

	private AppRun() {
	}

	/** The app's server replacement, started once on the loopback port that server.url names. */
	public static synchronized AppServer server() throws Exception {
		if (server == null) {
			server = AppServer.start(URI.create(System.getProperty("server.url")).getPort());
		}
		return server;
	}

	/** Stops the server replacement, so its port is closed until server() starts it again. */
	public static synchronized void stopServer() {
		server.stop();
		server = null;
	}

	/** Lets the main looper run for the given time, as the clock would. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Runs the main looper until the condition holds: work on other threads (the network) posts back to it. A
	 * camera's reconnection sleeps in real time on its threads and has taken over 20 s, hence the minute.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Launches the app from its launcher entry and lets the splash timer run. */
	public static Activity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
		idle(LauncherActivity.SPLASH_DISPLAY_TIME);
		return launcher;
	}

	/** The screen the given one started last, created and shown as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Types into the screen's own view. */
	public static void type(Activity screen, int id, String text) {
		((android.widget.EditText) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue(view.performClick());
	}
}
