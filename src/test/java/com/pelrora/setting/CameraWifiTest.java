/*
 * Checks the camera's Wi-Fi screen against a simulated camera. The app asks for the networks with
 * command 832, and the test answers with a built 833 list. The test then checks how the rows are
 * ordered and labelled, and that a chosen network is joined through command 834 only with a valid
 * password. After the join, the test idles past the reconnect delay and answers the new request,
 * so that the success toast and the new order can be checked. A second test checks that an empty
 * list closes the loading dialog.
 */
package com.pelrora.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The camera's own Wi-Fi: the networks it sees, and joining one. */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiTest {

	/** Reply 833 as the camera builds it: the count, then per network ssid[32], mode, enctype, signal, status. */
	static byte[] networks(Object[]... aps) {
		// The reply has a 4-byte header with the count in its first byte, then a 36-byte entry per
		// network. Two networks give 4 + 72 = 76 bytes, and the second entry starts at byte 40.
		byte[] b = new byte[4 + 36 * aps.length];
		b[0] = (byte) aps.length;
		for (int i = 0; i < aps.length; i++) {
			byte[] ssid = ((String) aps[i][0]).getBytes();
			// The SSID bytes go at the start of the entry's 32-byte slot, and the zero-filled rest
			// ends the string. An SSID must fit in 32 bytes.
			System.arraycopy(ssid, 0, b, 4 + 36 * i, ssid.length);
			b[4 + 36 * i + 32] = 1; // infrastructure
			// Each array is ordered name, enctype, signal, status. The values are unboxed from
			// Integer before narrowing to a byte.
			b[4 + 36 * i + 33] = (byte) (int) (Integer) aps[i][1];
			b[4 + 36 * i + 34] = (byte) (int) (Integer) aps[i][2];
			b[4 + 36 * i + 35] = (byte) (int) (Integer) aps[i][3];
		}
		return b;
	}

	static String text(TextView v) {
		return v.getText().toString();
	}

	@Test
	public void theCameraJoinsAChosenNetworkWithItsPasswordAndAShortOneIsRefused() throws Exception {
		String uid = "WFCAM000000000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("wifi1@example.com", uid, "08", 0x020247, TimeZoneTest.params(0x020247, 0, 0));
		AppRun.click(settings, R.id.camera_network_set);
		CameraSetWifiActivity wifi = AppRun.next(settings, CameraSetWifiActivity.class);
		assertEquals("Network settings", text(wifi.findViewById(R.id.title_name)));
		// The list reply is only delivered once the app has sent its 832 request.
		AppRun.waitFor(() -> !TimeZoneTest.sent(uid, 832).isEmpty());
		// The two entries differ in enctype, signal and status. "Home" has status 1.
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 833, networks(
				new Object[]{"Office", 10, 55, 0}, new Object[]{"Home", 10, 90, 1}));
		AppRun.idle(100);
		ListView list = ((PullToRefreshListView) wifi.findViewById(R.id.lv_set_wifi)).getRefreshableView();
		int first = list.getHeaderViewsCount();
		// Header and footer rows are excluded, so the count is exactly the two networks.
		assertEquals(first + 2, list.getAdapter().getCount() - list.getFooterViewsCount());
		// the network the camera is on comes first
		TextView home = list.getChildAt(first).findViewById(R.id.tv_wifiName);
		// "Home" is listed second in the reply but shown first, because of its status 1.
		assertEquals("Home", text(home));
		// Besides the text, the row must be visible and laid out with a non-zero size.
		assertTrue(home.isShown() && home.getWidth() > 0 && home.getHeight() > 0);
		assertEquals("Office", text(list.getChildAt(first + 1).findViewById(R.id.tv_wifiName)));
		// Enctype 10 is shown as this label.
		assertEquals("WPA2_PSK_AES", text(list.getChildAt(first + 1).findViewById(R.id.tv_wifi_dec)));

		shadowOf(list).performItemClick(first + 1);
		Dialog password = ShadowDialog.getLatestDialog();
		assertEquals("Office", text(password.findViewById(R.id.dialog_title)));
		((TextView) password.findViewById(R.id.et_input)).setText("short");
		assertTrue(password.findViewById(R.id.btnok).performClick());
		AppRun.idle(100);
		assertEquals("The Wi-Fi password must be 8 to 63 characters long.", ShadowToast.getTextOfLatestToast());
		assertTrue(TimeZoneTest.sent(uid, 834).isEmpty());

		((TextView) password.findViewById(R.id.et_input)).setText("office-secret");
		assertTrue(password.findViewById(R.id.btnok).performClick());
		assertFalse(password.isShowing());
		// The join payload has the SSID at byte 0 ending with a zero, the 13-character password at
		// byte 32, then bytes 64 and 65 carrying 1 and the network's enctype 10.
		byte[] join = TimeZoneTest.last(uid, 834);
		assertEquals("Office", new String(join, 0, 6));
		assertEquals(0, join[6]);
		assertEquals("office-secret", new String(join, 32, 13));
		assertArrayEquals(new byte[]{1, 10}, Arrays.copyOfRange(join, 64, 66));

		// the camera leaves the old network; after 15 s the app reconnects and asks again
		int asked = TimeZoneTest.sent(uid, 832).size();
		AppRun.idle(15000);
		AppRun.waitFor(() -> TimeZoneTest.sent(uid, 832).size() > asked);
		// The second list marks "Office" with status 1. The toast and the new first row both come
		// from this reply.
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 833, networks(
				new Object[]{"Office", 10, 70, 1}, new Object[]{"Home", 10, 60, 0}));
		AppRun.idle(100);
		assertEquals("Wi-Fi set successfully. The camera is reconnecting.", ShadowToast.getTextOfLatestToast());
		assertEquals("Office", text(list.getChildAt(first).findViewById(R.id.tv_wifiName)));
	}

	@Test
	public void aCameraThatSeesNoNetworkClearsTheLoadingDialog() throws Exception {
		String uid = "WFCAM000000000000002";
		SettingActivity settings = SettingsOpenTest.openSettings("wifi2@example.com", uid, "08", 0x020247, TimeZoneTest.params(0x020247, 0, 0));
		AppRun.click(settings, R.id.camera_network_set);
		AppRun.next(settings, CameraSetWifiActivity.class);
		// Opening the screen shows a loading dialog, which is the latest dialog at this point.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		AppRun.waitFor(() -> !TimeZoneTest.sent(uid, 832).isEmpty());
		// A list with no entries is only the 4-byte header with count 0, and it must still dismiss
		// the dialog.
		SettingsOpenTest.camera(uid).deliverIOCtrlData(0, 833, networks());
		AppRun.idle(100);
		assertFalse(loading.isShowing());
	}
}
