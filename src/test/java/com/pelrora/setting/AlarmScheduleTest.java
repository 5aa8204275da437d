/*
 * Checks the alarm schedule, the alarm clip length and the PIR time against a simulated camera.
 * Each change is sent as a command, answered with an empty acknowledgement, and then checked on
 * screen, in the per-camera preferences and in the prompts of the settings screen. Schedule ranges
 * are edited through a time-picker popup. The helpers below read a row's selection mark and a
 * list's check mark. The steps run in order, because later ones go back over screens that earlier
 * steps opened and closed.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.open;
import static com.pelrora.setting.SettingsOpenTest.prompt;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static com.pelrora.setting.SettingsOpenTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelrora.bean.MyCamera;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm schedule, the alarm clip length and the PIR time. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {

	@Test
	public void scheduleRangesAllDayClipLengthAndPirTimeAreSetOnTheCamera() throws Exception {
		String uid = "S22SCHEDULE000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("s22-schedule@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				SettingsOpenTest.parameters());
		MyCamera camera = camera(uid);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);

		// range 1 on the schedule screen, as the camera holds it
		CameraSetAlarmTimeActivity schedule = open(settings, R.id.camera_alarm_time_set, CameraSetAlarmTimeActivity.class);
		// The schedule starts on "all day", and range 1 shows the values from the parameter reply.
		assertTrue(ticked(schedule, R.id.rl_fullday));
		assertEquals("08:00-18:00", prompt(schedule, R.id.camera_customize_time_one));
		AppRun.click(schedule, R.id.camera_customize_time_one);
		pickerOk();
		// OK on the picker, with the range left as shown, sends command 4103 with five bytes. A
		// leading 1 comes first, then start hour and minute, then end hour and minute: 08:00-18:00
		// gives 1, 8, 0, 18, 0.
		assertArrayEquals(new byte[] {1, 8, 0, 18, 0}, sent(camera, 4103).data);
		camera.deliverIOCtrlData(0, 4104, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(schedule, R.id.camera_customize_time_one));
		assertFalse(ticked(schedule, R.id.rl_fullday));
		assertEquals(1, stored.getInt("alarm_rec_mode_customize_time1", 0));
		// Defaults are chosen opposite to the expected values: 0 for the range flag and 1 for all
		// day. This way a missing key fails the check instead of passing by chance.
		assertEquals(0, stored.getInt("alarm_rec_mode_all_day", 1));

		// CameraSetCustomizeTimeActivity: its row on the schedule screen is hidden for this
		// firmware, where the ranges are on the schedule screen itself; the row's own handler is clicked
		assertFalse(schedule.findViewById(R.id.camera_alarm_time_set).isShown());
		CameraSetCustomizeTimeActivity ranges = open(schedule, R.id.camera_alarm_time_set, CameraSetCustomizeTimeActivity.class);
		assertEquals("20:00-23:30", prompt(ranges, R.id.camera_customize_time_two));
		AppRun.click(ranges, R.id.camera_customize_time_two);
		pickerOk();
		// Range 2 uses command 4105 and the same layout: 20:00-23:30 gives 1, 20, 0, 23, 30. Its
		// acknowledgement is 4112.
		assertArrayEquals(new byte[] {1, 20, 0, 23, 30}, sent(camera, 4105).data);
		camera.deliverIOCtrlData(0, 4112, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(ranges, R.id.camera_customize_time_two));
		assertEquals(1, stored.getInt("alarm_rec_mode_customize_time2", 0));
		AppRun.click(ranges, R.id.iv_left);
		SettingsOpenTest.back(ranges, schedule);
		AppRun.click(schedule, R.id.iv_left);
		SettingsOpenTest.back(schedule, settings);
		// The settings prompt lists each ticked range on its own line.
		assertEquals("08:00-18:00\n20:00-23:30", prompt(settings, R.id.camera_alarm_time_set));

		// all day again
		schedule = open(settings, R.id.camera_alarm_time_set, CameraSetAlarmTimeActivity.class);
		AppRun.click(schedule, R.id.rl_fullday);
		// Choosing all day sends command 4099 with a leading 1. Afterwards range 1 is no longer
		// ticked.
		assertArrayEquals(new byte[] {1, 0, 0, 0}, sent(camera, 4099).data);
		camera.deliverIOCtrlData(0, 4100, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(schedule, R.id.rl_fullday));
		assertFalse(ticked(schedule, R.id.camera_customize_time_one));
		AppRun.click(schedule, R.id.iv_left);
		SettingsOpenTest.back(schedule, settings);
		assertEquals("All day", prompt(settings, R.id.camera_alarm_time_set));

		// alarm clip length: 15 s
		CameraSetVideoRecordingTimeActivity length = open(settings, R.id.camera_alarm_videotape_time_set, CameraSetVideoRecordingTimeActivity.class);
		// Row 1 is checked at first. Row 2 sends 15 on command 2391, and 15 is stored and shown as
		// "15s".
		assertTrue(chosen(length, 1));
		shadowOf((ListView) length.findViewById(R.id.alarm_videotape_time_list)).performItemClick(2);
		assertArrayEquals(new byte[] {15, 0, 0, 0}, sent(camera, 2391).data);
		camera.deliverIOCtrlData(0, 2392, new byte[4]);
		AppRun.idle(100);
		assertTrue(chosen(length, 2));
		assertEquals(15, stored.getInt("duration", 0));
		AppRun.click(length, R.id.iv_left);
		SettingsOpenTest.back(length, settings);
		assertEquals("15s", prompt(settings, R.id.camera_alarm_videotape_time_set));

		// PIR time: 10 min
		CameraSetPirTimeActivity pir = open(settings, R.id.camera_alarm_pir_time_set, CameraSetPirTimeActivity.class);
		// The PIR list starts on row 2. Row 3 sends 10 on command 4226, which is stored as 10 and
		// shown as "10 min".
		assertTrue(chosen(pir, 2));
		shadowOf((ListView) pir.findViewById(R.id.alarm_videotape_time_list)).performItemClick(3);
		assertArrayEquals(new byte[] {10, 0, 0, 0}, sent(camera, 4226).data);
		camera.deliverIOCtrlData(0, 4227, new byte[4]);
		AppRun.idle(100);
		assertEquals(10, stored.getInt("pirTime", 0));
		AppRun.click(pir, R.id.iv_left);
		SettingsOpenTest.back(pir, settings);
		assertEquals("10 min", prompt(settings, R.id.camera_alarm_pir_time_set));
	}

	/** OK on the time picker that the screen shows, with the range it shows. */
	static void pickerOk() {
		// Idling first gives the screen time to show its popup. The latest popup window of the
		// application is then taken to be the picker.
		AppRun.idle(100);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(picker.isShowing());
		shown(picker.getContentView().findViewById(R.id.start_time));
		// performClick returns true only when the OK button has a click listener, so the assertion
		// also proves the button is wired up.
		assertTrue(picker.getContentView().findViewById(R.id.ok).performClick());
	}

	/** Whether a schedule row shows its "selected" mark. */
	static boolean ticked(Activity screen, int row) {
		// The mark is the row's left icon. The cast assumes that icon is an ImageView.
		View mark = screen.findViewById(row).findViewById(R.id.setting_item_left_icon);
		// The drawable is compared by the resource it was created from, because the image itself
		// cannot be compared. Any other icon counts as not ticked.
		return shadowOf(((android.widget.ImageView) mark).getDrawable()).getCreatedFromResId() == R.drawable.select_green_icon_small;
	}

	/** Whether the list row at that position shows the check mark. */
	static boolean chosen(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.alarm_videotape_time_list);
		// getChildAt takes an index among the views laid out, not an adapter position. The two
		// agree only while the list shows its first row at the top.
		return list.getChildAt(position).findViewById(R.id.iv_recording_time_ring).getVisibility() == View.VISIBLE;
	}
}
