/*
 * Delivers pushes through PushService's test entry points and checks what the app shows and opens.
 * An alarm push posts a notification, marks the named camera's Home row and the messages tab.
 * Opening it restarts the app through the launcher and automatic login, landing on that camera's
 * messages. A push with the doorbell payload opens the call screen for the named camera. A video
 * push posts a notification that opens a player; the player downloads the clip from a local HTTP
 * server into the video cache. That server's answer is held back by a latch until the player's
 * surface has been created.
 */
package com.pelrora.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.pelrora.main_function.media.MessageTabTest.cam;
import static com.pelrora.main_function.media.MessageTabTest.homeRow;
import static com.pelrora.main_function.media.MessageTabTest.twoCameras;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pelrora.Config.Urls;
import com.pelrora.account.LoginActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.call.CallLiveActivity;
import com.pelrora.main_function.media.MessageTabTest;
import com.pelrora.view.IMediaPlayer;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.LauncherActivity;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import cn.jpush.android.service.PushService;

/** Receive and open a push (job N3): an alarm, a doorbell call, a video. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Looks the notification up by the id PushService returned and fails with that id in the
	 * message when none was posted.
	 */
	static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		assertNotNull("no notification " + id, n);
		return n;
	}

	static int topIcon(TextView view) {
		// Reads the resource id of the top relative compound drawable, which is the icon above the
		// label.
		return shadowOf(view.getCompoundDrawablesRelative()[1]).getCreatedFromResId();
	}

	/** The user opens the notification: the app starts from its launcher, signs in again and shows its main screen. */
	static MainActivity open(Notification n) throws Exception {
		// Cleared so the next started activity is the one the notification's intent starts.
		shadowOf(app()).clearNextStartedActivities();
		n.contentIntent.send();
		AppRun.idle(100);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
		// Storage is granted before the launcher is built, so the splash goes to login instead of
		// asking for permissions.
		shadowOf(app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class, started).setup().get();
		AppRun.idle(LauncherActivity.SPLASH_DISPLAY_TIME);
		LoginActivity login = AppRun.next(launcher, LoginActivity.class);
		// The login screen signs in by itself and finishes. Its finishing is awaited before the
		// main screen is taken.
		AppRun.waitFor(login::isFinishing);
		return AppRun.next(login, MainActivity.class);
	}

	@Test
	public void anAlarmPushMarksTheCameraAndItsOpeningShowsThatCamerasMessages() throws Exception {
		String email = "n3-alarm@example.com";
		// A message for camera 2 is stored on the server before sign-in, so the opened messages
		// tab has a row to show.
		MessageTabTest.alarm(cam(email, 2), MessageTabTest.today(), 10, "");
		MainActivity main = twoCameras(email);
		// Waits for both camera tags, so the app is subscribed before the push arrives.
		AppRun.waitFor(() -> PushService.tags(app()).size() == 2);

		int id = PushService.pushNotification(app(), 1, null, "Motion detected (" + cam(email, 2) + ")", "{\"alarmType\":10}");
		AppRun.idle(100);
		assertEquals("Motion detected (" + cam(email, 2) + ")", notification(id).extras.getString(Notification.EXTRA_TEXT));
		// Only Porch, the camera named in the push text, gets the has-message icon; Garden keeps
		// the plain one.
		assertEquals(R.drawable.home_has_message, topIcon(homeRow(main, "Porch").findViewById(R.id.home_item_camera_message)));
		assertEquals(R.drawable.home_message, topIcon(homeRow(main, "Garden").findViewById(R.id.home_item_camera_message)));
		assertEquals(R.drawable.news_remind, topIcon(main.findViewById(R.id.tab_rb_2)));

		MainActivity opened = open(notification(id));
		AppRun.idle(100);
		// The messages tab opened from the push lists only Porch's motion row and shows the camera
		// name as its title.
		AppRun.waitFor(() -> MessageTabTest.rows(opened).equals("Motion detection\nPorch\n"));
		assertEquals("Porch", MessageTabTest.text(opened, R.id.title_name));
	}

	@Test
	public void openingADoorbellPushOpensTheCall() throws Exception {
		String email = "n3-bell@example.com";
		twoCameras(email);
		int id = PushService.pushNotification(app(), 1, null, "Someone is at the door (" + cam(email, 1) + ")", "{\"alarmType\":39}");
		AppRun.idle(100);

		CallLiveActivity call = AppRun.next(open(notification(id)), CallLiveActivity.class);
		// The call is for the camera named in the push text, camera 1.
		assertEquals(cam(email, 1), call.getIntent().getStringExtra("dev_uid"));
	}

	@Test
	public void aVideoPushShowsANotificationWhoseOpeningPlaysTheClip() throws Exception {
		twoCameras("n3-video@example.com");
		String server = System.getProperty("server.url");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 64x48 PNG is served from the app server as the cover image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		AppRun.server().putFile("/n3clip/cover.png", png.toByteArray());
		// the clip's server answers once the player's surface is there (a phone draws it before a clip downloads)
		CountDownLatch surfaceShown = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back when building the clip URL.
		HttpServer clips = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		clips.createContext("/n3clip/video", ex -> {
			try {
				// Each request blocks until the surface has been created. An interruption is
				// rethrown as IOException because HttpHandler.handle may only throw that.
				surfaceShown.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = "a clip's bytes".getBytes(StandardCharsets.UTF_8);
			// The response is sent with its exact length, so the download ends after the body.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		clips.start();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The count taken first lets the wait detect the new notification, which is then taken as
		// the last one.
		int before = shadowOf(nm).size();

		String clipUrl = "http://127.0.0.1:" + clips.getAddress().getPort() + "/n3clip/video";
		// The player shows this text with a line break after "!", as checked once it opens.
		assertTrue(PushService.pushMessage(app(), "Motion detected!Tap to watch",
				"{\"videoUrl\":\"" + clipUrl + "\",\"imgUrl\":\"" + server + "/n3clip/cover.png\"}"));
		AppRun.waitFor(() -> shadowOf(nm).size() > before);
		Notification shown = shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
		assertEquals("Motion detected!Tap to watch", shown.extras.getString(Notification.EXTRA_TEXT));

		shown.contentIntent.send();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(JpushVideoPlayActivity.class.getName(), started.getComponent().getClassName());
		JpushVideoPlayActivity player = Robolectric.buildActivity(JpushVideoPlayActivity.class, started).setup().get();
		assertEquals("Motion detected!\nTap to watch", ((TextView) player.findViewById(R.id.jpush_act_bottom_tip)).getText().toString());
		// The file the downloaded clip is expected at in the app's video cache.
		File clip = new File(Urls.getAppVideoCachePath(), "n3clip.mp4");
		// Gives the shadow media player a 5000 ms duration for that path, so the cached file can
		// be prepared and played.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		SurfaceView surface = player.findViewById(R.id.player_surfaceView);
		// The shadow surface holder only collects callbacks, so surfaceCreated is called on each
		// one by hand.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder());
		}
		// Only now can the clip server answer, so the download finishes after the surface exists,
		// as on a phone.
		surfaceShown.countDown();
		IMediaPlayer video = player.findViewById(R.id.video_player);
		// Once playing, the cached file must hold exactly the served bytes and the play icon must
		// be hidden.
		AppRun.waitFor(video::isPlaying);
		assertEquals("a clip's bytes", new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
		assertEquals(View.GONE, player.findViewById(R.id.play_icon).getVisibility());
		// Stops the clip server at once, with no delay for open exchanges.
		clips.stop(0);
	}
}
