/*
 * Walks a signed-in account from its home row into the camera settings and on to the zone grid. It
 * plays the camera by feeding replies through deliverIOCtrlData and reads what the app sent from
 * the camera's recorded commands. The reply that params builds decides whether the zone switch is
 * on and which zones exist. The mask saved from the first grid is fed back as the next parameters
 * reply, so the second grid must show the same cells.
 */
package com.pelrora.main_function.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.bean.MyCamera;
import com.pelrora.information.FeedbackTest;
import com.pelrora.information.share.ShareTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.setting.SettingActivity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.HttpConnectUtilV2;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Alarm zones of a camera that supports them: the switch in its settings and the 3x3 grid (job R1). */
@RunWith(RobolectricTestRunner.class)
public class PartAlarmTest {

	/** The last command of this type the app sent to the camera. */
	static byte[] sent(Camera camera, int type) {
		// Scans from the newest record backwards, so a type sent more than once yields its latest
		// data. Finding none throws, so a bare call also asserts that the command went out.
		List<Camera.SentIOCtrl> all = camera.getSentIOCtrls();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).type == type) {
				return all.get(i).data;
			}
		}
		throw new AssertionError("no command " + type);
	}

	/** The camera's parameters (2114) as it answers 2113: zone alarms supported, on or off, and its zones (8 bytes each from 684). */
	static byte[] params(boolean zonesOn, byte[] zones) {
		// The reply is 760 bytes long, and the 72 bytes of nine zones copied from 684 end at 756,
		// inside it.
		byte[] reply = new byte[760];
		reply[681] = 1;
		reply[682] = (byte) (zonesOn ? 1 : 0);
		System.arraycopy(zones, 0, reply, 684, zones.length);
		return reply;
	}

	/** The cells on screen by their colour: X an alert zone, . none. */
	static String cells(GridView grid) {
		// Lets pending main-looper work run first, so the colours read are those after the last
		// click.
		AppRun.idle(100);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) {
			int colour = ((ColorDrawable) grid.getChildAt(i).getBackground()).getColor();
			// Any other colour gives a question mark, so an unexpected background shows up in the
			// compared string instead of passing as either state.
			cells.append(colour == 0xffe2764a ? "X" : colour == 0xff000000 ? "." : "?");
		}
		return cells.toString();
	}

	@Test
	public void theZoneSwitchAndTheGridSavedAndShownAgainFromTheCamera() throws Exception {
		String email = "zones1@example.com", uid = "ZNCAM000000000000001";
		AccountStartActivity entry = FeedbackTest.firstRun(email, "secret1");
		HttpConnectUtilV2.addDevice(email, "secret1", uid, "", "Study", "admin", 1, "12");
		MainActivity main = FeedbackTest.signIn(entry, email, "secret1", false);
		View row = ShareTest.row(main, "Study");
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		AppRun.waitFor(() -> camera.Online);

		assertTrue(row.findViewById(R.id.home_item_camera_settting).performClick());
		SettingActivity settings = AppRun.next(main, SettingActivity.class);
		sent(camera, 2113); // asks for the camera's parameters
		// Zones are off and all 72 zone bytes are zero, so the switch shows but the zone row stays
		// hidden.
		camera.deliverIOCtrlData(0, 2114, params(false, new byte[72]));
		AppRun.idle(100);
		View zoneSwitch = settings.findViewById(R.id.iv_arae_alam), zoneRow = settings.findViewById(R.id.camera_alarm_videotape_region);
		assertTrue(zoneSwitch.isShown());
		assertEquals(View.GONE, zoneRow.getVisibility());
		assertTrue(zoneSwitch.performClick());
		// Turning the switch on sends a 4208 command whose first byte is 1, and the zero-filled
		// 4209 reply then brings the zone row up.
		assertEquals(1, sent(camera, 4208)[0]);
		camera.deliverIOCtrlData(0, 4209, new byte[8]);
		AppRun.idle(100);
		assertTrue(zoneRow.isShown());

		assertTrue(zoneRow.performClick());
		PartAlarmActivity zones = AppRun.next(settings, PartAlarmActivity.class);
		GridView grid = zones.findViewById(R.id.gv_main);
		// the cells take their size from the live picture under them
		AppRun.waitFor(() -> grid.getChildCount() == 9 && grid.getChildAt(8).getWidth() > 0 && grid.getChildAt(8).getHeight() > 0);
		assertTrue(grid.isShown() && zones.findViewById(R.id.monitor).isShown());
		assertEquals(3, grid.getNumColumns());
		assertEquals(".........", cells(grid));
		// Cell 8 is clicked twice, so each click toggles its cell and 8 ends empty, giving
		// X...X.... below.
		for (int cell : new int[]{0, 4, 8, 8}) {
			assertTrue(grid.performItemClick(grid.getChildAt(cell), cell, cell));
		}
		assertEquals("X...X....", cells(grid));
		AppRun.click(zones, R.id.btvSure);
		byte[] mask = sent(camera, 4210);
		// Each cell's 8-byte rectangle starts at 2 + 8 × index: cell 0 at 2, cell 4 at 34 and cell
		// 8 at 66, for 2 + 72 = 74 bytes.
		assertEquals(74, mask.length);
		// cell 0: 0,0 to 426,240; cell 4: 426,240 to 852,480 of a 1280x720 picture, little-endian shorts
		assertArrayEquals(new byte[]{0, 0, 0, 0, (byte) 0xaa, 1, (byte) 0xf0, 0}, Arrays.copyOfRange(mask, 2, 10));
		assertArrayEquals(new byte[]{(byte) 0xaa, 1, (byte) 0xf0, 0, 0x54, 3, (byte) 0xe0, 1}, Arrays.copyOfRange(mask, 34, 42));
		assertArrayEquals(new byte[8], Arrays.copyOfRange(mask, 66, 74));
		// Cleared so that the toast read below can only come from handling the 4211 reply.
		ShadowToast.reset();
		camera.deliverIOCtrlData(0, 4211, new byte[4]);
		AppRun.idle(100);
		assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
		AppRun.click(zones, R.id.iv_left);
		assertTrue(zones.isFinishing());
		// Forgets the recorded commands, so the 2113 found next is a new request and not the one
		// sent when the settings first opened.
		Camera.clearSentIOCtrls();
		// Robolectric does not carry a finished activity's result back on its own, so the zone
		// screen's result code and intent are handed to the settings as the answer to the intent
		// it started for a result.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());

		// the settings ask the camera again; it answers with the zones it saved
		sent(camera, 2113);
		// Bytes 2 to 74 of the saved mask become the zones at 684, now with the switch on.
		camera.deliverIOCtrlData(0, 2114, params(true, Arrays.copyOfRange(mask, 2, 74)));
		AppRun.idle(100);
		assertTrue(zoneRow.performClick());
		PartAlarmActivity again = AppRun.next(settings, PartAlarmActivity.class);
		GridView shown = again.findViewById(R.id.gv_main);
		AppRun.waitFor(() -> shown.getChildCount() == 9);
		assertEquals("X...X....", cells(shown));
	}
}
