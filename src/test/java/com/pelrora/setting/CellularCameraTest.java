/*
 * Drives a cellular camera's settings screens under Robolectric against a simulated camera. Each
 * step taps a control and reads the command bytes the app sent with TimeZoneTest.last. It then
 * feeds the camera's reply through deliverIOCtrlData and checks the screen, the toasts and the
 * SharedPreferences named by the uid. The first test covers the network switch and the hotspot's
 * block and unblock lists; the second reads SIM data from the app server, posts a data warning and
 * builds the reboot SMS intent.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.prompt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A cellular camera: 3G or Wi-Fi, its hotspot, its SIM card and the reboot SMS. */
@RunWith(RobolectricTestRunner.class)
public class CellularCameraTest {

	/**
	 * Writes the string's bytes into the buffer at the given offset and returns that same buffer,
	 * so calls chain. Bytes after the text keep their value, so in a new array the trailing zeros
	 * end it. Text that runs past the end makes System.arraycopy throw.
	 */
	static byte[] text(byte[] into, int at, String s) {
		System.arraycopy(s.getBytes(), 0, into, at, s.length());
		return into;
	}

	/**
	 * Taps OK on the newest dialog. performClick returns true only when a click listener ran, so
	 * the assert fails on a button with no handler.
	 */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.ok).performClick());
	}

	@Test
	public void theCameraSwitchesTo3GAndItsHotspotBlocksAndUnblocksAClient() throws Exception {
		String uid = "G4CAM000000000000001";
		byte[] params = TimeZoneTest.params(0x020250, 0, 0);
		SettingActivity settings = SettingsOpenTest.openSettings("cellular1@example.com", uid, "12", 0x020250, params);
		AppRun.click(settings, R.id.camera_network_set);
		CameraSetNetworkActivity network = AppRun.next(settings, CameraSetNetworkActivity.class);

		AppRun.click(network, R.id.iv_3g_4g_switch);
		// The switch sends 2373 with a little-endian int 1 as its four bytes.
		assertArrayEquals(new byte[]{1, 0, 0, 0}, TimeZoneTest.last(uid, 2373));
		// the camera changes network; the app reconnects and asks for the parameters again
		int asked = TimeZoneTest.sent(uid, 2113).size();
		// The count is taken before idling, so the wait only passes on a new 2113 request, not on
		// those sent while settings opened.
		AppRun.idle(2000);
		AppRun.waitFor(() -> TimeZoneTest.sent(uid, 2113).size() > asked);
		// The same parameter reply is sent back with byte 392 set to 1; after it the screen toasts
		// success and stores on_3g as 1.
		params[392] = 1;
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 2114, params);
		AppRun.idle(100);
		assertEquals("Switched successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, network.getSharedPreferences(uid, 0).getInt("on_3g", 0));

		Thread.sleep(800); // the screen takes no second tap within 700 ms
		AppRun.click(network, R.id.camera_hotspot_set);
		CameraSetHotspotActivity hotspot = AppRun.next(network, CameraSetHotspotActivity.class);
		assertArrayEquals(new byte[4], TimeZoneTest.last(uid, 4147));
		// In the 644-byte reply the name is at 0, the password at 32 and the security byte at 64.
		// Client addresses sit in 32-byte slots from 67, and a blocked address at 323, eight slots
		// after 67. From this buffer the screen counts two connected clients and one blocked.
		byte[] info = new byte[644];
		text(info, 0, "Cam-Hotspot");
		text(info, 32, "hot-secret");
		info[64] = 4; // WPA2 PSK
		info[65] = 8;
		info[66] = 2;
		text(info, 67, "a4:5e:60:00:00:01");
		text(info, 99, "a4:5e:60:00:00:02");
		text(info, 323, "a4:5e:60:00:00:09");
		info[643] = 1;
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4148, info);
		AppRun.waitFor(() -> hotspot.findViewById(R.id.root_hotspot).isShown());
		assertEquals("Cam-Hotspot", prompt(hotspot, R.id.set_hotspot_name));
		assertEquals("WPA2 PSK", prompt(hotspot, R.id.set_hotspot_security));
		assertEquals("hot-secret", prompt(hotspot, R.id.set_hotspot_password));
		assertEquals("2", prompt(hotspot, R.id.set_hotspot_connected));
		assertEquals("1", prompt(hotspot, R.id.set_hotspot_blackList));

		// block the second connected client
		AppRun.click(hotspot, R.id.set_hotspot_connected);
		AppRun.idle(500);
		// The client list is a fragment tagged Connected devices; the 500 ms idle lets the
		// transaction and the list layout finish.
		Fragment connected = hotspot.getSupportFragmentManager().findFragmentByTag("Connected devices");
		ListView clients = connected.getView().findViewById(R.id.set_hotspot_connected_list);
		assertEquals(2, clients.getChildCount());
		TextView second = clients.getChildAt(1).findViewById(R.id.tv_recording_time);
		assertEquals("a4:5e:60:00:00:02", second.getText().toString());
		assertTrue(second.isShown() && second.getWidth() > 0);
		assertTrue(clients.getChildAt(1).findViewById(R.id.iv_recording_time_ring).performClick());
		confirm();
		// The block request is 32 bytes, with the 17-character address at its start.
		byte[] block = TimeZoneTest.last(uid, 4145);
		assertEquals("a4:5e:60:00:00:02", new String(block, 0, 17));
		assertEquals(32, block.length);
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4146, new byte[4]);
		AppRun.idle(100);
		// After the 4146 reply the row leaves the adapter, and both counts move by one: connected
		// from 2 to 1, blocked from 1 to 2.
		assertEquals(1, clients.getAdapter().getCount());
		assertEquals("1", prompt(hotspot, R.id.set_hotspot_connected));
		assertEquals("2", prompt(hotspot, R.id.set_hotspot_blackList));

		// unblock the client blocked before
		hotspot.getSupportFragmentManager().popBackStackImmediate();
		AppRun.click(hotspot, R.id.set_hotspot_blackList);
		AppRun.idle(500);
		ListView blocked = hotspot.getSupportFragmentManager().findFragmentByTag("Blacklist").getView()
				.findViewById(R.id.set_hotspot_connected_list);
		assertEquals("a4:5e:60:00:00:09", ((TextView) blocked.getChildAt(0).findViewById(R.id.tv_recording_time)).getText().toString());
		assertTrue(blocked.getChildAt(0).findViewById(R.id.iv_recording_time_ring).performClick());
		confirm();
		// Unblocking sends 4149 with the address first. The list held two addresses, 009 and the
		// one just blocked, so after the 4150 reply one is left.
		assertEquals("a4:5e:60:00:00:09", new String(TimeZoneTest.last(uid, 4149), 0, 17));
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 4150, new byte[4]);
		AppRun.idle(100);
		assertEquals(1, blocked.getAdapter().getCount());
		assertEquals("1", prompt(hotspot, R.id.set_hotspot_blackList));
	}

	@Test
	public void theSimShowsItsDataTakesAWarningAndTheRebootSmsGoesToTheSmsApp() throws Exception {
		String uid = "G4CAM000000000000002";
		// The server holds the SIM's ICCID, number, plan, used and remaining data; the info screen
		// shows the two figures as 312.5MB used and 711.5MB left.
		AppRun.server().putSim(uid, "8986011234567890123", "1064912345678", "Data 1 GB", 312.5, 711.5, 1);
		SettingActivity settings = SettingsOpenTest.openSettings("cellular2@example.com", uid, "12", 0x020250, TimeZoneTest.params(0x020250, 0, 0));
		AppRun.click(settings, R.id.camera_sim_card_balance_and_traffic_query);
		CameraSimCardQuery sim = AppRun.next(settings, CameraSimCardQuery.class);
		AppRun.waitFor(() -> ((TextView) sim.findViewById(R.id.traffic_num)).getText().length() > 0);
		assertEquals("0MB", ((TextView) sim.findViewById(R.id.traffic_num)).getText().toString());

		AppRun.click(sim, R.id.traffic_query);
		CameraSimInfoActivity info = AppRun.next(sim, CameraSimInfoActivity.class);
		assertEquals("SIM number: 1064912345678", ((TextView) info.findViewById(R.id.simId)).getText().toString());
		assertEquals("ICCID: 8986011234567890123", ((TextView) info.findViewById(R.id.iccId)).getText().toString());
		assertEquals("Remaining data: 711.5MB", ((TextView) info.findViewById(R.id.surplus)).getText().toString());
		assertEquals("Used data: 312.5MB", ((TextView) info.findViewById(R.id.used)).getText().toString());
		assertEquals("Data plan: Data 1 GB", ((TextView) info.findViewById(R.id.setMenu)).getText().toString());
		assertEquals("Status: Normal", ((TextView) info.findViewById(R.id.status)).getText().toString());

		// a warning at 500 MB
		AppRun.click(sim, R.id.set_traffic_value);
		Dialog value = ShadowDialog.getLatestDialog();
		((TextView) value.findViewById(R.id.et_input)).setText("500");
		assertTrue(value.findViewById(R.id.btnok).performClick());
		AppRun.waitFor(() -> ((TextView) sim.findViewById(R.id.traffic_num)).getText().toString().equals("500MB"));
		sim.findViewById(R.id.iv_traffic_warming).performClick();
		appserver.AppServer server = AppRun.server();
		// The wait ends once the server has logged two createWarnInfo calls; the second carries
		// isWarn 1, the 500 point and the uid.
		AppRun.waitFor(() -> server.requests("sim/createWarnInfo.api").size() == 2);
		List<Map<String, String>> warn = server.requests("sim/createWarnInfo.api");
		assertEquals("1", warn.get(1).get("isWarn"));
		assertEquals("500", warn.get(1).get("warmPoint"));
		assertEquals(uid, warn.get(1).get("uid"));

		// the reboot SMS (its row shows on another brand; its handler is clicked)
		AppRun.click(settings, R.id.sivSendSMS);
		CameraSetSMSRebootActivity sms = AppRun.next(settings, CameraSetSMSRebootActivity.class);
		AppRun.click(sms, R.id.siv_set_reboot);
		// The request intent is read before the number screen is taken. Robolectric does not pass
		// one activity's result to another, so it is handed back by hand with receiveResult.
		Intent asked = shadowOf(sms).peekNextStartedActivityForResult().intent;
		CameraSetNameActivity number = AppRun.next(sms, CameraSetNameActivity.class);
		AppRun.type(number, R.id.et_cameraName, "+15550100200");
		AppRun.click(number, R.id.btn_save);
		shadowOf(sms).receiveResult(asked, shadowOf(number).getResultCode(), shadowOf(number).getResultIntent());
		assertEquals("+15550100200", prompt(sms, R.id.siv_set_reboot));
		AppRun.click(sms, R.id.siv_send_rebootSMS);
		// Sending opens the SMS app with an sms: URI for the saved number and a body of the uid
		// followed by #REBOOT#.
		Intent smsApp = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, smsApp.getAction());
		assertEquals("sms", smsApp.getData().getScheme());
		assertEquals("+15550100200", smsApp.getData().getSchemeSpecificPart());
		assertEquals(uid + "#REBOOT#", smsApp.getStringExtra("sms_body"));
	}
}
