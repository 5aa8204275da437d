/*
 * Checks the camera's basic settings screen and restarting the camera, all against a simulated
 * camera. The switches for LED, flip, night vision and privacy are each clicked once. The test
 * then checks the command payload sent, delivers the camera's reply, and checks the switch state
 * and the stored preference. Clock sync, network information and the device password follow. Last,
 * a restart is confirmed, and the test polls in real time until the app reports that it has
 * reconnected.
 */
package com.pelrora.setting;

import static com.pelrora.information.FeedbackTest.text;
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

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.pelrora.bean.MyCamera;
import com.pelrora.information.FeedbackTest;
import com.pelrora.view.SettingItemSwitchView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The camera's basics: LED, flip, night vision, privacy, its clock, network information, password, restart. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingsTest {

	@Test
	public void basicsAreSetOnTheCameraAndItRestarts() throws Exception {
		String uid = "S22BASIC000000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("s22-basic@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				SettingsOpenTest.parameters());
		MyCamera camera = camera(uid);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);
		CameraSetBasisActivity basics = open(settings, R.id.camera_basis_set, CameraSetBasisActivity.class);
		// The version line comes from the firmware given when the camera was added.
		assertEquals("Current version: IPC09_V2.3.60", text(basics, R.id.tv_currentversion));

		SettingItemSwitchView led = basics.findViewById(R.id.iv_led);
		assertTrue(on(led));
		AppRun.click(basics, R.id.iv_led);
		assertArrayEquals(new byte[] {1, 0, 0, 0}, sent(camera, 2057).data); // 1: LED off
		camera.deliverIOCtrlData(0, 2064, new byte[4]);
		AppRun.idle(100);
		assertFalse(on(led));
		assertEquals(1, stored.getInt("led_off", 0));

		SettingItemSwitchView flip = basics.findViewById(R.id.iv_flip);
		assertFalse(on(flip));
		AppRun.click(basics, R.id.iv_flip);
		// Flip on sends 3 in the fifth byte of command 880, and 3 is stored as the flip/mirror
		// value.
		assertArrayEquals(new byte[] {0, 0, 0, 0, 3}, sent(camera, 880).data);
		camera.deliverIOCtrlData(0, 881, new byte[4]);
		AppRun.idle(100);
		assertTrue(on(flip));
		assertEquals(3, stored.getInt("flip_mirror", 0));

		SettingItemSwitchView night = basics.findViewById(R.id.iv_night);
		assertTrue(on(night));
		AppRun.click(basics, R.id.iv_night);
		// Night vision off sends a single 0 byte. The default of 2 keeps a missing key from
		// passing as 0.
		assertArrayEquals(new byte[] {0}, sent(camera, 2101).data);
		camera.deliverIOCtrlData(0, 2102, new byte[4]);
		AppRun.idle(100);
		assertFalse(on(night));
		assertEquals(0, stored.getInt("night_vision_enable", 2));

		// privacy mode shows only for LanguageType 121 and its 21X cameras: the hidden switch's own handler is clicked
		assertFalse(basics.findViewById(R.id.sisvPrivacy).isShown());
		AppRun.click(basics, R.id.sisvPrivacy);
		assertArrayEquals(new byte[] {1}, sent(camera, 4189).data);
		camera.deliverIOCtrlData(0, 4190, new byte[] {0, 1}); // accepted; the alarm is now off
		AppRun.idle(100);
		assertEquals(1, stored.getInt("privacyMode", 0));
		// The second byte of the reply drives the alarm flag in the camera's setting state.
		assertEquals(1, camera.getSetting_State().alarm_enable);

		// the phone's time, zone offset and zone name go to the camera
		AppRun.click(basics, R.id.rl_synctime);
		Dialog ask = FeedbackTest.shownDialog();
		assertEquals("Synchronize the camera time with this phone?", FeedbackTest.dialogText(ask));
		// The time is taken before OK is clicked, and a 5 s tolerance allows for the gap before
		// the payload is built.
		long now = System.currentTimeMillis() / 1000;
		assertTrue(ask.findViewById(R.id.ok).performClick());
		byte[] clock = sent(camera, 2389).data;
		long sentTime = 0;
		// The first 8 bytes are read as little-endian, since byte 7 ends up most significant. For
		// example, bytes 0x10, 0x02 and then zeros give 0x0210, which is 528. The & 0xFF stops a
		// byte at or above 0x80 from sign-extending.
		for (int i = 7; i >= 0; i--) {
			sentTime = sentTime << 8 | (clock[i] & 0xFF);
		}
		assertTrue(Math.abs(sentTime - now) < 5);
		// The payload carries a fixed marker and the phone's default zone ID as text fields at the
		// given offsets.
		assertEquals("CheckTZN", SettingsOpenTest.field(clock, 12, 16));
		assertEquals(java.util.TimeZone.getDefault().getID(), SettingsOpenTest.field(clock, 28, 32));
		camera.deliverIOCtrlData(0, 2390, new byte[4]);
		AppRun.idle(100);
		assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
		assertTrue(camera.isTimeZoneSetSuccess());

		CameraNetInformationActivity network = open(basics, R.id.camera_net_information, CameraNetInformationActivity.class);
		assertEquals("Current mode", text(network, R.id.set_current_mode));
		// The network screen shows the connection mode used to reach the camera, here the remote
		// one.
		assertEquals("Remote (internet)", text(network, R.id.current_mode));
		shown(network.findViewById(R.id.set_current_mode));
		AppRun.click(network, R.id.iv_left);
		SettingsOpenTest.back(network, basics);

		// the device password row is always hidden (CameraSetBasisActivity): its own handler is clicked
		CameraGetDevicePasswork password = open(basics, R.id.rl_device_passwork, CameraGetDevicePasswork.class);
		assertEquals("ID: " + uid, text(password, R.id.tv_device_uid));
		// The password screen shows the UID and the password "admin".
		assertEquals("Password: admin", text(password, R.id.tv_device_password));
		AppRun.click(password, R.id.iv_left);
		SettingsOpenTest.back(password, basics);
		AppRun.click(basics, R.id.iv_left);
		SettingsOpenTest.back(basics, settings);

		// restart: the camera confirms; the app renews its connection and tells when it is back
		AppRun.click(settings, R.id.restart_camera);
		Dialog restart = FeedbackTest.shownDialog();
		assertEquals("Restart the device now?", FeedbackTest.dialogText(restart));
		assertTrue(restart.findViewById(R.id.ok).performClick());
		// Only the length of the restart payload is checked, not its content.
		assertEquals(4, sent(camera, 1927).data.length);
		camera.deliverIOCtrlData(0, 1928, new byte[4]);
		AppRun.idle(8100); // the camera is given 8 s to go down
		// The reconnection is not finished by idling alone, so the loop polls for up to 60 s of
		// real time. Sleeping lets work outside the main looper go on, and each pass then drains
		// the main looper so that a posted toast appears.
		long end = System.currentTimeMillis() + 60000;
		while (!"Device restarted successfully".equals(ShadowToast.getTextOfLatestToast())) {
			assertTrue("no reconnection", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(camera.isSessionConnected());
	}

}
