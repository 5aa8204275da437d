/*
 * Walks one camera's alarm notice settings: push mode and content, e-mail, SMS and call notices,
 * and the list of up to three numbers. Each step taps a row, reads the bytes sent with
 * sent(camera, type) and answers with deliverIOCtrlData. It then checks the screen and the
 * SharedPreferences named by the uid. rows and marked read back the number list and the push
 * screen's check marks.
 */
package com.pelrora.setting;

import static com.pelrora.setting.SettingsOpenTest.camera;
import static com.pelrora.setting.SettingsOpenTest.field;
import static com.pelrora.setting.SettingsOpenTest.on;
import static com.pelrora.setting.SettingsOpenTest.open;
import static com.pelrora.setting.SettingsOpenTest.sent;
import static com.pelrora.setting.SettingsOpenTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrora.bean.MyCamera;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** How the camera tells of an alarm: push, e-mail, SMS and calls to up to three numbers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelTest {

	@Test
	public void pushEmailSmsCallsAndTheirNumbersAreSetOnTheCamera() throws Exception {
		String uid = "S22NOTIFY00000000001";
		SettingActivity settings = SettingsOpenTest.openSettings("s22-notify@example.com", uid, "09", SettingsOpenTest.FIRMWARE,
				SettingsOpenTest.parameters());
		MyCamera camera = camera(uid);
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences(uid, 0);
		CameraSetAlarmActivity alarm = open(settings, R.id.camera_alarm_set, CameraSetAlarmActivity.class);

		// push: silent, and with the alarm video and picture
		CameraSetNotiFyActivity push = open(alarm, R.id.rl_notyfy, CameraSetNotiFyActivity.class);
		// The push screen opens with ring and vibration, and with picture upload marked.
		assertTrue(marked(push, R.id.iv_ring_vibrations));
		assertTrue(marked(push, R.id.iv_alarm_picture_upload));
		AppRun.click(push, R.id.rl_mute);
		// Mute sends int 2 on 2121; the confirming reply comes as 2128, after which notify_mode is
		// stored as 2.
		assertArrayEquals(new byte[] {2, 0, 0, 0}, sent(camera, 2121).data);
		camera.deliverIOCtrlData(0, 2128, new byte[4]);
		AppRun.idle(100);
		assertTrue(marked(push, R.id.iv_mute));
		assertEquals(2, stored.getInt("notify_mode", 0));
		AppRun.click(push, R.id.rl_alarm_video_upload);
		assertArrayEquals(new byte[] {1, 0, 0, 0}, sent(camera, 4163).data);
		camera.deliverIOCtrlData(0, 4164, new byte[4]);
		AppRun.idle(100);
		assertTrue(marked(push, R.id.iv_alarm_video_upload));
		// Choosing video upload clears the picture mark, so the two choices exclude each other.
		assertFalse(marked(push, R.id.iv_alarm_picture_upload));
		assertEquals(1, stored.getInt("pushContainData", 0));
		AppRun.click(push, R.id.iv_left);
		SettingsOpenTest.back(push, alarm);

		// e-mail: the section shows only for LanguageType 122, so in this build the hidden rows' own handlers are clicked
		assertFalse(alarm.findViewById(R.id.lin_email_push).isShown());
		AppRun.click(alarm, R.id.iv_email_push_switch);
		// This switch sends a single byte 1, not a four-byte int.
		assertArrayEquals(new byte[] {1}, sent(camera, 4198).data);
		camera.deliverIOCtrlData(0, 4199, new byte[4]);
		AppRun.idle(100);
		assertEquals(1, stored.getInt("email_push_enable", 0));
		CameraSetEmailJpushActivity mail = open(alarm, R.id.iv_email_push_set, CameraSetEmailJpushActivity.class);
		AppRun.type(mail, R.id.et_send_email, "camera-mail");
		AppRun.type(mail, R.id.et_send_password, "mailpass");
		AppRun.type(mail, R.id.et_server, "smtp.example.com");
		AppRun.type(mail, R.id.et_port, "465");
		AppRun.type(mail, R.id.et_receive_email, "me@example.com");
		AppRun.click(mail, R.id.btn_save);
		// The sender camera-mail is refused with a toast, before any 4196 command is sent.
		assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
		assertNull(sent(camera, 4196));
		AppRun.type(mail, R.id.et_send_email, "camera@example.com");
		AppRun.idle(100); // the button takes one tap per frame
		AppRun.click(mail, R.id.btn_save);
		byte[] smtp = sent(camera, 4196).data;
		// The port goes first as a little-endian 16-bit value: 465 is 0xD1 plus 0x01 shifted left
		// by eight, 209 + 256.
		assertEquals(465, (smtp[0] & 0xFF) | (smtp[1] & 0xFF) << 8);
		// Four 30-byte text fields follow, at 2, 32, 62 and 92: server, password, sender and
		// receiver.
		assertEquals("smtp.example.com", field(smtp, 2, 30));
		assertEquals("mailpass", field(smtp, 32, 30));
		assertEquals("camera@example.com", field(smtp, 62, 30));
		assertEquals("me@example.com", field(smtp, 92, 30));
		camera.deliverIOCtrlData(0, 4197, new byte[4]);
		AppRun.idle(100);
		assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
		assertEquals("smtp.example.com", stored.getString("email_push_server_address", ""));
		// Receivers are stored as three comma-joined slots, and only the first is filled.
		assertEquals("me@example.com,,", stored.getString("email_push_receive_email", ""));
		AppRun.click(mail, R.id.iv_left);
		SettingsOpenTest.back(mail, alarm);

		// SMS and calls: each switch sends the numbers the camera holds, with its type (1 SMS, 2 call) on
		AppRun.click(alarm, R.id.iv_smsnotify_switch);
		// Numbers take 16-byte fields from offset 0; the number the camera already holds fills the
		// first.
		byte[] sms = sent(camera, 2387).data;
		assertEquals("5550100", field(sms, 0, 16));
		assertEquals(1, sms[48]);
		assertEquals(1, sms[52]);
		camera.deliverIOCtrlData(0, 2388, new byte[4]);
		AppRun.idle(1000);
		assertTrue(on(alarm.findViewById(R.id.iv_smsnotify_switch)));
		assertEquals(1, stored.getInt("smsNotice", 0));
		AppRun.click(alarm, R.id.iv_phonenotify_switch);
		// The call switch resends the same layout with 2 at byte 48; both switches are answered by
		// 2388.
		assertEquals(2, sent(camera, 2387).data[48]);
		camera.deliverIOCtrlData(0, 2388, new byte[4]);
		AppRun.idle(1000);
		assertTrue(on(alarm.findViewById(R.id.iv_phonenotify_switch)));
		assertEquals(1, stored.getInt("phoneNotice", 0));

		// the numbers: two more, up to three
		shown(alarm.findViewById(R.id.rl_phonenotyfy));
		CameraSetNotifyNumberActivity numbers = open(alarm, R.id.rl_phonenotyfy, CameraSetNotifyNumberActivity.class);
		ListView list = numbers.findViewById(R.id.set_phone_number_list);
		assertEquals("[5550100]", rows(list));
		// Each added number resends the whole list on 2387 and is confirmed by a 2388 reply.
		for (String number : new String[] {"5550101", "5550102"}) {
			CameraSetEnterNumberActivity entry = open(numbers, R.id.set_add_number_ll, CameraSetEnterNumberActivity.class);
			AppRun.type(entry, R.id.set_enter_phone_number_et, number);
			AppRun.click(entry, R.id.tv_right);
			camera.deliverIOCtrlData(0, 2388, new byte[4]);
			AppRun.idle(100);
			SettingsOpenTest.back(entry, numbers);
		}
		assertEquals("[5550100, 5550101, 5550102]", rows(list));
		byte[] all = sent(camera, 2387).data;
		assertEquals("5550101", field(all, 16, 16));
		assertEquals("5550102", field(all, 32, 16));
		// The third number is also kept locally, under noticeNumber_three.
		assertEquals("5550102", stored.getString("noticeNumber_three", ""));
		// Peeking before and after the fourth tap proves that no entry screen started at the
		// limit.
		Intent started = shadowOf(numbers).peekNextStartedActivity();
		AppRun.click(numbers, R.id.set_add_number_ll);
		assertEquals("You can add at most 3 phone numbers.", ShadowToast.getTextOfLatestToast());
		assertSame(started, shadowOf(numbers).peekNextStartedActivity());
	}

	/** The numbers the list shows. */
	static String rows(ListView list) {
		// Reads only the list's current child views, so a row counts only once the ListView has
		// created it.
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i).findViewById(R.id.tv_number_sl);
			shown(row);
			shown.add(((TextView) row).getText().toString());
		}
		// The result takes List.toString's form, e.g. [5550100, 5550101].
		return shown.toString();
	}

	/** Whether a choice row of the push screen shows its check mark. */
	static boolean marked(Activity screen, int mark) {
		// Only VISIBLE counts as marked; INVISIBLE and GONE both read as unmarked.
		return screen.findViewById(mark).getVisibility() == View.VISIBLE;
	}
}
