/*
 * Checks that the live screen's listen toggle and hold-to-talk button switch the camera's
 * listening and speaking on channel 0. The test opens LiveViewActivityV2 through LiveViewTest's
 * helpers and toggles listening twice. It presses talk without the microphone permission and
 * refuses it, then grants the permission and presses again.
 */
package com.pelrora.main_function.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import com.pelrora.bean.MyCamera;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.DeviceListsManager;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Listening to the camera and talking through it from the live screen. */
@RunWith(RobolectricTestRunner.class)
public class ListenAndTalkTest {

	public static void touch(View view, int action) {
		// The event lands at (5, 5) inside the view; the short idle lets the screen's handlers run
		// before the checks.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		AppRun.idle(100);
	}

	@Test
	public void listenAndTalkStartAndStopTheCamerasSoundAfterTheMicrophoneIsAllowed() throws Exception {
		String uid = "LIVCAM00000000000011";
		// Type "09" at firmware 131700 opens LiveViewActivityV2.
		MainActivity main = LiveViewTest.home("listen1@example.com", uid, "09", 131700);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		LiveViewActivityV2 live = LiveViewTest.open(LiveViewTest.tapRow(main, uid), LiveViewActivityV2.class).get();

		AppRun.click(live, R.id.listen);
		assertTrue(camera.isListening(0));
		AppRun.click(live, R.id.listen);
		assertFalse(camera.isListening(0));

		// the first press asks for the microphone; refused, the screen says what it needs
		View speak = live.findViewById(R.id.speak);
		// Without the permission, the first press only asks for RECORD_AUDIO and does not start
		// speaking.
		touch(speak, MotionEvent.ACTION_DOWN);
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(live).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(camera.isSpeaking(0));
		// Robolectric does not answer permission requests, so the refusal is delivered to the
		// screen directly.
		live.onRequestPermissionsResult(shadowOf(live).getLastRequestedPermission().requestCode,
				new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Microphone permission is needed to talk. Please allow it in the settings.", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.cancel).performClick());

		// allowed: talking while pressed, and the camera's sound back on after the release
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		touch(speak, MotionEvent.ACTION_DOWN);
		assertTrue(camera.isSpeaking(0));
		assertTrue(live.findViewById(R.id.ll_tip_speak).isShown());
		touch(speak, MotionEvent.ACTION_UP);
		AppRun.idle(500);
		assertFalse(camera.isSpeaking(0));
		// Listening is back on after talking stops, even though it was switched off earlier.
		assertTrue(camera.isListening(0));
		assertFalse(live.findViewById(R.id.ll_tip_speak).isShown());
	}
}
