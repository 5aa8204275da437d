/*
 * Exercises the alarm-event lists on the live screens from end to end. Records are seeded on the
 * server with alarm, signInWithCamera sets up and signs in an account with one camera, and
 * openLive taps that camera's Home row. The tests then read the list through rows and open entries
 * through tap. They check what the app asks of the server (getalarmrecords.api,
 * delalarmrecords.api) or what it sends the camera, found by last. At firmware 131700 the day's
 * records come from the server; at 131620 the app asks the camera and gets byte replies built by
 * eventList.
 */
package com.pelrora.main_function.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.SignInTest;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A camera's alarm events under live view: the day's records from the server, read marks, deleting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlarmEventsTest {

	/** On Wi-Fi, a new account with the camera (running this firmware) bound to it, signed in from the start: Home. */
	public static MainActivity signInWithCamera(String email, String uid, String type, int firmware) throws Exception {
		// The camera is bound and its firmware set before signIn, so it is already on the account
		// when Home first loads its list.
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi network means the row tap opens the live screen directly, without the
		// mobile-data prompt that LiveViewTest.tapRow dismisses.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// "Porch" is the name openLive waits for and the rows show; "admin" is the device password
		// that the server delete sends back as devicePass.
		HttpConnectUtilV2.addDevice(email, "secret1", uid, "", "Porch", "admin", 1, type);
		// The firmware picks the live screen and the source of events: 131700 opens
		// LiveViewActivityV2 with server records, and 131620 opens LiveViewActivity, which asks
		// the camera.
		Camera.setDeviceFirmware(uid, firmware);
		return FeedbackTest.signIn(entry, email, "secret1", false);
	}

	/** Taps the camera's row on Home once the camera is online: the live screen HomeFragment picks. */
	public static <T extends Activity> T openLive(MainActivity main, String uid, Class<T> screen) throws Exception {
		// The row is tapped only once the camera is known and online.
		AppRun.waitFor(() -> DeviceListsManager.getDeviceByUid(uid) != null && DeviceListsManager.getDeviceByUid(uid).Online);
		RecyclerView rows = main.findViewById(R.id.home_recyclerView);
		AppRun.waitFor(() -> SignInTest.texts(rows).contains("Porch"));
		// Taps the first row, which holds because signInWithCamera binds exactly one camera.
		assertTrue(rows.getChildAt(0).findViewById(R.id.home_item_rl).performClick());
		T live = AppRun.next(main, screen);
		AppRun.idle(1500);
		return live;
	}

	/** An alarm record of the camera on the server, as the camera uploads it. */
	public static void alarm(String uid, long time, int type, String url) throws Exception {
		// Every record gets the fixed length "15"; alarmUrl is set only for a clip, and a record
		// without one plays back from the camera's card.
		Map<String, Object> r = new HashMap<>();
		r.put("alarmTime", time);
		r.put("alarmType", type);
		r.put("alarmLen", "15");
		if (url != null) {
			r.put("alarmUrl", url);
		}
		AppRun.server().addAlarm(uid, r);
	}

	/** Midnight of today, in seconds. */
	public static long midnight() {
		// Uses the default time zone, so "today" is the device's local day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// The milliseconds were zeroed, so the division is exact: 1,700,000,000,000 ms gives
		// 1,700,000,000 s.
		return c.getTimeInMillis() / 1000;
	}

	/** The rows on screen of a pull-to-refresh list, once it holds this many. */
	public static List<View> rows(View pullList, int count) throws Exception {
		// pullList must be a PullToRefreshListView; its inner ListView holds the rows.
		ListView list = ((PullToRefreshListView) pullList).getRefreshableView();
		// Counts only records: with one header, one footer and 4 adapter items, the count is 2. A
		// count of 0 waits until the list is empty.
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
		AppRun.idle(1500);
		List<View> rows = new ArrayList<>();
		// Adapter positions start after the headers and children are offset by the first visible
		// position: with one header and none scrolled off, 2 rows are children 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + count; i++) {
			View row = list.getChildAt(i - list.getFirstVisiblePosition());
			// Fails if any wanted row is off-screen or not laid out, so every expected row must
			// fit the 360x800 dp screen.
			assertTrue("row drawn", row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
			rows.add(row);
		}
		return rows;
	}

	/** Taps a row as the list reports it. */
	public static void tap(View row) {
		// The row's parent must be the ListView; getPositionForView includes header rows, so the
		// position matches the adapter.
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		// performItemClick returns true only when an item-click listener handled it.
		assertTrue(list.performItemClick(row, position, list.getAdapter().getItemId(position)));
	}

	@Test
	public void theDaysRecordsNewestFirstAnotherDayReadMarksKeptAndOneDeleted() throws Exception {
		String uid = "EVTCAM00000000000001";
		long midnight = midnight(), now = System.currentTimeMillis() / 1000;
		// Motion sits a third and sound two thirds of the way from midnight to now, so both are
		// today and sound is newer: now = midnight + 36000 puts them at +12000 and +24000.
		long motion = midnight + (now - midnight) / 3, sound = midnight + 2 * (now - midnight) / 3;
		// The clip URL carries the uid and the sound time, and its path is served below.
		String clip = System.getProperty("server.url") + "/clip-" + uid + "-" + sound + ".mp4";
		alarm(uid, motion, 10, null);
		alarm(uid, sound, 18, clip);
		// The path after the last slash, for example "/clip-EVTCAM…-<time>.mp4", serves 64 zero
		// bytes.
		AppRun.server().putFile(clip.substring(clip.lastIndexOf('/')), new byte[64]);
		// Twelve hours before midnight falls on the previous day; type 39 shows as "Doorbell
		// call".
		alarm(uid, midnight - 12 * 3600, 39, null);
		MainActivity main = signInWithCamera("events1@example.com", uid, "09", 131700);
		LiveViewActivityV2 live = openLive(main, uid, LiveViewActivityV2.class);

		// The event list is in the fragment tagged "live_message".
		View fragment = live.getSupportFragmentManager().findFragmentByTag("live_message").getView();
		// Newest first: the sound record (type 18) comes above motion (type 10).
		List<View> today = rows(fragment.findViewById(R.id.listView), 2);
		assertTrue(SignInTest.texts(today.get(0)).contains("Sound detection\nPorch"));
		assertTrue(SignInTest.texts(today.get(1)).contains("Motion detection\nPorch"));
		// The colour of the motion row's time is captured while nothing has been opened yet.
		int unread = ((TextView) today.get(1).findViewById(R.id.tv_monitor_time)).getCurrentTextColor();

		// the day before, and back
		AppRun.click(live, R.id.cale_left_lin);
		List<View> yesterday = rows(fragment.findViewById(R.id.listView), 1);
		assertTrue(SignInTest.texts(yesterday.get(0)).contains("Doorbell call"));
		List<Map<String, String>> asked = AppRun.server().requests("getalarmrecords.api");
		// The window for the previous day runs from the midnight before to today's midnight, for
		// example 1,699,920,000 to 1,700,006,400.
		assertEquals(String.valueOf(midnight - 86400), asked.get(asked.size() - 1).get("startTime"));
		assertEquals(String.valueOf(midnight), asked.get(asked.size() - 1).get("endTime"));
		AppRun.click(live, R.id.cale_right_lin);
		today = rows(fragment.findViewById(R.id.listView), 2);

		// a record without a clip plays back from the camera's card; it is read from then on
		tap(today.get(1));
		Intent playback = shadowOf(live).getNextStartedActivity();
		assertEquals(PlayBackActivity.class.getName(), playback.getComponent().getClassName());
		assertEquals(String.valueOf(motion), playback.getStringExtra("alarmTime"));
		// Leaving the day and coming back reloads the rows, so the read mark has to survive the
		// reload, not only the tapped row.
		AppRun.click(live, R.id.cale_left_lin);
		rows(fragment.findViewById(R.id.listView), 1);
		AppRun.click(live, R.id.cale_right_lin);
		today = rows(fragment.findViewById(R.id.listView), 2);
		int read = ContextCompat.getColor(live, R.color.live_listview_item_head_text_color);
		assertEquals(read, ((TextView) today.get(1).findViewById(R.id.tv_monitor_time)).getCurrentTextColor());
		assertEquals(unread, ((TextView) today.get(0).findViewById(R.id.tv_monitor_time)).getCurrentTextColor());
		// Guards the colour checks: they would mean nothing if read and unread looked the same.
		assertNotEquals(read, unread);

		// a record with a clip opens the clip player, which deletes it on the camera
		tap(today.get(0));
		// Robolectric does not start the activity itself, so the player is built and set up from
		// the recorded intent.
		PlayBackV2Activity player = Robolectric.buildActivity(PlayBackV2Activity.class, shadowOf(live).getNextStartedActivity()).setup().get();
		Camera camera = DeviceListsManager.getDeviceByUid(uid);
		// With earlier commands cleared, index 0 below is the one the delete sends.
		Camera.clearSentIOCtrls();
		AppRun.click(player, R.id.iv_right);
		assertEquals("Delete this message?", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		Camera.SentIOCtrl delete = camera.getSentIOCtrls().get(0);
		assertEquals(2355, delete.type);
		// The first little-endian int of the delete command is 1.
		assertEquals(1, Packet.byteArrayToInt_Little(delete.data, 0));
		// The camera's 2356 reply with int 1 leads to the toast, the closing player and the list
		// shrinking to the motion record.
		camera.deliverIOCtrlData(0, 2356, new byte[]{1, 0, 0, 0});
		AppRun.idle(100);
		assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
		today = rows(fragment.findViewById(R.id.listView), 1);
		assertTrue(SignInTest.texts(today.get(0)).contains("Motion detection"));
	}

	@Test
	public void aGm01nCamerasRecordIsDeletedOnTheServer() throws Exception {
		String uid = "EVTCAM00000000000003";
		// Halfway between midnight and now, so the record is always today.
		long time = (midnight() + System.currentTimeMillis() / 1000) / 2;
		String clip = System.getProperty("server.url") + "/clip-" + uid + ".mp4";
		alarm(uid, time, 10, clip);
		AppRun.server().putFile(clip.substring(clip.lastIndexOf('/')), new byte[64]);
		// Device type "114" with the newer firmware; this camera's delete goes to the server
		// rather than to the camera.
		LiveViewActivityV2 live = openLive(signInWithCamera("events3@example.com", uid, "114", 131700), uid, LiveViewActivityV2.class);
		View fragment = live.getSupportFragmentManager().findFragmentByTag("live_message").getView();
		tap(rows(fragment.findViewById(R.id.listView), 1).get(0));
		PlayBackV2Activity player = Robolectric.buildActivity(PlayBackV2Activity.class, shadowOf(live).getNextStartedActivity()).setup().get();
		AppRun.click(player, R.id.iv_right);
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		AppRun.waitFor(player::isFinishing);
		List<Map<String, String>> deleted = AppRun.server().requests("delalarmrecords.api");
		assertEquals(uid, deleted.get(deleted.size() - 1).get("uid"));
		// The deleted record is named by its alarm time in seconds.
		assertEquals(String.valueOf(time), deleted.get(deleted.size() - 1).get("alarms"));
		assertEquals("admin", deleted.get(deleted.size() - 1).get("devicePass"));
		// Waits for the list to become empty after the delete.
		rows(fragment.findViewById(R.id.listView), 0);
		// Reloading the day checks that the server no longer returns the record.
		AppRun.click(live, R.id.cale_left_lin);
		AppRun.click(live, R.id.cale_right_lin);
		AppRun.waitFor(() -> SignInTest.texts(fragment).contains("No alert messages"));
	}

	/**
	 * The camera's reply to the event-list request (2368): int channel, int total, package index, end
	 * flag, count, then each event: its time as the camera keeps it (today at this hour, read as GMT
	 * since its zone byte is 0), type, status, thumbnail count.
	 */
	static byte[] eventList(int[] hours, int[] types, int daysBack) {
		// A header of 12 bytes plus 12 per event: two events give 36 bytes.
		byte[] data = new byte[12 + 12 * hours.length];
		// Only the low byte of the total is set; bytes 0 to 3 (channel) stay 0.
		data[4] = (byte) hours.length;
		// Byte 8, the package index, stays 0; byte 9 marks the last package.
		data[9] = 1;
		data[10] = (byte) hours.length;
		Calendar day = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1 below.
		day.add(Calendar.DAY_OF_MONTH, -daysBack);
		for (int i = 0; i < hours.length; i++) {
			byte[] time = AVIOCTRLDEFs.STimeDay.parseContent(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
					day.get(Calendar.DAY_OF_MONTH), 0, hours[i], 0, 0);
			// Only the first 8 bytes of the time are copied, filling each event's time field.
			System.arraycopy(time, 0, data, 12 + 12 * i, 8);
			// The type follows the time; status and thumbnail count stay 0.
			data[12 + 12 * i + 8] = (byte) types[i];
		}
		return data;
	}

	@Test
	public void olderFirmwareListsTheCamerasOwnEventsAndDeletesOneThroughPlayback() throws Exception {
		String uid = "EVTCAM00000000000002";
		MainActivity main = signInWithCamera("events2@example.com", uid, "09", 131620);
		LiveViewActivity live = openLive(main, uid, LiveViewActivity.class);
		Camera camera = DeviceListsManager.getDeviceByUid(uid);
		// The request for the day's events carries the year as a little-endian short at bytes 4 to
		// 5 and the day of month at byte 7.
		Camera.SentIOCtrl ask = last(camera, 2361);
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR), Packet.byteArrayToShort_Little(ask.data, 4));
		assertEquals(today.get(Calendar.DAY_OF_MONTH), ask.data[7]);
		// Hour 2 sound and hour 1 motion, listed by time with the later first.
		camera.deliverIOCtrlData(0, 2368, eventList(new int[]{2, 1}, new int[]{18, 10}, 0));
		List<View> rows = rows(live.findViewById(R.id.listView), 2);
		assertTrue(SignInTest.texts(rows.get(0)).startsWith("02:00:00\nSound detection\nPorch"));
		assertTrue(SignInTest.texts(rows.get(1)).startsWith("01:00:00\nMotion detection\nPorch"));

		// opened: read, and played back from the card; deleted there, it leaves the list
		tap(rows.get(1));
		// The tapped row takes the looked colour at once, as the reloaded rows show.
		assertEquals(ContextCompat.getColor(live, R.color.tv_media_calltime_looked),
				((TextView) rows(live.findViewById(R.id.listView), 2).get(1).findViewById(R.id.tv_monitor_time)).getCurrentTextColor());
		Intent opened = shadowOf(live).getNextStartedActivity();
		PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, opened).setup().get();
		assertEquals("Motion detection", ((TextView) playback.findViewById(R.id.title_state)).getText().toString());
		AppRun.click(playback, R.id.iv_right);
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		Camera.SentIOCtrl delete = last(camera, 2355);
		// The delete names the event by its 8-byte time, the same bytes eventList gives hour 1
		// today.
		assertArrayEquals(Arrays.copyOfRange(eventList(new int[]{1}, new int[]{10}, 0), 12, 20), Arrays.copyOfRange(delete.data, 4, 12));
		camera.deliverIOCtrlData(0, 2356, new byte[]{1, 0, 0, 0});
		AppRun.idle(100);
		assertTrue(playback.isFinishing());
		// Robolectric does not return results by itself, so the player's result is handed to the
		// live screen, which then drops the row.
		shadowOf(live).receiveResult(opened, shadowOf(playback).getResultCode(), shadowOf(playback).getResultIntent());
		rows = rows(live.findViewById(R.id.listView), 1);
		assertTrue(SignInTest.texts(rows.get(0)).startsWith("02:00:00\nSound detection"));

		// the day before
		AppRun.click(live, R.id.cale_left_lin);
		// Calendar keeps the day of month right across a month boundary.
		today.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(today.get(Calendar.DAY_OF_MONTH), last(camera, 2361).data[7]);
		// The reply for yesterday: hour 23, type 3, shown as "Human detection".
		camera.deliverIOCtrlData(0, 2368, eventList(new int[]{23}, new int[]{3}, 1));
		rows = rows(live.findViewById(R.id.listView), 1);
		assertTrue(SignInTest.texts(rows.get(0)).startsWith("23:00:00\nHuman detection"));
	}

	/** The last command of this type the camera was sent. */
	public static Camera.SentIOCtrl last(Camera camera, int type) {
		// The whole list is scanned and the last match kept, so the most recent command of that
		// type wins; the assertion names the type when none was sent.
		Camera.SentIOCtrl found = null;
		for (Camera.SentIOCtrl sent : camera.getSentIOCtrls()) {
			if (sent.type == type) {
				found = sent;
			}
		}
		assertTrue("no command " + type, found != null);
		return found;
	}
}
