package com.pelrora.setting;

import static com.pelrora.setting.AlarmScheduleTest.ticked;
import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.open;
import static com.pelrora.setting.SettingsOpenTest.prompt;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static com.pelrora.setting.SettingsOpenTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.pelrora.bean.MyCamera;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Timed photos and timed videos. */
@RunWith(RobolectricTestRunner.class)
public class TimedCaptureTest {

	@Test
	public void timedPhotoAndVideoSlotsAreSetOnTheCamera() throws Exception {
		String uid = "S22TIMED000000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("s22-timed@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				SettingsOpenTest.parameters());
		MyCamera camera = camera(uid);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);
		CameraSetRemoteTimeActivity timed = open(settings, R.id.camera_photo_videotape_time_set, CameraSetRemoteTimeActivity.class);

		// photos: slot 2 on at the time the camera holds, slot 1 off
		CameraSetRemotePhotoAndVideoTimeActivity photos = open(timed, R.id.camera_customize_time_one, CameraSetRemotePhotoAndVideoTimeActivity.class);
		assertTrue(ticked(photos, R.id.camera_customize_time_one));
		// Slot 1 is on at 07:30:00, as held in the camera's parameter block.
		assertEquals("07:30:00", prompt(photos, R.id.camera_customize_time_one));
		assertFalse(ticked(photos, R.id.camera_customize_time_two));
		AppRun.click(photos, R.id.camera_customize_time_two);
		AlarmScheduleTest.pickerOk();
		assertArrayEquals(new byte[] {1, 0, 1, 12, 15, 0}, sent(camera, 4224).data); // on, photo, slot 2, 12:15:00
		camera.deliverIOCtrlData(0, 4225, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(photos, R.id.camera_customize_time_two));
		assertEquals("12:15:00", prompt(photos, R.id.camera_customize_time_two));
		AppRun.click(photos, R.id.camera_customize_time_one);
		// Turning a slot off still sends its held time, here 07:30:00, with the enable byte 0.
		assertArrayEquals(new byte[] {0, 0, 0, 7, 30, 0}, sent(camera, 4224).data);
		camera.deliverIOCtrlData(0, 4225, new byte[4]);
		AppRun.idle(100);
		assertFalse(ticked(photos, R.id.camera_customize_time_one));
		// Ten flags, one per slot and joined by "~": only slot 2 is on after slot 1 was turned
		// off.
		assertEquals("0~1~0~0~0~0~0~0~0~0", stored.getString("enable_photo", ""));
		// Times are stored in slot order, and unset slots read 00:00:00.
		assertTrue(stored.getString("remote_photo_customize_times", "").startsWith("07:30:00~12:15:00~00:00:00~"));
		AppRun.click(photos, R.id.iv_left);
		SettingsOpenTest.back(photos, timed);

		// videos: slot 1 on
		CameraSetRemotePhotoAndVideoTimeActivity videos = open(timed, R.id.camera_customize_time_two, CameraSetRemotePhotoAndVideoTimeActivity.class);
		shown(videos.findViewById(R.id.camera_customize_time_one));
		assertFalse(ticked(videos, R.id.camera_customize_time_one));
		AppRun.click(videos, R.id.camera_customize_time_one);
		AlarmScheduleTest.pickerOk();
		// The second byte 1 marks a video. Slot index 0 is slot 1.
		assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0}, sent(camera, 4224).data);
		camera.deliverIOCtrlData(0, 4225, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(videos, R.id.camera_customize_time_one));
		assertEquals("1~0~0~0~0~0~0~0~0~0", stored.getString("enable_video", ""));
	}

	@Test
	public void aReplyWithoutTheSlotsShowsThemOffAndATapSetsOne() throws Exception {
		String uid = "S22TIMED000000000002";
		SettingActivity settings = SettingsOpenTest.openSettings("s22-timed-short@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				Arrays.copyOf(SettingsOpenTest.parameters(), 758));
		CameraSetRemoteTimeActivity timed = open(settings, R.id.camera_photo_videotape_time_set, CameraSetRemoteTimeActivity.class);
		CameraSetRemotePhotoAndVideoTimeActivity photos = open(timed, R.id.camera_customize_time_one, CameraSetRemotePhotoAndVideoTimeActivity.class);
		assertFalse(ticked(photos, R.id.camera_customize_time_one));
		assertEquals("00:00:00", prompt(photos, R.id.camera_customize_time_one));
		AppRun.click(photos, R.id.camera_customize_time_one);
		AlarmScheduleTest.pickerOk();
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, sent(camera(uid), 4224).data);
		camera(uid).deliverIOCtrlData(0, 4225, new byte[4]);
		AppRun.idle(100);
		assertTrue(ticked(photos, R.id.camera_customize_time_one));
	}
}
