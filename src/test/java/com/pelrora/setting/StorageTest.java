package com.pelrora.setting;

import static com.pelrora.information.FeedbackTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrora.view.TimePicker;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The camera's SD card: its space, formatting and the recording mode. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	/** Whether the row's left mark shows it chosen. */
	static boolean chosen(Activity screen, int row) {
		// The check compares the resource the mark's drawable was built from, not the drawable
		// object.
		ImageView mark = screen.findViewById(row).findViewById(R.id.setting_item_left_icon);
		return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.select_green_icon_small;
	}


	/** Hands the result the screen set back to the one that started it for a result. */
	static void back(Activity from, Activity to, Intent asked) {
		// Robolectric does not pass results between screens built by hand. This replays the
		// child's result code and intent into the parent's onActivityResult, matched on the intent
		// the parent started.
		shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void theCardShowsItsSpaceTakesEachRecordingModeAndIsFormatted() throws Exception {
		String uid = "SDCAM000000000000001";
		// Sizes are in MB and shown in GB: 30720 / 1024 = 30 total and 20480 / 1024 = 20 free,
		// hence "30G/20G".
		SettingActivity settings = SettingsOpenTest.openSettings("storage1@example.com", uid, "12", 0x020247, TimeZoneTest.params(0x020247, 30720, 20480));
		assertEquals("30G/20G", SettingsOpenTest.prompt(settings, R.id.camera_storage_set));
		AppRun.click(settings, R.id.camera_storage_set);
		// Peek before next() consumes the started intent, because back() later needs that same
		// intent.
		Intent askedCard = shadowOf(settings).peekNextStartedActivityForResult().intent;
		SDCardStorageActivity card = AppRun.next(settings, SDCardStorageActivity.class);
		assertTrue(chosen(card, R.id.camera_sd_card_all_day));

		// alarm recording only
		AppRun.click(card, R.id.camera_sd_card_alarm_video);
		// Alarm-only recording goes out as command 784 and all day as 4101. Each mode waits on its
		// own reply, 785 or 4102.
		assertArrayEquals(new byte[]{0, 0, 0, 0, 103, 0, 0, 0, 0, 0, 0, 0}, TimeZoneTest.last(uid, 784));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 785, new byte[4]);
		AppRun.idle(100);
		assertTrue(chosen(card, R.id.camera_sd_card_alarm_video));
		// The previous mode's mark clears only once the camera has answered.
		assertTrue(!chosen(card, R.id.camera_sd_card_all_day));

		// all day
		AppRun.click(card, R.id.camera_sd_card_all_day);
		assertArrayEquals(new byte[]{1, 0, 0, 0}, TimeZoneTest.last(uid, 4101));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4102, new byte[4]);
		AppRun.idle(100);
		assertTrue(chosen(card, R.id.camera_sd_card_all_day));
		assertTrue(!chosen(card, R.id.camera_sd_card_alarm_video));

		// a custom range, 22:00 to 06:30
		AppRun.click(card, R.id.camera_sd_card_customize);
		Intent askedTimes = shadowOf(card).peekNextStartedActivityForResult().intent;
		CameraSetCustomizeTimeActivity times = AppRun.next(card, CameraSetCustomizeTimeActivity.class);
		AppRun.click(times, R.id.camera_customize_time_one);
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TimePicker) picker.getContentView().findViewById(R.id.start_time)).setHourOfDay(22);
		TimePicker stop = picker.getContentView().findViewById(R.id.stop_time);
		stop.setHourOfDay(6);
		stop.setMinute(30);
		assertTrue(picker.getContentView().findViewById(R.id.ok).performClick());
		// The bytes are a flag, then the start hour and minute, then the stop hour and minute. A
		// range crossing midnight, 22:00 to 06:30, is sent as is.
		assertArrayEquals(new byte[]{1, 22, 0, 6, 30}, TimeZoneTest.last(uid, 4115));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4116, new byte[4]);
		AppRun.idle(100);
		assertEquals("22:00-06:30", SettingsOpenTest.prompt(times, R.id.camera_customize_time_one));
		AppRun.click(times, R.id.iv_left);
		back(times, card, askedTimes);
		assertTrue(chosen(card, R.id.camera_sd_card_customize));
		assertTrue(!chosen(card, R.id.camera_sd_card_all_day));
		assertEquals("22:00-06:30", SettingsOpenTest.prompt(card, R.id.camera_sd_card_customize));

		// the card's space, then formatting it
		AppRun.click(card, R.id.camera_sd_card_state);
		Intent askedSpace = shadowOf(card).peekNextStartedActivityForResult().intent;
		CameraSetStorageActivity space = AppRun.next(card, CameraSetStorageActivity.class);
		assertEquals("Total space: 30GB", text(space, R.id.tv_total));
		assertEquals("Available space: 20GB  ", text(space, R.id.tv_available));
		AppRun.click(space, R.id.rl_clear_storage);
		assertEquals("Format the memory card? All data on it will be erased.",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		CellularCameraTest.confirm();
		// Formatting is eight zero bytes. The eight-byte reply below is taken as success.
		assertArrayEquals(new byte[8], TimeZoneTest.last(uid, 896));
		byte[] done = new byte[8];
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 897, done);
		AppRun.idle(100);
		assertEquals("Format successful", ShadowToast.getTextOfLatestToast());
		// After formatting, free space is shown as the full 30GB total.
		assertEquals("Available space: 30GB  ", text(space, R.id.tv_available));

		// the format is reported back up to the settings, which return RESULT_OK to Home
		AppRun.click(space, R.id.iv_left);
		back(space, card, askedSpace);
		AppRun.click(card, R.id.iv_left);
		// Going back after a format sets RESULT_OK, and the settings screen passes it on to Home.
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		back(card, settings, askedCard);
		AppRun.click(settings, R.id.iv_left);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void withNoCardTheStorageRowOnlyTellsSo() throws Exception {
		String uid = "SDCAM000000000000002";
		// A total and free of 0 MB means no card: the row shows a notice and opens nothing.
		SettingActivity settings = SettingsOpenTest.openSettings("storage2@example.com", uid, "12", 0x020247, TimeZoneTest.params(0x020247, 0, 0));
		assertEquals("No SD card is inserted in the device.", SettingsOpenTest.prompt(settings, R.id.camera_storage_set));
		// Cleared so that the null check sees only what the click itself starts.
		shadowOf(settings).clearNextStartedActivities();
		AppRun.click(settings, R.id.camera_storage_set);
		assertEquals("No SD card", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
	}
}
