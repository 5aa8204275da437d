package com.pelrora.main_function.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.pelrora.information.FeedbackTest;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DeviceListsManager;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Pan/tilt, presets and cruise under the live picture. */
@RunWith(RobolectricTestRunner.class)
public class PanTiltTest {

	/** The last command the camera got. */
	static Camera.SentIOCtrl last(MyCamera camera) {
		List<Camera.SentIOCtrl> sent = camera.getSentIOCtrls();
		// This is the latest command of any type; callers check the type where it matters.
		return sent.get(sent.size() - 1);
	}

	/** The camera's pan/tilt reply (2196): the action answered, result 0, cruise and preset mode, the 16 preset slots. */
	static byte[] ptzReply(int control, int cruiseType, int presetMode, int... presets) {
		// Byte 0 is the action, 6 the cruise type and 7 the preset mode. The two 8-byte times keep
		// the hour at offset 5. The 16 preset slots are little-endian shorts at bytes 24..55.
		byte[] reply = new byte[85];
		reply[0] = (byte) control;
		reply[6] = (byte) cruiseType;
		reply[7] = (byte) presetMode;
		reply[8 + 5] = 8; // from 08:00
		reply[16 + 5] = 20; // to 20:00
		for (int i = 0; i < presets.length; i++) {
			System.arraycopy(Packet.shortToByteArray_Little((short) presets[i]), 0, reply, 24 + 2 * i, 2);
		}
		return reply;
	}

	static void tab(LiveViewActivityV2 live, String tag) {
		((FragmentTabHost) live.findViewById(R.id.tabhost)).setCurrentTabByTag(tag);
		AppRun.idle(300);
	}

	static void touch(View view, int action, float x) {
		// y sits at the view's vertical middle, so x alone picks the side: the width means the
		// right edge, 0 the left.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
		AppRun.idle(100);
	}

	@Test
	public void aGroup10CameraTurnsKeepsPresetsAndCruises() throws Exception {
		String email = "ptz1@example.com";
		String uid = "LIVCAM00000000000031";
		MainActivity main = LiveViewTest.home(email, uid, "101", 131700);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		LiveViewActivityV2 live = LiveViewTest.open(LiveViewTest.tapRow(main, uid), LiveViewActivityV2.class).get();
		// the screen asked for the pan/tilt settings (0x27); the camera has two presets, no cruise
		assertTrue(camera.getSentIOCtrls().stream().anyMatch(c -> c.type == 2195 && c.data[0] == 0x27));
		// 39 is 0x27, the action answered; the reply lists presets 1 and 2.
		camera.deliverIOCtrlData(0, 2196, ptzReply(39, 0, 0, 1, 2));
		AppRun.idle(100);

		// the joystick: right, then left
		tab(live, "live_control");
		View stick = live.findViewById(R.id.direction_control);
		LiveViewTest.shown(stick);
		Thread.sleep(750); // the joystick sends one command each 0.7 s
		touch(stick, MotionEvent.ACTION_DOWN, stick.getWidth());
		// A press at the right edge starts with 0x06; the release at the left edge leaves 0x03 as
		// the last command.
		assertArrayEquals(new byte[] {0x06, 1, 30, 0}, Arrays.copyOf(last(camera).data, 4));
		Thread.sleep(750);
		touch(stick, MotionEvent.ACTION_MOVE, 0);
		touch(stick, MotionEvent.ACTION_UP, 0);
		assertEquals(2195, last(camera).type);
		assertArrayEquals(new byte[] {0x03, 1, 30, 0}, Arrays.copyOf(last(camera).data, 4));

		// a new preset here: the camera answers with its three presets; the picture is kept for it
		AppRun.click(live, R.id.iv_add_position);
		assertEquals(0x0A, last(camera).data[0]);
		// 10 is 0x0A, answering the add with presets 1, 2 and 3.
		camera.deliverIOCtrlData(0, 2196, ptzReply(10, 0, 0, 1, 2, 3));
		AppRun.idle(100);
		// The picture is named after the new preset, 3, under the account's folder.
		assertTrue(new File(Urls.PRESET_POINT_PHOTO + email + "/3.jpg").length() > 0);

		// the presets: go to the second, then delete it
		tab(live, "live_collection");
		RecyclerView presets = live.findViewById(R.id.rvPresetPoint);
		assertEquals(3, presets.getChildCount());
		LiveViewTest.shown(presets.getChildAt(1));
		presets.getChildAt(1).performClick();
		assertEquals(0x0C, last(camera).data[0]);
		// The go-to command carries the preset number as a short at byte 22.
		assertEquals(2, Packet.byteArrayToShort_Little(last(camera).data, 22));
		AppRun.click(live, R.id.siv_edit);
		presets.getChildAt(1).performClick();
		AppRun.click(live, R.id.tv_delete);
		AppRun.idle(100);
		assertEquals(0x0B, last(camera).data[0]);
		// After deleting preset 2, the command lists the presets left, 1 and 3, at bytes 22 and
		// 24.
		assertEquals(1, Packet.byteArrayToShort_Little(last(camera).data, 22));
		assertEquals(3, Packet.byteArrayToShort_Little(last(camera).data, 24));
		assertEquals(2, presets.getChildCount());

		// cruise on: the camera confirms an all-day panoramic cruise
		tab(live, "live_cruise");
		AppRun.click(live, R.id.sisv_icon_cruise);
		Camera.SentIOCtrl cruise = last(camera);
		assertArrayEquals(new byte[] {0x26, 1, 30, 0, 1, 0}, Arrays.copyOf(cruise.data, 6));
		// 38 is 0x26, the cruise action; cruise type 1 is what the labels below show.
		camera.deliverIOCtrlData(0, 2196, ptzReply(38, 1, 0));
		AppRun.idle(100);
		assertEquals("全景巡航", FeedbackTest.text(live, R.id.tv_cruise_point));
		assertEquals("全天巡航", FeedbackTest.text(live, R.id.tv_cruise_time));
		assertEquals(R.drawable.yh_icon_cruise_point_hl,
				shadowOf(((android.widget.ImageView) live.findViewById(R.id.iv_cruise_point)).getDrawable()).getCreatedFromResId());
	}

