/*
 * Checks a camera's cloud-upload settings against a simulated camera. A tap on a switch row must
 * send the expected command bytes, and only the camera's reply flips the icon and the stored
 * value. The second test runs the Dropbox SDK's sign-in through AuthActivity and the browser's
 * return address. It then checks that settings pass the token to the camera on resume and open the
 * upload type list.
 */
package com.pelrora.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dropbox.core.android.AuthActivity;
import com.pelrora.view.SettingItemSwitchView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Cloud upload of alarm videos and the camera's Dropbox. */
@RunWith(RobolectricTestRunner.class)
public class CloudUploadTest {

	/**
	 * Reads a switch row's state from the resource its icon drawable was created from: the open
	 * icon means on, any other means off.
	 */
	static boolean on(Activity screen, int id) {
		ImageView icon = ((SettingItemSwitchView) screen.findViewById(id)).getImageView();
		return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.switch_open_icon;
	}

	@Test
	public void theCloudAndMobileDataSwitchesSendTheirCommands() throws Exception {
		String uid = "CLCAM000000000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("cloud1@example.com", uid, "12", 0x020247, TimeZoneTest.params(0x020247, 30720, 20480));
		View cloud = settings.findViewById(R.id.iv_cloud_switch);
		View mobile = settings.findViewById(R.id.iv_using_mobile_data_switch);
		assertTrue(cloud.isShown() && cloud.getWidth() > 0 && cloud.getHeight() > 0);
		assertTrue(on(settings, R.id.iv_cloud_switch));
		assertTrue(mobile.isShown() && !on(settings, R.id.iv_using_mobile_data_switch));

		// alarm videos may go up over mobile data
		assertTrue(mobile.performClick());
		// Allowing mobile data sends a little-endian int 2 on 2403; the icon changes only after
		// the 2404 reply.
		assertArrayEquals(new byte[]{2, 0, 0, 0}, TimeZoneTest.last(uid, 2403));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2404, new byte[4]);
		AppRun.idle(100);
		assertTrue(on(settings, R.id.iv_using_mobile_data_switch));

		// no cloud upload
		assertTrue(cloud.performClick());
		// Turning the cloud off sends four zero bytes. The check after the reply uses -1 as
		// default, so a missing key cannot pass as 0.
		assertArrayEquals(new byte[4], TimeZoneTest.last(uid, 4097));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4098, new byte[4]);
		AppRun.idle(1000);
		assertFalse(on(settings, R.id.iv_cloud_switch));
		assertEquals(0, settings.getSharedPreferences(uid, 0).getInt("cloud_storage", -1));
	}

	@Test
	public void dropboxSignInHandsItsTokenToTheCameraAndOpensTheUploadSetting() throws Exception {
		String uid = "CLCAM000000000000002";
		SettingActivity settings = SettingsOpenTest.openSettings("cloud2@example.com", uid, "12", 0x020247, TimeZoneTest.params(0x020247, 30720, 20480));
		// the Dropbox rows show on another brand; their handlers are clicked
		AppRun.click(settings, R.id.camera_cloud_storage_set);
		assertEquals("The Dropbox account is not authorized yet.", ShadowToast.getTextOfLatestToast());

		AppRun.click(settings, R.id.camera_cloud_storage_verification);
		Intent auth = shadowOf(settings).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
		// Settings is paused here and resumed after sign-in, as the platform would do around
		// another activity; the token is sent on that resume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
		// the SDK's sign-in opens Dropbox's page in the browser, which returns to the app's db-<key> address
		ActivityController<AuthActivity> signIn = Robolectric.buildActivity(AuthActivity.class, auth).setup();
		AppRun.idle(100);
		Intent browser = shadowOf(signIn.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		Uri page = browser.getData();
		assertEquals("www.dropbox.com", page.getHost());
		assertEquals("YOUR_DROPBOX_APP_KEY", page.getQueryParameter("k"));
		// Coming back to the db- address with the page's own state value completes the sign-in and
		// finishes AuthActivity.
		signIn.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2:"
				+ "&oauth_token_secret=dbx-token-123&uid=4242&state=" + page.getQueryParameter("state"))));
		assertTrue(signIn.get().isFinishing());

		InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
		byte[] token = TimeZoneTest.last(uid, 2385);
		// The token goes out in a 100-byte buffer: its 13 characters, then a zero byte.
		assertEquals(100, token.length);
		assertEquals("dbx-token-123", new String(token, 0, 13));
		assertEquals(0, token[13]);
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2386, new byte[4]);
		AppRun.idle(100);
		assertEquals("Authorization successful", ShadowToast.getTextOfLatestToast());

		AppRun.click(settings, R.id.camera_cloud_storage_set);
		CameraCloudStorageSetting upload = AppRun.next(settings, CameraCloudStorageSetting.class);
		ListView types = upload.findViewById(R.id.upload_type_list);
		assertEquals(2, types.getAdapter().getCount());
		shadowOf(types).performItemClick(1);
		// Choosing the second upload type sends int 1 on 2377; the confirming reply arrives as
		// 2384, not 2378.
		assertArrayEquals(new byte[]{1, 0, 0, 0}, TimeZoneTest.last(uid, 2377));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2384, new byte[4]);
		AppRun.idle(100);
		assertEquals(1, upload.getSharedPreferences(uid, 0).getInt("upload_type", -1));
		// After the reply only the chosen row shows its ring.
		assertTrue(types.getChildAt(1).findViewById(R.id.iv_recording_time_ring).isShown());
		assertFalse(types.getChildAt(0).findViewById(R.id.iv_recording_time_ring).isShown());
	}
}
