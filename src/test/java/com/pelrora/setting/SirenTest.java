/*
 * Sets a camera's siren triggers and length, then sounds the siren from the live screen, against a
 * simulated camera. Every siren setting travels in one four-byte 4185 command, so each change
 * resends all four values. The screen and the stored values follow only the 4186 reply. The test
 * then backs out to home, reports Wi-Fi as the phone's network, and checks the live view's siren
 * button and its settings gear.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.on;
import static com.pelrora.setting.SettingsOpenTest.open;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static com.pelrora.setting.SettingsOpenTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.LiveViewActivityV2;
import com.pelrora.view.SettingItemSwitchView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The siren: what triggers it and how long it sounds, and the live screen's siren button. */
@RunWith(RobolectricTestRunner.class)
public class SirenTest {

	@Test
	public void sirenTriggersAndLengthAreSetAndTheLiveScreenSoundsIt() throws Exception {
		String uid = "S22SIREN000000000001";
		MainActivity main = SettingsOpenTest.home("s22-siren@example.com", uid, "09", SettingsOpenTest.FIRMWARE);
		MyCamera camera = camera(uid);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);

		SettingActivity settings = SettingsOpenTest.openSettings(main, uid, SettingsOpenTest.parameters());
		CameraSetAlarmActivity alarm = open(settings, R.id.camera_alarm_set, CameraSetAlarmActivity.class);
		CameraSetSirenActivity triggers = open(alarm, R.id.siv_siren_trigger_set, CameraSetSirenActivity.class);
		SettingItemSwitchView onSound = triggers.findViewById(R.id.sisv_siren_voice);
		assertTrue(on(triggers.findViewById(R.id.sisv_siren_motion)));
		assertTrue(on(triggers.findViewById(R.id.sisv_siren_human)));
		assertFalse(on(onSound));
		AppRun.click(triggers, R.id.sisv_siren_voice);
		// Tapping only sends the command; the switch stays off until the reply arrives.
		assertArrayEquals(new byte[] {30, 1, 1, 1}, sent(camera, 4185).data); // length, human, motion, sound
		assertFalse(on(onSound));
		camera.deliverIOCtrlData(0, 4186, new byte[4]);
		AppRun.idle(100);
		assertTrue(on(onSound));
		assertEquals(1, stored.getInt("alarmWhistleWhenVoiceDetect", 0));
		AppRun.click(triggers, R.id.iv_left);
		SettingsOpenTest.back(triggers, alarm);

		CameraSetSirenDurationActivity length = open(alarm, R.id.siv_siren_time_set, CameraSetSirenDurationActivity.class);
		// Row 1 of the length list matches the current 30 seconds; picking row 2 sends 60 and
		// leaves the triggers unchanged.
		assertTrue(AlarmScheduleTest.chosen(length, 1));
		shadowOf((ListView) length.findViewById(R.id.alarm_videotape_time_list)).performItemClick(2);
		assertArrayEquals(new byte[] {60, 1, 1, 1}, sent(camera, 4185).data);
		camera.deliverIOCtrlData(0, 4186, new byte[4]);
		AppRun.idle(100);
		assertTrue(AlarmScheduleTest.chosen(length, 2));
		// The new length is stored as alarmWhistleDuration once the camera confirms it.
		assertEquals(60, stored.getInt("alarmWhistleDuration", 0));
		AppRun.click(length, R.id.iv_left);
		SettingsOpenTest.back(length, alarm);
		AppRun.click(alarm, R.id.iv_left);
		SettingsOpenTest.back(alarm, settings);
		AppRun.click(settings, R.id.iv_left);
		SettingsOpenTest.back(settings, main);

		// the live screen, on the phone's Wi-Fi: its siren button sounds the siren now
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RecyclerView list = main.findViewById(R.id.home_recyclerView);
		LiveViewActivityV2 live = open(main, list.getChildAt(0).findViewById(R.id.home_item_rl), LiveViewActivityV2.class);
		// The live screen asks for parameters on its own. Waiting for more than two 2113 requests
		// makes sure its request is out before the reply is delivered.
		AppRun.waitFor(() -> camera.getSentIOCtrls().stream().filter(command -> command.type == 2113).count() > 2);
		camera.deliverIOCtrlData(0, 2114, SettingsOpenTest.parameters());
		AppRun.idle(500);
		ImageView siren = live.findViewById(R.id.ivVideoSwitch);
		shown(siren);
		AppRun.click(live, R.id.ivVideoSwitch);
		// The tap sends one byte and switches the button to the open siren drawable.
		assertArrayEquals(new byte[] {0}, sent(camera, 4187).data); // the siren is not sounding
		assertEquals(R.drawable.siren_open_icon, shadowOf(siren.getDrawable()).getCreatedFromResId());

		// the live screen's gear opens this camera's settings too
		SettingActivity fromLive = open(live, R.id.iv_right, SettingActivity.class);
		// The gear passes the camera's uid as dev_uid, so settings open for the same camera.
		assertEquals(uid, fromLive.getIntent().getStringExtra("dev_uid"));
	}
}
