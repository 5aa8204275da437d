/*
 * Tests a camera already bound to an account: setting its Wi-Fi again through its hotspot, and
 * deleting it. signInWithCamera creates the account, adds one camera straight through the app's
 * HTTP helper and signs in. settingsOfUnansweringCamera then opens that camera's settings and lets
 * the settings request time out. Each test checks the binary commands the app sent through the
 * Camera class's recorded IOCtrls, answers one of them as the camera would, and then checks
 * toasts, the Home list and the server log. The delete test first seeds a read message and a
 * per-camera preference so that it can prove both are cleared. After each test the DBUtil instance
 * is closed.
 */
package com.pelrora.addcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.database.DBUtil;
import com.pelrora.database.MessageDataManager;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.home.HomeFragment;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.SharedPreferencesUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** A camera already added: its Wi-Fi set again through its hotspot, and deleting it (jobs D8, D9). */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiResetAndDeleteTest {

	@After
	public void close() {
		// Called with a null context, so the null check covers the case where no instance comes
		// back.
		DBUtil db = DBUtil.getInstance(null);
		if (db != null) {
			db.close();
		}
	}

	/** A new account with one camera of type 081 on the server, signed in from the start. */
	static MainActivity signInWithCamera(String email, String uid, String name) throws Exception {
		// The account exists before the camera is added, and signing in afterwards loads Home with
		// that camera.
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		HttpConnectUtilV2.addDevice(email, "secret1", uid, "", name, "admin", 1, "081");
		return FeedbackTest.signIn(entry, email, "secret1", false);
	}

	/** The settings of Home's first camera, once the camera has not answered its settings request: the rows of a camera off line. */
	static SettingActivity settingsOfUnansweringCamera(MainActivity main) {
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
		RecyclerView list = home.getView().findViewById(R.id.home_recyclerView);
		// The list needs a layout pass first: findViewHolderForAdapterPosition returns null for
		// rows not yet laid out.
		AppRun.idle(100);
		assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.home_item_camera_settting).performClick());
		SettingActivity settings = AppRun.next(main, SettingActivity.class);
		// 3 * 5000 + 100 = 15100 ms of idle time, enough for the settings request to give up and
		// for the screen to show the rows of a camera that is off line.
		AppRun.idle(3 * 5000 + 100);
		assertEquals("Request timed out", ShadowToast.getTextOfLatestToast());
		return settings;
	}

	@Test
	public void theWifiOfACameraAlreadyAddedIsSetAgainThroughItsHotspot() throws Exception {
		MainActivity main = signInWithCamera("reset1@example.com", "RESETCAMERA000000001", "Garage");
		SettingActivity settings = settingsOfUnansweringCamera(main);
		AddCameraTest.shown(settings.findViewById(R.id.camera_wifi_reset));
		assertEquals("Select Wi-Fi", FeedbackTest.text(settings, R.id.wifi_unline));
		// Sets the network the phone reports as current; the select screen is then expected to
		// offer it.
		AddCameraTest.onWifi("HomeNet");
		AppRun.click(settings, R.id.camera_wifi_reset);
		AddCameraSelectWifiActivity wifi = AppRun.next(settings, AddCameraSelectWifiActivity.class);
		// Grants whatever permission the select screen last asked for.
		AddCameraTest.allow(wifi, shadowOf(wifi).getLastRequestedPermission());
		AppRun.type(wifi, R.id.editPassword, "newpass12");
		AppRun.click(wifi, R.id.bt_next);
		AddCameraAPConnectActivity hotspot = AppRun.next(wifi, AddCameraAPConnectActivity.class);
		// The expected hotspot name is a fixed prefix followed by the first six characters of this
		// test's UID.
		assertEquals("Connect to JH08_RESETC", FeedbackTest.text(hotspot, R.id.bt_connectAP));
		AddCameraTest.onWifi("JH08_RESETC");
		// Joining the hotspot makes the screen start the next activity on its own, so the wait
		// polls for that start.
		AppRun.waitFor(() -> shadowOf(hotspot).peekNextStartedActivity() != null);
		AddCameraResetNetActivity reset = AppRun.next(hotspot, AddCameraResetNetActivity.class);
		assertEquals("Configuring the network. Please wait…", FeedbackTest.text(reset, R.id.tv_bind_note));
		// sent returns the recorded command of that type; its payload holds fixed 32-byte fields,
		// and trim strips the zero-byte padding because String.trim drops every character up to
		// U+0020.
		Camera.SentIOCtrl setWifi = AddCameraTest.sent(834);
		assertEquals("HomeNet", new String(setWifi.data, 0, 32).trim());
		assertEquals("newpass12", new String(setWifi.data, 32, 32).trim());
		// The camera's answer on channel 0: a command of type 835 with a 4-byte all-zero body.
		setWifi.camera.deliverIOCtrlData(0, 835, new byte[4]);
		AppRun.idle(10);
		assertEquals("Wi-Fi set successfully. The camera is reconnecting.", ShadowToast.getTextOfLatestToast());
		AddCameraTest.home(reset);
		// After the reset the camera stays on Home under its old name.
		assertEquals(Arrays.asList("Garage"), AddCameraTest.homeNames(main));
	}

	@Test
	public void aDeletedCameraLeavesHomeWithItsMessagesAndPreferences() throws Exception {
		AppServer server = AppRun.server();
		String email = "delete1@example.com", uid = "DELETECAMERA00000001";
		MainActivity main = signInWithCamera(email, uid, "Porch");
		// what the app keeps of the camera: a message read on its page, a preference of its own
		Context app = main.getApplicationContext();
		// The table name is built from the UID, an empty value, the account and a day key; the
		// same name is read again at the end.
		String messages = MessageDataManager.getTableName_yyyymm(uid, "", email, "20261212");
		ContentValues read = new ContentValues();
		read.put("message_time", "2026-12-12 08:00:00");
		read.put("day", "12");
		// Only rows marked read are returned by getReadedMessage, giving the one row counted next.
		read.put("isReaded", "1");
		MessageDataManager.insertMessageData(app, messages, read);
		assertEquals(1, MessageDataManager.getReadedMessage(app, messages, "2026-12-12").size());
		// Stored in a preferences file named after the UID, which must be empty once the camera is
		// deleted.
		SharedPreferencesUtil.saveData(app, uid, "dev_nickname", "Porch");

		SettingActivity settings = settingsOfUnansweringCamera(main);
		AppRun.click(settings, R.id.delete_camera);
		Dialog password = ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.et_input)).setText("secret2");
		assertTrue(password.findViewById(R.id.btnok).performClick());
		AppRun.idle(10);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		// With a wrong password nothing is sent to the camera: no command of type 2085 was
		// recorded.
		assertTrue(Camera.getAllSentIOCtrls().stream().noneMatch(command -> command.type == 2085));
		((TextView) password.findViewById(R.id.et_input)).setText("secret1");
		assertTrue(password.findViewById(R.id.btnok).performClick());
		Camera.SentIOCtrl unbind = AddCameraTest.sent(2085);
		// The unbind payload uses 64-byte fields: e-mail at bytes 0–63, password at 64–127 and
		// camera name at 192–255; bytes 128–191 are not checked.
		assertEquals(email, new String(unbind.data, 0, 64).trim());
		assertEquals("secret1", new String(unbind.data, 64, 64).trim());
		assertEquals("Porch", new String(unbind.data, 192, 64).trim());
		// the camera takes it; the app then asks the server, and unbinds there itself while the camera is still bound
		unbind.camera.deliverIOCtrlData(0, 2086, new byte[4]);
		// Seven seconds of idle time let the app move on from the camera's answer to the server
		// call.
		AppRun.idle(7000);
		AppRun.waitFor(() -> FeedbackTest.shownDialog() != null);
		assertEquals("Deleted successfully", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		List<Map<String, String>> removed = server.requests("removedevice.api");
		// The last removedevice request is read because the log is shared; it must name this
		// camera.
		assertEquals(uid, removed.get(removed.size() - 1).get("uid"));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		AddCameraTest.home(settings);
		assertEquals(Collections.emptyList(), AddCameraTest.homeNames(main));
		assertTrue(app.getSharedPreferences(uid, Context.MODE_PRIVATE).getAll().isEmpty());
		// Polled, because the stored messages may be removed after Home has already updated.
		AppRun.waitFor(() -> MessageDataManager.getReadedMessage(app, messages, "2026-12-12").isEmpty());
	}
}
