package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A camera's time zone, from its basic settings, and the parameter block and command lookups that the part's tests share. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

	/**
	 * The parameter block (reply 2114) as the camera builds it: firmware version (x.y.z in three bytes)
	 * at 128, the SD card's total and free MB at 132 and 136, recording all day, cloud upload on.
	 */
	static byte[] params(int version, int totalMb, int freeMb) {
		byte[] p = new byte[500];
		p[11] = 1;
		// Each int goes in little-endian. For example, 0x020247 is stored at 128..131 as 0x47,
		// 0x02, 0x02, 0x00.
		System.arraycopy(le(version), 0, p, 128, 4);
		System.arraycopy(le(totalMb), 0, p, 132, 4);
		System.arraycopy(le(freeMb), 0, p, 136, 4);
		p[220] = 1; // alarm upload over Wi-Fi only
		p[448] = 1; // cloud upload on
		p[449] = 1;
		p[450] = 1; // timeline recording all day
		return p;
	}

	static byte[] le(int v) {
		// Low byte first. The shift is arithmetic, so negatives keep 0xFF sign bytes: le(-300) is
		// 0xD4, 0xFE, 0xFF, 0xFF.
		return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
	}

	/** The commands of this type the camera was sent, oldest first. */
	static List<Camera.SentIOCtrl> sent(String uid, int type) {
		// Keeps send order and returns an empty list when nothing of this type went out.
		List<Camera.SentIOCtrl> out = new java.util.ArrayList<>();
		for (Camera.SentIOCtrl s : camera(uid).getSentIOCtrls()) {
			if (s.type == type) {
				out.add(s);
			}
		}
		return out;
	}

	static byte[] last(String uid, int type) {
		List<Camera.SentIOCtrl> all = sent(uid, type);
		// Fails with the command type in the message, instead of an index error on an empty list.
		assertEquals("command " + type + " sent", false, all.isEmpty());
		return all.get(all.size() - 1).data;
	}

	@Test
	public void aChosenZoneIsSentWithItsOffsetIndexAndDaylightSavingAndTickedOnTheReply() throws Exception {
		String uid = "TZCAM000000000000001";
		SettingActivity settings = openSettings("timezone1@example.com", uid, "12", 0x020247, params(0x020247, 0, 0));
		AppRun.click(settings, R.id.camera_basis_set);
		CameraSetBasisActivity basis = AppRun.next(settings, CameraSetBasisActivity.class);
		// the row is hidden in this build; its handler opens the list
		AppRun.click(basis, R.id.rl_timezone);
		CameraSetTimeZoneActivity zones = AppRun.next(basis, CameraSetTimeZoneActivity.class);
		assertEquals("Time zone", ((TextView) zones.findViewById(R.id.title_name)).getText().toString());
		ListView list = zones.findViewById(R.id.listView);
		// The list holds 419 zones, and New York is at index 81.
		assertEquals(419, list.getAdapter().getCount());
		int ny = 81;
		View row = list.getAdapter().getView(ny, null, list);
		assertEquals("America/New York", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("-05:00", ((TextView) row.findViewById(R.id.offSet)).getText().toString());

		shadowOf(list).performItemClick(ny);
		byte[] cmd = last(uid, 2329);
		assertEquals(32, cmd.length);
		// The offset is sent in minutes: -05:00 becomes -300 at bytes 4..7, then the list index at
		// 8..11.
		assertArrayEquals(le(-300), Arrays.copyOfRange(cmd, 4, 8));
		assertArrayEquals(le(ny), Arrays.copyOfRange(cmd, 8, 12));
		// daylight saving from the second Sunday of March to the first Sunday of November, at 2:00
		assertArrayEquals(new byte[]{0, 0, 0, 3, 2, 2, 0, 0}, Arrays.copyOfRange(cmd, 16, 24));
		assertArrayEquals(new byte[]{0, 0, 0, 11, 1, 2, 0, 0}, Arrays.copyOfRange(cmd, 24, 32));
		row = list.getAdapter().getView(ny, null, list);
		// The tick waits for the camera's reply 2336, not for the tap.
		assertNull("not ticked before the camera answers", ((ImageView) row.findViewById(R.id.image)).getDrawable());

		camera(uid).deliverIOCtrlData(0, 2336, new byte[4]);
		AppRun.idle(100);
		row = list.getAdapter().getView(ny, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
		// The key is spelled as the app stores it, and it holds the list index.
		assertEquals(ny, (int) (Integer) zones.getSharedPreferences(uid, 0).getInt("mPostition", -1));
	}
}
