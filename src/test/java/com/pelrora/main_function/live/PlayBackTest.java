/*
 * Drives three ways of playing back an alarm event through the running app under Robolectric: a
 * clip fetched from the test server and played with the platform media player, a recording on the
 * camera's card, and the live screen's timeline wheel that seeks in the day's recordings. The
 * camera side is driven through the Camera object, reading the control messages it was sent and
 * delivering replies to it. Camera.clearSentIOCtrls empties that log before a step, so
 * AlarmEventsTest.last reads the message the step itself sends. surfaceShown installs a
 * process-wide media info provider that records every source a player opens, and the album tests
 * reuse shared.
 */
package com.pelrora.main_function.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelrora.Config.Urls;
import com.pelrora.account.SignInTest;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.home.AppUpdateTest;
import com.pelrora.main_function.media.AlbumTest;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.view.IMediaPlayer;
import com.pelrora.view.TuneWheel;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Playing back an alarm event: from the camera's card, a cloud clip, and the live screen's timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PlayBackTest {

	/**
	 * The window gives a player view its surface, as Android does once it is shown; the host's media
	 * player takes any clip as 15 s long. The sources it is given are listed.
	 */
	public static List<DataSource> surfaceShown(Activity screen) {
		// The list is returned live: the provider keeps adding to it after this method returns, so
		// callers read its last entry once playback has started.
		List<DataSource> played = new ArrayList<>();
		// The provider is static on ShadowMediaPlayer, so it answers for every player created
		// after this call, not only this screen's.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Each player reports 15000 ms, which the clip player shows as 00:15.
			return new ShadowMediaPlayer.MediaInfo(15000, 0);
		});
		SurfaceView surface = screen.findViewById(R.id.player_surfaceView);
		// Only callbacks already registered are called, so this must run after the activity is set
		// up and its player has attached to the holder.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		return played;
	}

	/** The address another app is given for a shared file: the app's file provider's, under its files folder. */
	public static Uri shared(File file) throws IOException {
		// Canonical paths on both sides keep the prefix lengths in step; the file must lie under
		// this folder, as its prefix is cut by length alone.
		String folder = new File(Urls.APKDOWNLOADURL).getParentFile().getCanonicalPath();
		return Uri.parse("content://com.telvilix.camera.fileProvider/media" + Uri.encode(file.getCanonicalPath().substring(folder.length()), "/"));
	}

	@Test
	public void aCloudClipIsDownloadedConvertedPlayedSavedToTheAlbumAndShared() throws Exception {
		String uid = "PBKCAM00000000000001", email = "playback1@example.com";
		AppUpdateTest.keepTheFilesFolder();
		// Midpoint of today's midnight and now, in seconds, so the event is today and never in the
		// future; with now 36000 s after midnight it falls 18000 s after, at 05:00.
		long time = (AlarmEventsTest.midnight() + System.currentTimeMillis() / 1000) / 2;
		String clip = System.getProperty("server.url") + "/clip-" + uid + ".mp4";
		byte[] bytes = "a cloud clip as the camera uploaded it".getBytes("UTF-8");
		AlarmEventsTest.alarm(uid, time, 18, clip);
		// The path given runs from the last slash, /clip-PBKCAM00000000000001.mp4, so the server
		// answers the clip's full address.
		AppRun.server().putFile(clip.substring(clip.lastIndexOf('/')), bytes);
		LiveViewActivityV2 live = AlarmEventsTest.openLive(AlarmEventsTest.signInWithCamera(email, uid, "09", 131700), uid, LiveViewActivityV2.class);
		View fragment = live.getSupportFragmentManager().findFragmentByTag("live_message").getView();
		AlarmEventsTest.tap(AlarmEventsTest.rows(fragment.findViewById(R.id.listView), 1).get(0));
		// The single row's tap starts the clip player; it is built here from the intent the live
		// screen started.
		PlayBackV2Activity player = Robolectric.buildActivity(PlayBackV2Activity.class, shadowOf(live).getNextStartedActivity()).setup().get();
		assertEquals("Porch", ((TextView) player.findViewById(R.id.title_name)).getText().toString());
		assertEquals("Sound detection", ((TextView) player.findViewById(R.id.title_state)).getText().toString());
		List<DataSource> played = surfaceShown(player);

		// downloaded, converted by the media library (its stand-in copies it) and played
		IMediaPlayer video = player.findViewById(R.id.video_player);
		// Download and conversion finish off the main thread, so the test idles and then polls
		// until the player is playing.
		AppRun.idle(100);
		AppRun.waitFor(video::isPlaying);
		// The converted file is the clip's name with .mp4 added again, in the video cache, and
		// equal byte for byte to the upload.
		File converted = new File(Urls.getAppVideoCachePath(), "clip-" + uid + ".mp4.mp4");
		assertArrayEquals(bytes, Files.readAllBytes(converted.toPath()));
		assertFalse(new File(Urls.getAppVideoCachePath(), "0_clip-" + uid + ".mp4.mp4").exists());
		// The last source given to the media player is the cached file, not the server address.
		assertEquals(DataSource.toDataSource(converted.getPath()), played.get(played.size() - 1));
		assertEquals("00:15", ((TextView) player.findViewById(R.id.all_time)).getText().toString());

		// saved into the account's album, named by the event's time
		AppRun.click(player, R.id.iv_save);
		assertEquals("Video saved to the album", ShadowToast.getTextOfLatestToast());
		// The album name is 0000_ plus the event time in the default zone; an event at 2024-03-02
		// 05:00:00 gives 0000_20240302050000.mp4.
		String name = "0000_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time * 1000)) + ".mp4";
		assertArrayEquals(bytes, Files.readAllBytes(new File(Urls.THUMANAILVIDEOURL + email, name).toPath()));

		// shared with another app
		AppRun.click(player, R.id.iv_share);
		Intent share = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("video/*", share.getType());
		assertEquals(shared(converted), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** The time a seek (2199) asks for: minute, hour, day, month, the year in four bytes, second. */
	static String seekTime(byte[] point) {
		// Numbers are joined without zero padding, as in the yyyy-M-d-H-m-s form the wheel
		// reports: minute 5, hour 14, day 3, month 2, year 2024 at offset 4 and second 7 at offset
		// 8 give 2024-2-3-14-5-7.
		return Packet.byteArrayToInt_Little(point, 4) + "-" + point[3] + "-" + point[2] + "-" + point[1] + "-" + point[0] + "-" + point[8];
	}

	@Test
	public void theLiveTimelineAsksForTheDaysRecordingsAndSeeksInThemThenGoesLive() throws Exception {
		String uid = "PBKCAM00000000000002";
		LiveViewActivityV2 live = AlarmEventsTest.openLive(AlarmEventsTest.signInWithCamera("playback2@example.com", uid, "09", 131700), uid, LiveViewActivityV2.class);
		Camera camera = DeviceListsManager.getDeviceByUid(uid);
		AppRun.waitFor(() -> camera.getSentIOCtrls().stream().anyMatch(sent -> sent.type == 2401));
		Calendar today = Calendar.getInstance();
		byte[] ask = AlarmEventsTest.last(camera, 2401).data;
		// The request holds the year as a little-endian short at offset 0, the one-based month at
		// 2 and the day at 3.
		assertEquals(today.get(Calendar.YEAR), Packet.byteArrayToShort_Little(ask, 0));
		assertEquals(today.get(Calendar.MONTH) + 1, ask[2]);
		assertEquals(today.get(Calendar.DAY_OF_MONTH), ask[3]);

		// the camera's timeline of the day: a minute recorded at midnight, and an alarm's half minute ten minutes on
		byte[] timeline = new byte[8 + 601];
		// The first 8 bytes give the day's start, today at 00:00:00; the 601 bytes after it carry
		// the marks.
		System.arraycopy(AVIOCTRLDEFs.STimeDay.parseContent(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0), 0, timeline, 0, 8);
		timeline[8] = (byte) (0x80 | 60);
		timeline[8 + 600] = (byte) (0x80 | 0x40 | 30);
		camera.deliverTimelineData(0, timeline);
		String day = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
		// kept as the wheel draws them, by hour (the alarm's start taken a second early, as the code merges)
		assertEquals(date + "-00-00-00;1.0;0.0," + date + "-00-09-59;0.5;0.1663889",
				live.getSharedPreferences(uid + "timeline_storage", 0).getString(day + ";0", ""));
		// Worked: 60 s at midnight is 1.0 minute at 0.0 of the hour; the alarm's 30 s is 0.5
		// starting at 00:09:59, 599 s in, and 599 / 3600 = 0.1663889. Keys use the unpadded day,
		// values the padded date.
		assertEquals(date + "-00-09-59;0.5;0.1663889", live.getSharedPreferences(uid + "alarm_storage", 0).getString(day + ";0", ""));

		// a tap on the picture shows the timeline; dragged back, it seeks there
		View picture = live.findViewById(R.id.monitor);
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		TuneWheel wheel = live.findViewById(R.id.tuneWheel);
		AppRun.idle(500);
		// The wheel must be visible and laid out, or the drag below would land on nothing.
		assertTrue(wheel.isShown() && wheel.getWidth() > 0 && wheel.getHeight() > 0);
		assertTrue(((TextView) live.findViewById(R.id.title_state)).getText().toString().startsWith("Live | "));
		// One gesture shares its down time: five moves of 30 px, 20 ms apart, carry the finger
		// from x 100 to x 250.
		long down = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 30, 0));
		for (int i = 1; i <= 5; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, 100 + 30 * i, 30, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 250, 30, 0));
		String target = wheel.getTime();
		// Cleared after the drag, so the seek read next is the one sent after the finger lifts,
		// checked only after more than a second of idling.
		Camera.clearSentIOCtrls();
		AppRun.idle(1100);
		assertEquals(target, seekTime(AlarmEventsTest.last(camera, 2199).data));
		camera.deliverIOCtrlData(0, 2200, new byte[4]);
		// The stream time is set to the sought moment, so the title's clock should run on from
		// there.
		long seek = new SimpleDateFormat("yyyy-M-d-H-m-s", Locale.US).parse(target).getTime();
		camera.setStreamTime(2, seek);
		AppRun.idle(3000);
		String shown = ((TextView) live.findViewById(R.id.title_state)).getText().toString();
		assertTrue(shown, shown.startsWith("Playback | "));
		// "Playback | " is 11 characters, leaving the clock; put on the seek's day and less the
		// seek, it is how far playback ran, e.g. a seek to 00:09:00 shown as 00:09:03 is 3000 ms.
		long played = new SimpleDateFormat("yyyy-M-d HH:mm:ss", Locale.US).parse(new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date(seek)) + " " + shown.substring(11)).getTime() - seek;
		assertTrue(shown, played >= 0 && played <= 5000); // the recording runs on from where it was sought

		// back to live (the picture tapped again shows the buttons): the camera is told to play from after anything recorded
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
		assertTrue(live.findViewById(R.id.golive).isShown());
		AppRun.idle(3000);
		Camera.clearSentIOCtrls();
		AppRun.click(live, R.id.golive);
		Calendar month = Calendar.getInstance();
		month.add(Calendar.DAY_OF_MONTH, 30);
		// Byte 2 of the go-live seek is compared with the day of the month thirty days from now.
		assertEquals(month.get(Calendar.DAY_OF_MONTH), AlarmEventsTest.last(camera, 2199).data[2]);
		assertFalse(live.findViewById(R.id.golive).isShown());
	}

	@Test
	public void anEventOnTheCardPlaysBackWithSoundIsRecordedIntoTheAlbumAndGoesLiveAtItsTime() throws Exception {
		String uid = "PBKCAM00000000000003", email = "playback3@example.com";
		long time = (AlarmEventsTest.midnight() + System.currentTimeMillis() / 1000) / 2;
		// With no address the event plays from the camera's card, so its row opens
		// PlayBackActivity, not the clip player.
		AlarmEventsTest.alarm(uid, time, 10, null);
		LiveViewActivityV2 live = AlarmEventsTest.openLive(AlarmEventsTest.signInWithCamera(email, uid, "09", 131700), uid, LiveViewActivityV2.class);
		View fragment = live.getSupportFragmentManager().findFragmentByTag("live_message").getView();
		AlarmEventsTest.tap(AlarmEventsTest.rows(fragment.findViewById(R.id.listView), 1).get(0));
		Intent opened = shadowOf(live).getNextStartedActivity();
		PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, opened).setup().get();
		assertEquals("Motion detection", ((TextView) playback.findViewById(R.id.title_state)).getText().toString());
		assertEquals("Porch", ((TextView) playback.findViewById(R.id.title_name)).getText().toString());
		Camera camera = DeviceListsManager.getDeviceByUid(uid);

		// play: the camera is asked to play the event's recording from its time (the camera's clock is UTC)
		AppRun.click(playback, R.id.iv_play);
		// The play request: the command at offset 4, then 10 at offset 8 as given to alarm above,
		// then the event time from offset 12 with hour, minute and second at 12 + 5, 6 and 7.
		byte[] play = AlarmEventsTest.last(camera, 2371).data;
		assertEquals(AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, Packet.byteArrayToInt_Little(play, 4));
		assertEquals(10, Packet.byteArrayToInt_Little(play, 8));
		// Expected fields come from a UTC calendar; in a zone at UTC+2 an event at 05:00 local is
		// asked for at 03:00.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(time * 1000);
		assertEquals(utc.get(Calendar.HOUR_OF_DAY), play[12 + 5]);
		assertEquals(utc.get(Calendar.MINUTE), play[12 + 6]);
		assertEquals(utc.get(Calendar.SECOND), play[12 + 7]);
		// The reply echoes the start command in byte 0 and carries 15 at byte 8, which the seek
		// bar takes as its maximum.
		byte[] started = new byte[12];
		started[0] = (byte) AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START;
		started[8] = 15;
		camera.setStreamTime(2, time * 1000);
		camera.deliverIOCtrlData(0, 2372, started);
		AppRun.idle(2500);
		assertFalse(playback.findViewById(R.id.iv_defgault).isShown());
		assertTrue(playback.findViewById(R.id.playback_monitor).isShown());
		SeekBar progress = playback.findViewById(R.id.seekBar);
		assertEquals(15, progress.getMax());
		assertTrue(progress.getProgress() > 0);

		// the sound on
		AppRun.click(playback, R.id.iv_voice);
		assertTrue(camera.isListening(0));

		// recorded for three seconds: a clip in the account's album, its tip opens the album
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		AppRun.click(playback, R.id.iv_record);
		assertTrue(playback.findViewById(R.id.ll_timer).isShown());
		AppRun.idle(3000);
		Thread.sleep(1100); // the button takes one tap a second, by the phone's clock
		AppRun.click(playback, R.id.iv_record);
		// The record button leaves exactly one clip in the account's video folder, named 0000_ and
		// fourteen digits.
		File[] clips = new File(Urls.THUMANAILVIDEOURL + email).listFiles();
		assertEquals(1, clips.length);
		assertTrue(clips[0].getName().matches("0000_\\d{14}\\.mp4"));
		assertTrue(playback.findViewById(R.id.ll_tip_ablum).isShown());
		assertEquals("Video saved to the album", ((TextView) playback.findViewById(R.id.tv_type_tip)).getText().toString());
		AppRun.click(playback, R.id.tv_enter_ablum);
		LiveToShowAblumActivity album = AppRun.next(playback, LiveToShowAblumActivity.class);
		// The album loads its list off the main thread, so the test waits until the list is shown.
		AppRun.waitFor(() -> AlbumTest.shown(album.getWindow().getDecorView(), R.id.listView) != null);
		assertTrue(((ImageView) playback.findViewById(R.id.iv_tip_saveto_ablum)).getDrawable() instanceof BitmapDrawable);
		View grid = AlbumTest.shown(album.getWindow().getDecorView(), R.id.listView);
		AppRun.click(album, R.id.album_iv_right);
		AlbumTest.tap(AlbumTest.cells(grid, 1).get(0));
		assertEquals("Selected 1 videos", ((TextView) album.findViewById(R.id.album_tittle_name)).getText().toString());
		AppRun.click(album, R.id.album_iv_delete);
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		assertFalse(clips[0].exists());
		assertEquals("No videos saved yet\n", SignInTest.texts(AlbumTest.shown(album.getWindow().getDecorView(), R.id.ll_emptydata)));
		AppRun.click(album, R.id.album_iv_left);
		assertTrue(album.isFinishing());

		// back to live view, which has the camera play on from the event's time
		AppRun.click(playback, R.id.iv_golive);
		assertTrue(playback.isFinishing());
		Camera.clearSentIOCtrls();
		// Robolectric passes no result between activities built separately, so playback's result
		// code and intent are handed to the live screen here.
		shadowOf(live).receiveResult(opened, shadowOf(playback).getResultCode(), shadowOf(playback).getResultIntent());
		SimpleDateFormat cameraClock = new SimpleDateFormat("yyyy-M-d-H-m-s", Locale.US);
		cameraClock.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Going live from playback seeks to the event's own time on the UTC clock, in the unpadded
		// form seekTime builds.
		assertEquals(cameraClock.format(new Date(time * 1000)), seekTime(AlarmEventsTest.last(camera, 2199).data));
	}
}
