package com.pelrora.main_function.live;

import static com.pelrora.information.FeedbackTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.pelrora.bean.MyCamera;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.SettingsOpenTest;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Watching a camera live, from its row on Home, in both live screens. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

	/** A new account with these cameras bound (uid, device type, firmware, ...), signed in: Home, the cameras online. */
	public static MainActivity home(String email, Object... cameras) throws Exception {
		com.pelrora.account.AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		// The cameras come as flat triples: uid, device type as a String, firmware as an Integer.
		// Any other length or types fail at the casts. Names run "Cam0", "Cam1" by triple.
		for (int i = 0; i < cameras.length; i += 3) {
			HttpConnectUtilV2.addDevice(email, "secret1", (String) cameras[i], "", "Cam" + i / 3, "admin", 1, (String) cameras[i + 1]);
			Camera.setDeviceFirmware((String) cameras[i], (Integer) cameras[i + 2]);
		}
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		for (int i = 0; i < cameras.length; i += 3) {
			// Copied into an effectively final local so the lambda can use it.
			String uid = (String) cameras[i];
			AppRun.waitFor(() -> DeviceListsManager.getDeviceByUid(uid) != null && DeviceListsManager.getDeviceByUid(uid).Online);
		}
		AppRun.idle(500);
		return main;
	}

	/** The camera's row on Home. */
	static View row(MainActivity main, String uid) {
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		// The adapter position is taken to be the index in getCameraList. The row must be laid
		// out, or findViewHolderForAdapterPosition gives null.
		int position = DeviceListsManager.getCameraList().indexOf(DeviceListsManager.getDeviceByUid(uid));
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Taps the camera's row; on mobile data the app asks first, and the user goes on. The screen it starts, or null. */
	public static Intent tapRow(MainActivity main, String uid) throws InterruptedException {
		Thread.sleep(510); // Home takes one tap each half second
		AppRun.idle(100);
		assertTrue(row(main, uid).findViewById(R.id.home_item_rl).performClick());
		// Only the mobile-data prompt is dismissed here; any other dialog, such as the firmware
		// one, stays for the caller.
		if (FeedbackTest.shownDialog() != null && FeedbackTest.dialogText(FeedbackTest.shownDialog()).startsWith("You are using mobile data")) {
			assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		}
		// This is null when the tap started nothing, as for the oldest firmware.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Starts the screen as Android would, and lets the camera's first frames and figures arrive. */
	public static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> screen) {
		// This fails at once when the tap opened another screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		AppRun.idle(1500);
		return controller;
	}

	/** The phone turns as the screen asked: the configuration changes (the screen handles it itself). */
	public static void turn(ActivityController<?> controller) {
		int asked = controller.get().getRequestedOrientation();
		// "+land" and "+port" add to the current qualifiers. configurationChange keeps the same
		// activity instead of recreating it.
		RuntimeEnvironment.setQualifiers(asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		AppRun.idle(1500);
	}


	/** The picture the monitor shows is the camera's frame: its size, and its colour in the middle. */
	public static void showsTheFrame(Monitor monitor) {
		Bitmap picture = monitor.getImageBitmap();
		assertEquals(1280, picture.getWidth());
		assertEquals(720, picture.getHeight());
		// Pixel (640, 360) is the middle of the 1280×720 frame.
		assertEquals(FRAME, picture.getPixel(640, 360));
	}

	/** The stand-in camera's plain frame. */
	public static final int FRAME = 0xFF4A7A96;

	public static void shown(View view) {
		AppRun.idle(100);
		assertTrue(view.isShown());
		assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
	}

	/** The back button's result reaches Home: the row shows the snapshot the screen saved. */
	/** The quality popup offers the other two qualities; SD, picked, goes to the camera and shows once it is done. */
	static void picksSD(Activity live, MyCamera camera) {
		AppRun.click(live, R.id.ll_quality_select);
		shown(live.findViewById(R.id.quality_one));
		// The popup's first entry is SD.
		assertEquals("SD", text(live, R.id.quality_one));
		AppRun.click(live, R.id.lin_quality_one);
		List<Camera.SentIOCtrl> sent = camera.getSentIOCtrls();
		Camera.SentIOCtrl quality = sent.get(sent.size() - 1);
		assertEquals(800, quality.type);
		// SD goes out as 3 in byte 4 of command 800.
		assertEquals(3, quality.data[4]);
		camera.deliverIOCtrlData(0, 801, new byte[8]); // the camera: done (result 0)
		AppRun.idle(100);
		// The label changes only after the camera's 801 reply.
		assertEquals("SD", text(live, R.id.tv_video_quality));
	}

	static void backToHome(MainActivity main, Intent started, Activity live, int back, String uid) throws Exception {
		AppRun.click(live, back);
		assertTrue(live.isFinishing());
		Intent result = shadowOf(live).getResultIntent();
		// The snapshot path comes back as the "dev_snap" extra and must name a non-empty file.
		String snapshot = result.getStringExtra("dev_snap");
		assertTrue(snapshot, new File(snapshot).length() > 0);
		// Robolectric does not pass the result on, so Home gets it by hand with RESULT_OK.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
		AppRun.idle(500);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		assertEquals(snapshot, camera.mSnapshotUrl);
		ImageView picture = row(main, uid).findViewById(R.id.iv_backicon);
		// The ImageView's tag is the Glide request that loads the snapshot.
		AppRun.waitFor(() -> ((Request) picture.getTag()).isComplete()); // the picture loaded into the row
	}

	@Test
	public void watchLiveInLiveViewActivityV2() throws Exception {
		String uid = "LIVCAM00000000000001";
		MainActivity main = home("live1@example.com", uid, "09", 131700);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		// The 87 shows as "87%". The −70 shows as live_wifi_signal_2 here and live_wifi_signal_3
		// in LiveViewActivity.
		camera.setStreamState(87, -70, 1);
		Intent started = tapRow(main, uid);
		ActivityController<LiveViewActivityV2> controller = open(started, LiveViewActivityV2.class);
		LiveViewActivityV2 live = controller.get();

		// the monitor shows the camera's frame; the bar its bit rate, battery and Wi-Fi signal
		Monitor monitor = live.findViewById(R.id.monitor);
		shown(monitor);
		showsTheFrame(monitor);
		assertEquals(View.GONE, live.findViewById(R.id.ll_loading).getVisibility());
		assertEquals("18432KB/s", text(live, R.id.live_state));
		assertEquals("87%", text(live, R.id.tv_battery_percentage));
		assertEquals(R.drawable.live_wifi_signal_2, shadowOf(((ImageView) live.findViewById(R.id.iv_net_signal)).getDrawable()).getCreatedFromResId());

		// an older firmware's parameters, 200 bytes, end inside the server version: the screen goes on
		camera.deliverIOCtrlData(0, 2114, Arrays.copyOf(SettingsOpenTest.parameters(), 200));
		AppRun.idle(100);
		assertFalse(live.isFinishing());
		showsTheFrame(monitor);

		picksSD(live, camera);

		// landscape and back to portrait
		AppRun.click(live, R.id.hori_screen);
		turn(controller);
		// In landscape the monitor spans the window's full width.
		assertEquals(live.getWindow().getDecorView().getWidth(), monitor.getWidth());
		showsTheFrame(monitor);
		assertEquals("18432KB/s", text(live, R.id.live_state_land));
		AppRun.click(live, R.id.iv_left_land);
		turn(controller);
		assertTrue(live.findViewById(R.id.hori_screen).isShown());

		backToHome(main, started, live, R.id.iv_left, uid);
	}

	@Test
	public void olderFirmwareWatchesInLiveViewActivityAndTheOldestIsOfferedAnUpdate() throws Exception {
		// the firmware server's latest versions, which Home reads when it opens
		AppRun.server().putFile("/cameraServer2/update/firmware/ih009/version", "02.02.40");
		AppRun.server().putFile("/cameraServer2/update/firmware/ih008/version_v1", "[{\"model\":\"ih008v200\",\"version\":\"2.2.40_20240101\"}]");
		String older = "LIVCAM00000000000002";
		String oldest = "LIVCAM00000000000003";
		MainActivity main = home("live2@example.com", older, "09", 131620, oldest, "09", 131600);

		// For the oldest firmware the tap starts no screen; it shows a dialog offering the update.
		assertEquals(null, tapRow(main, oldest));
		assertEquals("The device firmware is too old for this function. Please update the firmware.", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		Intent update = shadowOf(main).getNextStartedActivity();
		assertEquals(com.pelrora.setting.CameraUpdataActivity.class.getName(), update.getComponent().getClassName());
		// The update screen is told which camera it is for.
		assertEquals(oldest, update.getStringExtra("uid"));

		MyCamera camera = DeviceListsManager.getDeviceByUid(older);
		camera.setStreamState(87, -70, 1);
		Intent started = tapRow(main, older);
		ActivityController<LiveViewActivity> controller = open(started, LiveViewActivity.class);
		LiveViewActivity live = controller.get();
		shown(live.findViewById(R.id.monitor));
		assertEquals(View.GONE, live.findViewById(R.id.ll_loading).getVisibility());
		assertEquals("18432KB/s", text(live, R.id.live_state));
		assertEquals(R.drawable.live_wifi_signal_3, shadowOf(((ImageView) live.findViewById(R.id.iv_net_signal)).getDrawable()).getCreatedFromResId());

		picksSD(live, camera);

		AppRun.click(live, R.id.hori_screen);
		turn(controller);
		shown(live.findViewById(R.id.monitor));
		AppRun.click(live, R.id.iv_left);
		turn(controller);
		assertTrue(live.findViewById(R.id.hori_screen).isShown());

		backToHome(main, started, live, R.id.iv_left, older);
	}
}
