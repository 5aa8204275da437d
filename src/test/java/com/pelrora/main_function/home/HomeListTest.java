/*
 * Signs accounts in against the app server, registers cameras for them, and checks the home list
 * as drawn: connection state, icons, unread marks, and how the list follows server-side changes
 * after a pull to refresh. Each test first releases any connection manager left from an earlier
 * test. It then polls with AppRun.waitFor until rows reach a state, since connecting and server
 * work run off the main thread. Row helpers scroll a position into view before reading it. The
 * camera side is driven by replies built with sysParams and initParamsReply and by
 * Camera.setReachable.
 */
package com.pelrora.main_function.home;

import static com.pelrora.information.FeedbackTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.bean.MyCamera;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Home's camera list (tab 1): the cameras kept connected, their rows as drawn, and an offline camera. */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

	/**
	 * A new app process: the connection manager of an earlier test's home screen ends as that screen's
	 * onDestroy ends it, so this run's home screen starts its own.
	 */
	static void newProcess() {
		// On the first test in the JVM no manager exists yet and there is nothing to release.
		if (DeviceConnectThreadManger.instance != null) {
			DeviceConnectThreadManger.instance.release();
		}
	}

	/** Whether the camera list, read from this thread while another may change it, holds the second camera and not the first. */
	static boolean changed(String gone, String added) {
		// getDeviceByUid may throw while another thread rewrites the list; that counts as not yet
		// changed, and the caller polls again.
		try {
			return DeviceListsManager.getDeviceByUid(gone) == null && DeviceListsManager.getDeviceByUid(added) != null;
		} catch (RuntimeException changing) {
			return false;
		}
	}

	/** The drawn row at this position, scrolled into the list. */
	static View row(RecyclerView list, int position) {
		// findViewHolderForAdapterPosition finds only laid-out rows, so the list is scrolled first
		// and the short idle runs the layout that binds a holder there.
		list.scrollToPosition(position);
		AppRun.idle(10);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.tvCameraName)).getText().toString();
	}

	/** The names on the rows, in order. */
	static List<String> names(RecyclerView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Each position is scrolled to in turn, so a list longer than the screen is still read
			// whole.
			names.add(name(row(list, i)));
		}
		return names;
	}

	/** The drawn row whose name starts so, or null. */
	static View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Matches by prefix, so a name followed by more text still matches, and the first
			// match in list order wins.
			if (name(row(list, i)).startsWith(name)) {
				return row(list, i);
			}
		}
		return null;
	}

	static boolean shown(View row, int id) {
		View v = row.findViewById(id);
		// isShown alone passes a view of zero size, so width and height are checked too.
		return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0;
	}

	static int drawable(View row, int id) {
		// Compares the resource id that Robolectric's shadow records for the drawable, not the
		// drawable object.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int messageIcon(View row) {
		// Index 1 of the compound drawables is the one drawn above the text.
		return shadowOf(((TextView) row.findViewById(R.id.home_item_camera_message)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	static boolean online(RecyclerView list, String name) {
		View row = row(list, name);
		// A row that is not found counts as neither online nor offline, so a wait on either keeps
		// polling until the row exists.
		return row != null && !shown(row, R.id.tv_offline);
	}

	static boolean offline(RecyclerView list, String name) {
		View row = row(list, name);
		// Offline needs the label, its icon and the shelter over the row all shown, not just the
		// label.
		return row != null && shown(row, R.id.tv_offline) && shown(row, R.id.iv_offline) && shown(row, R.id.ll_offline_shelter);
	}

	static List<Integer> sentTypes(MyCamera camera) {
		List<Integer> types = new ArrayList<>();
		for (Camera.SentIOCtrl sent : camera.getSentIOCtrls()) {
			types.add(sent.type);
		}
		return types;
	}

	/** The camera's system parameters (2114) as it sends them: the fixed 140-byte part. */
	static byte[] sysParams(int alarmEnable, int motion, int voice, int firmware, int flashMb) {
		byte[] b = new byte[140];
		b[11] = 1;
		b[60] = (byte) alarmEnable;
		b[61] = (byte) motion;
		b[62] = (byte) voice;
		System.arraycopy("IPC".getBytes(), 0, b, 96, 3);
		// Firmware and flash size go in as 4-byte little-endian ints at 128 and 132, and half the
		// flash size at 136: 8192 puts 4096 there.
		System.arraycopy(Packet.intToByteArray_Little(firmware), 0, b, 128, 4);
		System.arraycopy(Packet.intToByteArray_Little(flashMb), 0, b, 132, 4);
		System.arraycopy(Packet.intToByteArray_Little(flashMb / 2), 0, b, 136, 4);
		return b;
	}

	/** Its answer to the init parameters (2360): message count, total, and its clock. */
	static byte[] initParamsReply(int messages) {
		byte[] b = new byte[36];
		Calendar now = Calendar.getInstance();
		// The same count fills both the count at 0 and the total at 16.
		System.arraycopy(Packet.intToByteArray_Little(messages), 0, b, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(messages), 0, b, 16, 4);
		// Only the low two bytes of the little-endian year are kept; Calendar counts months from
		// 0, hence the + 1.
		System.arraycopy(Packet.intToByteArray_Little(now.get(Calendar.YEAR)), 0, b, 20, 2);
		b[22] = (byte) (now.get(Calendar.MONTH) + 1);
		b[23] = (byte) now.get(Calendar.DAY_OF_MONTH);
		b[24] = (byte) now.get(Calendar.DAY_OF_WEEK);
		b[25] = (byte) now.get(Calendar.HOUR_OF_DAY);
		b[26] = (byte) now.get(Calendar.MINUTE);
		return b;
	}

	/**
	 * Draws the screen's frames for this long, 16 ms apart, then lets the clock catch up: Robolectric's
	 * window has no surface and draws none, and a view's animation ends as it is drawn.
	 */
	static void frames(View screen, long millis) throws Exception {
		// mAttachInfo and its mDrawingTime are private framework fields reached by reflection;
		// setting the drawing time for each frame moves the time that a drawn animation reads.
		Field info = View.class.getDeclaredField("mAttachInfo");
		info.setAccessible(true);
		Object attach = info.get(screen);
		Field time = attach.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		// One bitmap the size of the screen is reused as the canvas target, and its pixels are
		// never read.
		Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		long start = SystemClock.uptimeMillis();
		// For 500 ms this draws 32 frames, at 0, 16, and so on up to 496 ms.
		for (long t = 0; t <= millis; t += 16) {
			time.setLong(attach, start + t);
			screen.draw(new Canvas(frame));
		}
		// Draw times ran ahead of the looper clock, so idling the same span brings the clock up to
		// the last frame.
		AppRun.idle(millis);
	}

	/** The user pulls the list down and lets go; the spinner settles and the list reloads 1.5 s later. */
	public static void pull(SwipeRefreshLayout swipe) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Down at y 20, then ten moves of 40 px each down to 400, and up at 500 ms: a steady 380
		// px pull.
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 20, 0));
		for (int y = 40; y <= 400; y += 40) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 160, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 160, 400, 0));
		// The pull must already have started the refresh when the finger lifts.
		assertTrue(swipe.isRefreshing());
		frames(swipe.getRootView(), 500);
		AppRun.idle(1500);
	}

	@Test
	public void camerasAreDrawnConnectedWithTheirBadgesAndFollowTheServer() throws Exception {
		newProcess();
		AppServer server = AppRun.server();
		String email = "homelist1@example.com";
		String garden = "HLCAM000000000000001", porch = "HLCAM000000000000002", door = "HLCAM000000000000003";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		HttpConnectUtilV2.addDevice(email, "secret1", garden, "", "Garden", "admin", 1, "081");
		HttpConnectUtilV2.addDevice(email, "secret1", porch, "", "Porch", "admin", 1, "12");
		// Garden gets firmware 0x020300, the same value its parameters reply carries below.
		Camera.setDeviceFirmware(garden, 0x020300);
		// Two alarm records 60 and 120 seconds old, both of today unless the run starts just after
		// midnight; the expected unread count of 2 comes from them.
		for (int ago : new int[]{60, 120}) {
			Map<String, Object> alarm = new HashMap<>();
			alarm.put("alarmTime", System.currentTimeMillis() / 1000 - ago);
			alarm.put("alarmType", "1");
			server.addAlarm(garden, alarm);
		}
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		assertNull("the tab shows its icon, not a radio circle", ((RadioButton) main.findViewById(R.id.tab_rb_1)).getButtonDrawable());

		AppRun.waitFor(() -> online(list, "Garden") && online(list, "Porch"));
		MyCamera gardenCamera = DeviceListsManager.getDeviceByUid(garden);
		// The requests the app sends once Garden is connected, 2113, 2359 and 810, must all have
		// gone out before their replies are delivered.
		AppRun.waitFor(() -> sentTypes(gardenCamera).containsAll(List.of(2113, 2359, 810)));
		gardenCamera.deliverIOCtrlData(0, 2114, sysParams(0, 3, 2, 0x020300, 8192));
		// this firmware's message count is the server's alarm records of today, not the one in its reply
		gardenCamera.deliverIOCtrlData(0, 2360, initParamsReply(5));
		gardenCamera.deliverIOCtrlData(0, 811, new byte[]{0, 0, 0, 0, (byte) 138, 0, 0, 0});
		AppRun.waitFor(() -> "2".equals(gardenCamera.getUnread_message_number()));
		// The count must come from an alarm-records request that names Garden's uid.
		assertTrue(server.requests("getalarmrecords.api").stream().anyMatch(asked -> garden.equals(asked.get("uid"))));
		AppRun.idle(100);

		View row = row(list, "Garden");
		// A row must fill the list's width, checked again for Door after the reload.
		assertEquals(list.getWidth(), row.getWidth());
		assertTrue(shown(row, R.id.tvCameraName) && shown(row, R.id.iv_backicon));
		assertEquals(R.drawable.home_screenshot_default, drawable(row, R.id.iv_backicon));
		assertEquals(R.drawable.home_motion_detection, drawable(row, R.id.ivMotionDetection));
		assertEquals(R.drawable.home_voice_detection, drawable(row, R.id.ivVoiceDetection));
		assertEquals(R.drawable.home_sd, drawable(row, R.id.ivSD));
		assertTrue(shown(row, R.id.ivVoiceDetection) && shown(row, R.id.ivMotionDetection) && shown(row, R.id.ivSD)
				&& shown(row, R.id.ivShare) && shown(row, R.id.home_item_shortcut));
		// Porch's SD icon is the gray one; only Garden got a parameters reply with a flash size.
		assertEquals(R.drawable.home_sd_gray, drawable(row(list, "Porch"), R.id.ivSD));
		assertEquals("the unread mark", R.drawable.home_has_message, messageIcon(row(list, "Garden")));
		assertEquals(R.drawable.home_message, messageIcon(row(list, "Porch")));

		// Door is added and Porch removed on the server only, so the app can learn of both only
		// from the pull.
		HttpConnectUtilV2.addDevice(email, "secret1", door, "", "Door", "admin", 1, "12");
		HttpConnectUtilV2.removeDevice(email, "secret1", porch, "");
		pull(main.findViewById(R.id.home_swipe_refresh));
		// HomeFragment's LoginThread changes the camera list off the main thread and then has it shown
		// (message 1034): the main thread, whose layout would meet the list half changed, waits for that
		for (long end = System.currentTimeMillis() + 15000; !changed(porch, door); Thread.sleep(20)) {
			// Fails after 15 s of real time rather than looping forever when the list never
			// changes.
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		// The names must match exactly and in this order, so Porch's row has to be gone, not just
		// marked offline.
		AppRun.waitFor(() -> names(list).equals(List.of("Garden", "Door")) && online(list, "Door"));
		assertEquals(list.getWidth(), row(list, "Door").getWidth());
	}

	@Test
	public void anOfflineCameraShowsItAndItsDialogRefreshesOrOpensItsSettings() throws Exception {
		newProcess();
		AppServer server = AppRun.server();
		String email = "homelist2@example.com", owner = "homelist2owner@example.com";
		String own = "HLCAM000000000000011", shared = "HLCAM000000000000012";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		// A second account registers, opens its mail link, adds Shop and shares it with the first
		// account, so Shop reaches the first account as a shared camera.
		HttpConnectUtilV2.register(owner, "", "", "secret2", "", "4.2.6", "1");
		assertTrue(server.openMailLink(owner, server.lastCode(owner), null));
		HttpConnectUtilV2.addDevice(owner, "secret2", shared, "", "Shop", "admin", 1, "12");
		HttpConnectUtilV2.shareCamera(owner, shared, "", "secret2", email, "1");
		HttpConnectUtilV2.addDevice(email, "secret1", own, "", "Yard", "admin", 1, "12");
		// Shop is unreachable from the start, while Yard is reachable until it is made unreachable
		// below.
		Camera.setReachable(shared, false);
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		AppRun.waitFor(() -> online(list, "Yard") && offline(list, "Shop"));

		Camera.setReachable(own, false);
		AppRun.waitFor(() -> offline(list, "Yard"));
		assertEquals(list.getWidth(), row(list, "Yard").getWidth());
		// Tapping the offline row opens a dialog, read as the latest dialog shown.
		assertTrue(row(list, "Yard").findViewById(R.id.home_item_rl).performClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("The device is offline. Check its power and network, then refresh.", dialogText(dialog));
		assertEquals("Delete device", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
		assertEquals("Refresh", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
		// For the account's own camera, the cancel button labelled Delete device opens
		// SettingActivity with the uid and isFromHome set, rather than deleting at once.
		assertTrue(dialog.findViewById(R.id.cancel).performClick());
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(own, settings.getStringExtra("dev_uid"));
		assertTrue(settings.getBooleanExtra("isFromHome", false));

		Thread.sleep(600); // a second tap within 500 ms is not taken
		assertTrue(row(list, "Shop").findViewById(R.id.home_item_rl).performClick());
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("The device is offline. Check its power and network, then refresh.", dialogText(dialog));
		// A shared camera's dialog has no cancel button at all, so findViewById returns null.
		assertNull("a shared camera can't be deleted here", dialog.findViewById(R.id.cancel));
		assertEquals("Refresh", ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
		// Shop is made reachable before Refresh is pressed, so the refresh brings it online, while
		// Yard, still unreachable, stays offline.
		Camera.setReachable(shared, true);
		assertTrue(dialog.findViewById(R.id.ok).performClick());
		AppRun.waitFor(() -> online(list, "Shop"));
		assertTrue(offline(list, "Yard"));
	}

	@Test
	public void aCameraThatTheServerCannotWakeIsStillConnected() throws Exception {
		newProcess();
		AppServer server = AppRun.server();
		String email = "homelist3@example.com", gate = "HLCAM000000000000021";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		// Gate is registered with type 181, and the app is expected to send the server a
		// sendCommand request with DVR,ON for it.
		HttpConnectUtilV2.addDevice(email, "secret1", gate, "", "Gate", "admin", 1, "181");
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		AppRun.waitFor(() -> server.requests("sendCommand.api").stream().anyMatch(asked -> "DVR,ON".equals(asked.get("cmd"))));
		// Whatever the server answers to that request, the row must still come up online.
		AppRun.waitFor(() -> online(list, "Gate"));
	}
}
