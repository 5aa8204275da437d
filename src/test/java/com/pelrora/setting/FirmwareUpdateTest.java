/*
 * Tests firmware updates end to end. The app server serves the firmware files, and the simulated
 * camera reports versions in its parameter reply and progress in its update replies. The tests
 * check screen texts, the upgrade commands sent and each screen's result. The first goes from
 * settings through the version screen to CameraUpdataActivityV2 and waits out the camera's
 * restart. The second starts on the home list, where old device firmware raises a dialog that
 * opens CameraUpdataActivity. The await helper exists because these phases span tens of seconds.
 */
package com.pelrora.setting;

import static com.pelrora.information.FeedbackTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.view.CircularProgressBar;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Updating a camera's firmware. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

	/**
	 * Path prefix of the firmware files on the app server; the second test also expects it, after
	 * server.url, inside the upgrade command.
	 */
	static final String FIRMWARE = "/cameraServer2/update/firmware/";

	/** The server replacement's firmware files: the 009 version, the list by model and the release notes. */
	static void firmwareFiles() throws Exception {
		AppServer server = AppRun.server();
		server.putFile(FIRMWARE + "ih009/version", "02.03.00");
		// The version list is a JSON array with one model and version per entry.
		server.putFile(FIRMWARE + "ih008/version_v1", "[{\"model\":\"ih008v200\",\"version\":\"2.3.0_20240101\"},{\"model\":\"jh08b\",\"version\":\"2.3.5_20240101\"}]");
		server.putFile(FIRMWARE + "ih009/content_en", "Sharper night vision.");
	}

	/** AppRun.waitFor with a longer limit: the update's progress and reconnections run on the clock. */
	static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Polls every 50 ms and runs the main looper's queued work between checks, failing once
		// the limit passes. seconds * 1000L is computed in long, so large limits do not overflow
		// int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}


	@Test
	public void theSettingsCompareWithTheServersListAndTheUpdateReportsBack() throws Exception {
		firmwareFiles();
		String uid = "FWCAM000000000000001";
		byte[] params = TimeZoneTest.params(0x020247, 0, 0);
		// Offsets 156 and 188 of the parameter reply hold the current and latest firmware names,
		// as the version screen shows below.
		CellularCameraTest.text(params, 156, "IPC_V2271");
		CellularCameraTest.text(params, 188, "IPC_V2300");
		SettingActivity settings = SettingsOpenTest.openSettings("firmware1@example.com", uid, "12", 0x020247, params);
		// The new-update badge on settings shows once the parameters name a newer version.
		AppRun.waitFor(() -> settings.findViewById(R.id.iv_new_update).isShown());

		AppRun.click(settings, R.id.camera_basis_set);
		CameraSetBasisActivity basis = AppRun.next(settings, CameraSetBasisActivity.class);
		assertEquals("Current version: IPC_V2271", text(basis, R.id.tv_currentversion));
		assertTrue(basis.findViewById(R.id.iv_new_version).isShown());
		AppRun.click(basis, R.id.camera_version_set);
		// The request intents are kept so the results can later be passed back with
		// StorageTest.back.
		Intent askedVersion = shadowOf(basis).peekNextStartedActivityForResult().intent;
		CameraVersionControlActivity control = AppRun.next(basis, CameraVersionControlActivity.class);
		assertEquals("IPC_V2271", text(control, R.id.tv_current_version));
		assertEquals("IPC_V2300", text(control, R.id.tv_latest_version));
		AppRun.waitFor(() -> text(control, R.id.tv_update_dec).equals("Sharper night vision."));

		AppRun.click(control, R.id.rl_updata);
		Intent askedUpdate = shadowOf(control).peekNextStartedActivityForResult().intent;
		CameraUpdataActivityV2 update = AppRun.next(control, CameraUpdataActivityV2.class);
		AppRun.idle(1000);
		// 0x947 is 2375; the update screen sends it with a single byte 1, and progress comes back
		// as 2376 replies.
		AppRun.waitFor(() -> !TimeZoneTest.sent(uid, 0x947).isEmpty());
		assertArrayEquals(new byte[]{1}, TimeZoneTest.sent(uid, 0x947).get(0).data);
		// A status byte of 0x32 shows Downloading firmware..., 0x34 shows Installing...
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2376, new byte[]{0x32});
		AppRun.idle(100);
		assertEquals("Downloading firmware...", text(update, R.id.iv_updata_state));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2376, new byte[]{0x34});
		AppRun.idle(100);
		assertEquals("Installing...", text(update, R.id.iv_updata_state));

		// the camera restarts with the new firmware: ten quiet seconds later the app reconnects,
		// runs the progress up and asks for the parameters again
		int asked = TimeZoneTest.sent(uid, 2113).size();
		// Ten idle seconds stand for the camera's silence while it restarts; the count taken
		// before lets the wait spot the new parameter request.
		AppRun.idle(10000);
		await(() -> TimeZoneTest.sent(uid, 2113).size() > asked, 60);
		assertTrue(((CircularProgressBar) update.findViewById(R.id.progress_updata)).getProgress() >= 99);
		// The reply now names IPC_V2300 at 156, the latest version, so the screen reports success
		// and returns RESULT_OK.
		CellularCameraTest.text(params, 156, "IPC_V2300");
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2114, params);
		AppRun.idle(100);
		assertEquals("Upgrade successful", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
		assertTrue(shadowOf(update).getResultIntent().getBooleanExtra("isRomUpdataSucceed", false));

		StorageTest.back(update, control, askedUpdate);
		// Once the result is back, the version screen shows the new version as current.
		assertEquals("IPC_V2300", text(control, R.id.tv_current_version));
		AppRun.click(control, R.id.iv_left);
		assertEquals(Activity.RESULT_OK, shadowOf(control).getResultCode());
		assertTrue(shadowOf(control).getResultIntent().getBooleanExtra("isRomUpdataSucceed", false));
		StorageTest.back(control, basis, askedVersion);
	}

	@Test
	public void homesLowFirmwareDialogOpensTheUpdateWhichSendsTheUpgradeAndShowsProgress() throws Exception {
		firmwareFiles();
		String uid = "FWCAM000000000000002";
		String email = "firmware2@example.com";
		com.pelrora.account.AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		HttpConnectUtilV2.addDevice(email, "secret1", uid, "", "Gate", "admin", 1, "08");
		Camera.setDeviceFirmware(uid, 0x020200);
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		RecyclerView rows = main.findViewById(R.id.home_recyclerView);
		AppRun.waitFor(() -> SettingsOpenTest.camera(uid) != null && SettingsOpenTest.camera(uid).Online && rows.getChildCount() == 1);
		AppRun.idle(1000);

		rows.getChildAt(0).findViewById(R.id.home_item_rl).performClick();
		Dialog low = ShadowDialog.getLatestDialog();
		assertEquals("The device firmware is too old for this function. Please update the firmware.",
				((TextView) low.findViewById(R.id.dialog_message)).getText().toString());
		CellularCameraTest.confirm();
		CameraUpdataActivity update = AppRun.next(main, CameraUpdataActivity.class);
		// The upgrade command is the address's length as a little-endian int, followed by the
		// address itself.
		byte[] upgrade = TimeZoneTest.last(uid, 1921);
		String url = System.getProperty("server.url") + FIRMWARE + "ih008/";
		assertArrayEquals(TimeZoneTest.le(url.length()), Arrays.copyOfRange(upgrade, 0, 4));
		assertEquals(url, new String(upgrade, 4, upgrade.length - 4));
		assertEquals("Checking version...", text(update, R.id.iv_updata_state));

		// the camera has the package and installs it
		byte[] installing = new byte[24];
		// A zero 24-byte reply on 1922 moves the screen to Installing..., and the progress then
		// climbs on the clock.
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 1922, installing);
		AppRun.idle(100);
		assertEquals("Installing...", text(update, R.id.iv_updata_state));
		CircularProgressBar progress = update.findViewById(R.id.progress_updata);
		await(() -> progress.getProgress() >= 50, 15);
	}
}
