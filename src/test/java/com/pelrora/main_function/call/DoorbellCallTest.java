package com.pelrora.main_function.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelrora.information.FeedbackTest;
import com.pelrora.Config.Urls;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.live.ListenAndTalkTest;
import com.pelrora.main_function.live.LiveToShowAblumActivity;
import com.pelrora.main_function.live.LiveViewTest;
import com.pelrora.utils.DeviceListsManager;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.Monitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Answering a doorbell call that a push brings to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellCallTest {

	/** The opened push left its bundle (as the push receiver does) and the app comes to the front: the call screen. */
	static ActivityController<CallLiveActivity> ring(MainActivity main, String uid) {
		Bundle push = new Bundle();
		push.putString("uid", uid);
		push.putBoolean("isDoorBell", true);
		// Both are set before the new intent is delivered, because that is when the main screen is
		// expected to find the push and start the call from it.
		BaseApplication.jpushBundle = push;
		BaseApplication.isFromJpush = true;
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class));
		Intent call = shadowOf(main).getNextStartedActivity();
		// The push carries the camera as "uid", but the call screen receives it as "dev_uid".
		assertEquals(uid, call.getStringExtra("dev_uid"));
		ActivityController<CallLiveActivity> screen = LiveViewTest.open(call, CallLiveActivity.class);
		LiveViewTest.shown(screen.get().findViewById(R.id.dLayout_call_hot_seat));
		// Until the call is answered, only the slider shows and the live part stays hidden.
		assertEquals(View.GONE, screen.get().findViewById(R.id.fLayout_call_after_live).getVisibility());
		return screen;
	}

	/** Drags the slider of the ringing screen from its place to x and lets go. */
	static void drag(CallLiveActivity screen, float x) {
		View slider = screen.findViewById(R.id.dLayout_call_hot_seat);
		// Half the slider's height keeps every event inside it; the drag always starts at x 10, so
		// x 0 is a move to the left.
		float y = slider.getHeight() / 2f;
		// The events are 10 ms apart and share down time 0, so they form one gesture.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the work the app delays after the release run before the checks that follow.
		AppRun.idle(1500);
	}

	@Test
	public void aDoorbellCallRingsIsAnsweredWatchedTalkedToCapturedAndDeclined() throws Exception {
		String email = "bell1@example.com";
		String uid = "BELCAM00000000000001";
		MainActivity main = LiveViewTest.home(email, uid, "09", 131700);
		MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

		ActivityController<CallLiveActivity> screen = ring(main, uid);
		CallLiveActivity call = screen.get();
		assertEquals("Slide right to answer", FeedbackTest.text(call, R.id.tv_call_answer_reminder));

		// answered: the live picture with the camera's sound
		drag(call, call.findViewById(R.id.dLayout_call_hot_seat).getWidth());
		assertEquals(View.GONE, call.findViewById(R.id.dLayout_call_hot_seat).getVisibility());
		Monitor monitor = call.findViewById(R.id.monitor);
		LiveViewTest.shown(monitor);
		LiveViewTest.showsTheFrame(monitor);
		assertEquals("18432KB/s", FeedbackTest.text(call, R.id.live_bps));
		assertTrue(camera.isListening(0));

		// talking while the button is held
		View speaker = call.findViewById(R.id.imgv_call_live_speaker);
		ListenAndTalkTest.touch(speaker, MotionEvent.ACTION_DOWN);
		assertTrue(camera.isSpeaking(0));
		// Talking and listening exclude each other on channel 0: holding the button stops the
		// camera's sound, and releasing it brings the sound back.
		assertFalse(camera.isListening(0));
		ListenAndTalkTest.touch(speaker, MotionEvent.ACTION_UP);
		assertFalse(camera.isSpeaking(0));
		assertTrue(camera.isListening(0));

		// the capture goes into the album, and its tip opens the album
		AppRun.click(call, R.id.imgv_call_live_capture);
		// Only .jpg files in the account's folder are counted, so exactly one means one capture.
		File[] photos = new File(Urls.THUMANAILPHOTOURL + email).listFiles((dir, name) -> name.endsWith(".jpg"));
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);
		assertEquals("Photo saved to the album", FeedbackTest.text(call, R.id.tv_type_tip));
		AppRun.click(call, R.id.tv_enter_ablum);
		Intent album = shadowOf(call).getNextStartedActivity();
		assertEquals(LiveToShowAblumActivity.class.getName(), album.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of matching.
		assertEquals(0, album.getIntExtra("type", -1));

		// in the background the camera's sound stops, and comes back with the screen
		screen.pause();
		assertFalse(camera.isListening(0));
		screen.resume();
		assertTrue(camera.isListening(0));

		// hung up: the screen closes
		AppRun.idle(100);
		AppRun.click(call, R.id.imgv_call_live_hang_up);
		assertTrue(call.isFinishing());

		// the next call is declined by a drag to the left
		CallLiveActivity next = ring(main, uid).get();
		// Any x left of the start at 10 declines the call.
		drag(next, 0);
		assertTrue(next.isFinishing());
	}
}
