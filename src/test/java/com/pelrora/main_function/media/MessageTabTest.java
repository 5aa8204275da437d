package com.pelrora.main_function.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrora.account.SignInTest;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.AlarmEventsTest;
import com.pelrora.main_function.live.PlayBackActivity;
import com.pelrora.main_function.live.PlayBackV2Activity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The messages tab (job N1): a camera's alarm records of a day, from the server, into playback, deleted there. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {

	/** Seconds at local midnight of today (days 0) or of a day before (days -1, ...), plus the given hours. */
	static long day(int days, double hours) {
		// The time zone is the local one. Milliseconds are not cleared, but the division below
		// drops them, so the result is whole seconds.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		// For example, day(-1, 9) is yesterday at 09:00, and day(0, 0.5) is midnight today plus
		// 1800 s.
		return c.getTimeInMillis() / 1000 + (long) (hours * 3600);
	}

	/** Today, in the first seconds since midnight so that the record is not later than now. */
	public static long today() {
		// This is the midpoint between midnight and now: at 10:00 it gives 05:00. Records at today
		// - 1 and today - 2 then also fall on today and before now.
		return day(0, 0) + (System.currentTimeMillis() / 1000 - day(0, 0)) / 2;
	}

	/**
	 * Adds one alarm record for that camera on the app server. The time is in seconds, as from
	 * day() or today().
	 */
	public static void alarm(String uid, long time, int type, String url) throws Exception {
		Map<String, Object> r = new HashMap<>();
		r.put("alarmTime", time);
		r.put("alarmType", type);
		r.put("alarmLen", "15");
		r.put("alarmUrl", url);
		AppRun.server().addAlarm(uid, r);
	}

	/** Two cameras bound to a new account, signed in from the start (remember ticked): the main screen with both listed. */
	public static MainActivity twoCameras(String email) throws Exception {
		com.pelrora.account.AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		// Both cameras are bound on the server before sign-in, so the device list loaded at
		// sign-in already holds them.
		HttpConnectUtilV2.addDevice(email, "secret1", cam(email, 1), "", "Garden", "admin", 1, "12");
		HttpConnectUtilV2.addDevice(email, "secret1", cam(email, 2), "", "Porch", "admin", 1, "12");
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", true);
		AppRun.waitFor(() -> SignInTest.texts(main.findViewById(R.id.home_recyclerView)).contains("Porch"));
		return main;
	}

	/** The uid of an account's camera n (unique per account). */
	public static String cam(String email, int n) {
		return (email.replaceAll("[^A-Za-z0-9]", "").toUpperCase() + "00000000000000000000").substring(0, 19) + n;
	}

	/** The messages tab's own view (Home has views of the same ids). */
	static View tab(MainActivity main) {
		// Found by fragment tag, because a search from the activity could hit Home's view of the
		// same id.
		return main.getSupportFragmentManager().findFragmentByTag("messageFragmentTag").getView();
	}

	public static String text(MainActivity main, int id) {
		return ((TextView) tab(main).findViewById(id)).getText().toString();
	}

	static ListView list(MainActivity main) {
		return ((PullToRefreshListView) tab(main).findViewById(R.id.listView)).getRefreshableView();
	}

	/** What the list's rows say, their times aside (its header and footer aside). */
	public static String rows(MainActivity main) {
		StringBuilder all = new StringBuilder();
		ListView l = list(main);
		// Only children laid out on screen are read, so rows scrolled out of view are not counted.
		for (int i = 0; i < l.getChildCount(); i++) {
			// Only record rows hold tv_monitor_desc. The pull header and any footer do not, so
			// they add nothing.
			if (l.getChildAt(i).findViewById(R.id.tv_monitor_desc) != null) {
				all.append(SignInTest.texts(l.getChildAt(i)));
			}
		}
		// Times are stripped so the result does not depend on the clock: "09:00:00\nSound
		// detection\nGarden\n" becomes "Sound detection\nGarden\n".
		return all.toString().replaceAll("\\d\\d:\\d\\d:\\d\\d\n", "");
	}

	@Test
	public void pickACameraAndADayAndOpenARecordIntoPlayback() throws Exception {
		String email = "n1-tab@example.com";
		long today = today();
		alarm(cam(email, 1), day(-1, 9), 18, "");
		alarm(cam(email, 2), today, 10, "");
		alarm(cam(email, 2), today - 1, 19, "http://cloud.example/clip/1.mp4");
		MainActivity main = twoCameras(email);

		// The tab opens on the first camera, Garden, at today's date. Garden has nothing today,
		// hence the empty tip.
		main.findViewById(R.id.tab_rb_2).performClick();
		AppRun.idle(100);
		AppRun.waitFor(() -> text(main, R.id.empty_tip).equals("No alert messages"));
		assertEquals("Garden", text(main, R.id.title_name));

		// the day before: Garden's record
		assertTrue(tab(main).findViewById(R.id.cale_left_lin).performClick());
		// One day back, Garden's record of yesterday at 09:00 is the only row.
		AppRun.waitFor(() -> rows(main).equals("Sound detection\nGarden\n"));

		// pick Porch: today's two records, the newest first
		assertTrue(tab(main).findViewById(R.id.title_name).performClick());
		RecyclerView devices = tab(main).findViewById(R.id.pop_devices_list);
		AppRun.idle(100);
		assertTrue(devices.isShown());
		// Child 1 of the popup is the second camera, Porch. After the change the list shows
		// today's records, not the day stepped to before.
		devices.getChildAt(1).performClick();
		AppRun.waitFor(() -> rows(main).equals("Motion detection\nPorch\nSound detection\nPorch\n"));
		assertEquals("Porch", text(main, R.id.title_name));
		// Child 0 is the list header, so child 1 is the first record row.
		View first = list(main).getChildAt(1);
		assertTrue(first.isShown() && first.getWidth() > 0 && first.getHeight() > 0);

		// a record kept on the camera's card plays back from the camera; one with an address plays it
		shadowOf(list(main)).performItemClick(1);
		// Position 1 is the newest record (time today, no address, type 10). It opens
		// PlayBackActivity with its time as a string.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(cam(email, 2), intent.getStringExtra("dev_uid"));
		assertEquals(String.valueOf(today), intent.getStringExtra("alarmTime"));
		assertEquals(10, intent.getIntExtra("event_type", 0));
		// Position 2 is the record at today - 1 with an address. message_total is the number of
		// rows, 2.
		shadowOf(list(main)).performItemClick(2);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayBackV2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://cloud.example/clip/1.mp4", intent.getStringExtra("url"));
		assertEquals(19, intent.getIntExtra("alert_type", 0));
		assertEquals("Porch", intent.getStringExtra("dev_name"));
		assertEquals(2, intent.getIntExtra("message_total", 0));

		// deleted there, the row leaves the tab's list and the count follows
		PlayBackV2Activity player = Robolectric.buildActivity(PlayBackV2Activity.class, intent).setup().get();
		// iv_right asks to delete, and the dialog's OK confirms.
		AppRun.click(player, R.id.iv_right);
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		Camera porch = DeviceListsManager.getDeviceByUid(cam(email, 2));
		AlarmEventsTest.last(porch, 2355);
		// This is the camera's reply. After it the player finishes and the tab drops the row.
		porch.deliverIOCtrlData(0, 2356, new byte[]{1, 0, 0, 0});
		AppRun.idle(100);
		assertTrue(player.isFinishing());
		AppRun.waitFor(() -> rows(main).equals("Motion detection\nPorch\n"));
		shadowOf(list(main)).performItemClick(1);
		// With one row left, the count passed to playback is 1.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("message_total", 0));
	}

	/** The Home list's row of the named camera. */
	public static View homeRow(MainActivity main, String name) {
		RecyclerView rows = main.findViewById(R.id.home_recyclerView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Matches only where the name ends a line, so a longer name that begins with it does
			// not match. Only laid-out rows are searched.
			if (SignInTest.texts(rows.getChildAt(i)).contains(name + "\n")) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** A drag down the list from its top, as a finger would pull it. */
	static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// Down near the top at y 10, then a move every 30 px to y 600 with rising event times,
		// then up. The 1000 ms idle lets the refresh run.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
		AppRun.idle(1000);
	}

	@Test
	public void aRowsMessageIconOpensTheTabOnThatCameraAndPullingRefreshes() throws Exception {
		String email = "n1-home@example.com";
		long today = today();
		alarm(cam(email, 2), today - 2, 18, "");
		MainActivity main = twoCameras(email);

		// The message icon on Porch's Home row opens the tab already on Porch.
		homeRow(main, "Porch").findViewById(R.id.home_item_camera_message).performClick();
		AppRun.idle(100);
		assertTrue(tab(main).isShown());
		AppRun.waitFor(() -> rows(main).equals("Sound detection\nPorch\n"));
		assertEquals("Porch", text(main, R.id.title_name));

		// Added after the tab has loaded, so it shows only after the pull.
		alarm(cam(email, 2), today - 1, 10, "");
		pullDown(tab(main).findViewById(R.id.listView));
		// The record at today - 1 is newer than the one at today - 2, so it comes first.
		AppRun.waitFor(() -> rows(main).equals("Motion detection\nPorch\nSound detection\nPorch\n"));
	}
}
