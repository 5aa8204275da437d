package com.pelrora.main_function.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.pelrora.Config.Urls;
import com.pelrora.view.IMediaPlayer;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Playing back an alarm event: from the camera's card, a cloud clip, and the live screen's timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlayBackTest {

	/**
	 * The window gives a player view its surface, as Android does once it is shown; the host's media
	 * player takes any clip as 15 s long. The sources it is given are listed.
	 */
	public static List<DataSource> surfaceShown(Activity screen) {
		List<DataSource> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(15000, 0);
		});
		SurfaceView surface = screen.findViewById(R.id.player_surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return played;
	}

	/** The address another app is given for a shared file: the app's file provider's. */
	public static Uri shared(File file) throws IOException {
		return Uri.parse("content://com.telvilix.camera.fileProvider/media" + Uri.encode(file.getCanonicalPath(), "/"));
	}

	@Test
	public void aCloudClipIsDownloadedConvertedPlayedSavedToTheAlbumAndShared() throws Exception {
		String uid = "PBKCAM00000000000001", email = "playback1@example.com";
		long time = (AlarmEventsTest.midnight() + System.currentTimeMillis() / 1000) / 2;
		String clip = System.getProperty("server.url") + "/clip-" + uid + ".mp4";
		byte[] bytes = "a cloud clip as the camera uploaded it".getBytes("UTF-8");
		AlarmEventsTest.alarm(uid, time, 18, clip);
		AppRun.server().putFile(clip.substring(clip.lastIndexOf('/')), bytes);
		LiveViewActivityV2 live = AlarmEventsTest.openLive(AlarmEventsTest.signInWithCamera(email, uid, "09", 131700), uid, LiveViewActivityV2.class);
		View fragment = live.getSupportFragmentManager().findFragmentByTag("live_message").getView();
		AlarmEventsTest.tap(AlarmEventsTest.rows(fragment.findViewById(R.id.listView), 1).get(0));
		PlayBackV2Activity player = Robolectric.buildActivity(PlayBackV2Activity.class, shadowOf(live).getNextStartedActivity()).setup().get();
		assertEquals("Porch", ((TextView) player.findViewById(R.id.title_name)).getText().toString());
		assertEquals("Sound detection", ((TextView) player.findViewById(R.id.title_state)).getText().toString());
		List<DataSource> played = surfaceShown(player);

		// downloaded, converted by the media library (its stand-in copies it) and played
		IMediaPlayer video = player.findViewById(R.id.video_player);
		AppRun.idle(100);
		AppRun.waitFor(video::isPlaying);
		File converted = new File(Urls.getAppVideoCachePath(), "clip-" + uid + ".mp4.mp4");
		assertArrayEquals(bytes, Files.readAllBytes(converted.toPath()));
		assertFalse(new File(Urls.getAppVideoCachePath(), "0_clip-" + uid + ".mp4.mp4").exists());
		assertEquals(DataSource.toDataSource(converted.getPath()), played.get(played.size() - 1));
		assertEquals("00:15", ((TextView) player.findViewById(R.id.all_time)).getText().toString());

		// saved into the account's album, named by the event's time
		AppRun.click(player, R.id.iv_save);
		assertEquals("Video saved to the album", ShadowToast.getTextOfLatestToast());
		String name = "0000_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time * 1000)) + ".mp4";
		assertArrayEquals(bytes, Files.readAllBytes(new File(Urls.THUMANAILVIDEOURL + email, name).toPath()));

		// shared with another app
		AppRun.click(player, R.id.iv_share);
		Intent share = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("video/*", share.getType());
		assertEquals(shared(converted), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