	static int background(View view) {
		// The drawable resource the background was made from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aGroup16CameraRotatesAndCruisesAsItsStreamTells() throws Exception {
		String uid = "LIVCAM00000000000032";
		MainActivity main = LiveViewTest.home("ptz2@example.com", uid, "165", 131700);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		LiveViewActivityV2 live = LiveViewTest.open(LiveViewTest.tapRow(main, uid), LiveViewActivityV2.class).get();
		tab(live, "live_control");
		View disk = live.findViewById(R.id.lv_xzh_cruise_back);
		LiveViewTest.shown(disk);
		assertEquals(R.drawable.direction_of_the_disk_no, background(disk));

		// held left turns left until let go; the same to the right (898: 1 left, 2 right, 3 stop)
		View left = live.findViewById(R.id.btn_xzh_left);
		// x = 1 keeps the press inside the button.
		touch(left, MotionEvent.ACTION_DOWN, 1);
		assertEquals(898, last(camera).type);
		assertEquals(1, Packet.byteArrayToInt_Little(last(camera).data, 0));
		assertEquals(R.drawable.icon_liveportrain_rotate_left, background(live.findViewById(R.id.lv_xzh_cruise)));
		touch(left, MotionEvent.ACTION_UP, 1);
		assertEquals(3, Packet.byteArrayToInt_Little(last(camera).data, 0));
		touch(live.findViewById(R.id.btn_xzh_rigth), MotionEvent.ACTION_DOWN, 1);
		assertEquals(2, Packet.byteArrayToInt_Little(last(camera).data, 0));
		touch(live.findViewById(R.id.btn_xzh_rigth), MotionEvent.ACTION_UP, 1);

		// the camera starts cruising by itself: its stream tells, the screen's broadcast brings it to the tab
		camera.setStreamRecording(1);
		AppRun.idle(1000);
		assertTrue(shadowOf(live.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.live.cruise".equals(i.getAction())));
		assertEquals(R.drawable.direction_of_the_disk, background(disk));

		// the middle button stops the cruise (3); once stopped, it starts it again (4)
		AppRun.click(live, R.id.btn_xzh_center);
		assertEquals(3, Packet.byteArrayToInt_Little(last(camera).data, 0));
		assertEquals(R.drawable.direction_of_the_disk_no, background(disk));
		camera.setStreamRecording(0);
		// After this wait, with the flag down, the next press sends 4 rather than 3.
		AppRun.idle(5500);
		AppRun.click(live, R.id.btn_xzh_center);
		assertEquals(4, Packet.byteArrayToInt_Little(last(camera).data, 0));
		assertEquals(R.drawable.direction_of_the_disk, background(disk));
	}
}
