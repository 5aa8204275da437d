/*
 * Checks the alarm section of camera settings against a simulated camera: the motion-alarm switch,
 * the human-detection switch, the detection types and the sound-detection level. Each step clicks
 * a control, reads the command payload recorded for the camera, then delivers the camera's reply
 * and idles so that the screen and the per-camera preferences can be checked. The steps depend on
 * each other. Motion detection must be back on before the human-detection row appears. The
 * sound-level screen must be closed before the alarm-type screen's prompt is read again.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.on;
import static com.pelrora.setting.SettingsOpenTest.prompt;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static com.pelrora.setting.SettingsOpenTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ListView;

import com.pelrora.bean.MyCamera;
import com.pelrora.view.SettingItemSwitchView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm detection and its sensitivity. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetectionTest {

	@Test
	public void theAlarmSwitchesAndTheDetectionTypesAndLevelsAreSetOnTheCamera() throws Exception {
		String uid = "S22DETECT00000000001";
		// The shared helper signs in, adds this camera with the given type, firmware and parameter
		// reply, and returns the opened settings screen.
		SettingActivity settings = SettingsOpenTest.openSettings("s22-detect@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				SettingsOpenTest.parameters());
		MyCamera camera = camera(uid);
		// The per-camera preferences file is named by the UID, so values stored by one test cannot
		// be read by the tests on other cameras.
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);

		// motion alarm off: the alarm rows go; the camera's reply confirms it
		SettingItemSwitchView alarm = settings.findViewById(R.id.iv_dynamic_alarm);
		AppRun.click(settings, R.id.iv_dynamic_alarm);
		// Turning the switch off sends command 2097 with a 1 in the first byte. Turning it back on
		// sends all zeros.
		assertArrayEquals(new byte[] {1, 0, 0, 0}, sent(camera, 2097).data);
		// A 4-byte all-zero reply acts as the camera's acknowledgement, and idling then lets the
		// main looper handle it before anything is checked.
		camera.deliverIOCtrlData(0, 2098, new byte[4]);
		AppRun.idle(100);
		assertFalse(on(alarm));
		shown(alarm);
		assertFalse(settings.findViewById(R.id.camera_alarm_set).isShown());
		// After the off reply the camera object reports alarm state 1.
		assertEquals(1, camera.getAlarmState());
		AppRun.click(settings, R.id.iv_dynamic_alarm);
		assertArrayEquals(new byte[] {0, 0, 0, 0}, sent(camera, 2097).data);
		camera.deliverIOCtrlData(0, 2098, new byte[4]);
		AppRun.idle(100);
		assertTrue(on(alarm));
		shown(settings.findViewById(R.id.camera_alarm_set));

		// The humanoid switch of this screen is hidden once the camera's reply is shown
		// (detectTypeShow); its own handler is clicked: human detection off
		assertFalse(settings.findViewById(R.id.iv_humanoid_detection_alarm).isShown());
		AppRun.click(settings, R.id.iv_humanoid_detection_alarm);
		// Human detection off sends command 4121 with a 0 in the first byte. The camera answers
		// with 4128, not 4122.
		assertArrayEquals(new byte[] {0, 0, 0, 0}, sent(camera, 4121).data);
		camera.deliverIOCtrlData(0, 4128, new byte[4]);
		AppRun.idle(100);
		// The default of -1 makes the check fail if nothing was stored, so a stored 0 and a
		// missing key are not confused.
		assertEquals(0, stored.getInt("humanoid_detection", -1));

		// alarm type: motion off, then on again, which brings the human detection row back to turn it on
		CameraSetAlarmActivity types = SettingsOpenTest.open(settings, R.id.camera_alarm_set_alarm_type, CameraSetAlarmActivity.class);
		SettingItemSwitchView motion = types.findViewById(R.id.ssv_motion_detect);
		SettingItemSwitchView human = types.findViewById(R.id.ssv_human_detect);
		shown(motion);
		assertTrue(on(motion));
		// The sensitivity block of this screen is expected to stay hidden while only the switches
		// are in use.
		assertFalse(types.findViewById(R.id.alarm_set_scrollView).isShown());
		AppRun.click(types, R.id.ssv_motion_detect);
		// Motion off sends eight zero bytes on command 804, and the stored motion sensitivity
		// becomes 0.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 0}, sent(camera, 804).data);
		camera.deliverIOCtrlData(0, 805, new byte[4]);
		// This screen is idled for a full second after the reply, instead of the 100 ms used
		// elsewhere, before its switch is checked.
		AppRun.idle(1000);
		assertFalse(on(motion));
		assertEquals(0, stored.getInt("motion_detect_sensitivity", -1));
		AppRun.click(types, R.id.ssv_motion_detect);
		// Motion on again puts 50 in the fifth byte, which was 0 in the off payload. Only then
		// does the human row show.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 50, 0, 0, 0}, sent(camera, 804).data);
		camera.deliverIOCtrlData(0, 805, new byte[4]);
		AppRun.idle(1000);
		assertTrue(on(motion));
		shown(human);
		assertFalse(on(human));
		AppRun.click(types, R.id.ssv_human_detect);
		// This time the human switch sends a 1 on 4121, and 1 is what is stored.
		assertArrayEquals(new byte[] {1, 0, 0, 0}, sent(camera, 4121).data);
		camera.deliverIOCtrlData(0, 4128, new byte[4]);
		AppRun.idle(100);
		assertTrue(on(human));
		assertEquals(1, stored.getInt("humanoid_detection", -1));

		// sound detection level: low
		assertEquals("Medium", prompt(types, R.id.sv_sensitivity));
		CameraSetVoiceSensitityActivity level = SettingsOpenTest.open(types, R.id.sv_sensitivity, CameraSetVoiceSensitityActivity.class);
		shadowOf((ListView) level.findViewById(R.id.alarm_videotape_time_list)).performItemClick(0);
		// The first list row, "Low", sends 90 in the fifth byte of command 2067, and 90 is stored
		// as the sound sensitivity.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 90, 0, 0, 0}, sent(camera, 2067).data);
		camera.deliverIOCtrlData(0, 2068, new byte[4]);
		AppRun.idle(100);
		assertEquals(90, stored.getInt("volume_alarm_sensitivity", 0));
		AppRun.click(level, R.id.iv_left);
		SettingsOpenTest.back(level, types);
		// The prompt is read after returning, so it shows the level stored while the list screen
		// was open.
		assertEquals("Low", prompt(types, R.id.sv_sensitivity));

		AppRun.click(types, R.id.iv_left);
		SettingsOpenTest.back(types, settings);
		// With motion and human detection both on, the summary joins the three enabled types, one
		// per line.
		assertEquals("Motion detection\nHuman detection\nSound detection", prompt(settings, R.id.camera_alarm_set_alarm_type));
	}
}
