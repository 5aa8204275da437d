/*
 * Checks that alarm pushes per camera follow the JPush tags the app sets, one tag per camera as
 * built by cam(email, n). The tags are switched from three places: a Home row's alarm icon, the
 * push switch in a camera's alert settings, and a phone shake on Home confirmed in a dialog.
 * waitForTags compares the current tags as a set, and alarmIcon reads which drawable a row's icon
 * shows, so each step is checked both at the push service and on screen.
 */
package com.pelrora.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.CameraSetAlarmActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.view.SettingItemSwitchView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.service.PushService;

import static com.pelrora.main_function.media.MessageTabTest.cam;
import static com.pelrora.main_function.media.MessageTabTest.homeRow;
import static com.pelrora.main_function.media.MessageTabTest.twoCameras;

/** Alarm notifications on and off (job N2): a camera's push tag, from a Home row, its alert settings, or a shake. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationSwitchTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void waitForTags(String... tags) throws Exception {
		// Set equality ignores order, so (2, 1) matches (1, 2). Called with no tags, it waits for
		// the tag set to become empty.
		AppRun.waitFor(() -> PushService.tags(app()).equals(new LinkedHashSet<>(Arrays.asList(tags))));
	}

	/** The drawable a row's alarm icon shows. */
	static int alarmIcon(MainActivity main, String name) {
		// Lets pending UI work run before the icon is read, so a just-changed icon is seen.
		AppRun.idle(100);
		TextView icon = homeRow(main, name).findViewById(R.id.home_item_camera_share);
		// Index 1 of the compound drawables is the top drawable.
		return shadowOf(icon.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	@Test
	public void aRowsAlarmIconTurnsThatCamerasPushesOffAndOn() throws Exception {
		String email = "n2-row@example.com";
		MainActivity main = twoCameras(email);
		waitForTags(cam(email, 1), cam(email, 2));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Garden"));

		// Tapping Garden's icon removes the cam(email, 1) tag and leaves only camera 2 subscribed.
		homeRow(main, "Garden").findViewById(R.id.home_item_camera_share).performClick();
		waitForTags(cam(email, 2));
		assertEquals(R.drawable.alarm_switch_off, alarmIcon(main, "Garden"));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Porch"));

		Thread.sleep(300); // the row drops taps closer than 250 ms
		homeRow(main, "Garden").findViewById(R.id.home_item_camera_share).performClick();
		// The tag is added back. The set comparison accepts it even though it is listed second.
		waitForTags(cam(email, 2), cam(email, 1));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Garden"));
	}

	@Test
	public void theAlertSettingsPushSwitchTurnsThatCamerasPushesOff() throws Exception {
		String email = "n2-settings@example.com";
		MainActivity main = twoCameras(email);
		waitForTags(cam(email, 1), cam(email, 2));

		// Settings are opened from the Porch row, so its push switch controls the cam(email, 2)
		// tag, leaving only camera 1 after it is turned off.
		homeRow(main, "Porch").findViewById(R.id.home_item_camera_settting).performClick();
		SettingActivity settings = AppRun.next(main, SettingActivity.class);
		AppRun.click(settings, R.id.camera_alarm_set);
		CameraSetAlarmActivity alerts = AppRun.next(settings, CameraSetAlarmActivity.class);
		SettingItemSwitchView push = alerts.findViewById(R.id.iv_pushnotify_switch);
		// Checked for a real on-screen size because performClick succeeds on hidden views too.
		assertTrue(push.isShown() && push.getWidth() > 0 && push.getHeight() > 0);
		assertEquals(R.drawable.switch_open_icon, shadowOf(push.getImageView().getDrawable()).getCreatedFromResId());

		push.performClick();
		waitForTags(cam(email, 1));
		assertEquals(R.drawable.switch_close_icon, shadowOf(push.getImageView().getDrawable()).getCreatedFromResId());
		// The Home row icons follow the change made in the alert settings: Porch off, Garden still
		// on.
		assertEquals(R.drawable.alarm_switch_off, alarmIcon(main, "Porch"));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Garden"));
	}

	/** The phone shaken: two accelerometer readings 60 ms apart. */
	static void shake(ShadowSensorManager sensors, Sensor accelerometer) throws Exception {
		// The first reading is at rest with only gravity on z; the second, 60 ms later, adds 25 on
		// x, and the jump between them is the shake. The final idle lets the confirmation dialog
		// appear.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 9.8f}).build());
		Thread.sleep(60);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {25, 0, 9.8f}).build());
		AppRun.idle(600);
	}

	@Test
	public void shakingThePhoneOnHomeTurnsEveryCamerasPushesOffAndOn() throws Exception {
		String email = "n2-shake@example.com";
		// The accelerometer is added to the shadow sensor manager before the main screen is built,
		// so it is present when Home starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		MainActivity main = twoCameras(email);
		waitForTags(cam(email, 1), cam(email, 2));

		shake(sensors, accelerometer);
		assertEquals("Alert notifications for all cameras will be turned off.", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		// With both cameras off, the app's tag set must become empty.
		waitForTags();
		assertEquals(R.drawable.alarm_switch_off, alarmIcon(main, "Garden"));
		assertEquals(R.drawable.alarm_switch_off, alarmIcon(main, "Porch"));

		Thread.sleep(1600); // a shake within 1.5 s of the last one is not taken
		shake(sensors, accelerometer);
		// With every camera off, the next shake offers to turn all notifications back on.
		assertEquals("Alert notifications for all cameras will be turned on.", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		waitForTags(cam(email, 1), cam(email, 2));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Garden"));
		assertEquals(R.drawable.alarm_switch_on, alarmIcon(main, "Porch"));
	}
}
