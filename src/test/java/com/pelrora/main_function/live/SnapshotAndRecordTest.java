package com.pelrora.main_function.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.pelrora.information.FeedbackTest;
import com.pelrora.Config.Urls;
import com.pelrora.main_function.MainActivity;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The live screen's photo and record buttons, and their tip into the album. */
@RunWith(RobolectricTestRunner.class)
public class SnapshotAndRecordTest {

	/** The files in the account's album folder, by extension. */
	static File[] album(String folder, String email, String extension) {
		File[] files = new File(folder + email).listFiles((dir, name) -> name.endsWith(extension));
		// listFiles gives null when the folder does not exist, and the empty array lets counts
		// assert 0. The folder and the email are joined directly.
		return files == null ? new File[0] : files;
	}

	/** The tip's way into the album: the album screen, on the tab of what was saved, listing the account's files. */
	static LiveToShowAblumActivity openAlbum(LiveViewActivityV2 live, int type) throws Exception {
		assertTrue(live.findViewById(R.id.ll_tip_ablum).isShown());
		AppRun.click(live, R.id.tv_enter_ablum);
		Intent intent = shadowOf(live).getNextStartedActivity();
		// Gives -1 when the extra is missing. These tests expect 0 for photos and 1 for videos.
		assertEquals(type, intent.getIntExtra("type", -1));
		LiveToShowAblumActivity album = LiveViewTest.open(intent, LiveToShowAblumActivity.class).get();
		return album;
	}

	/** The pictures the album's grid shows (its date headers and filler cells aside). */
	static int shownItems(LiveToShowAblumActivity album) {
		ViewGroup grid = album.findViewById(R.id.listView);
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			View picture = grid.getChildAt(i).findViewById(R.id.iv_icon);
			// Date headers have no iv_icon. Filler cells have one but are hidden or not laid out,
			// hence the shown and width checks. Only children attached now are counted.
			if (picture != null && picture.isShown() && picture.getWidth() > 0) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void thePhotoAndTheClipGoIntoTheAlbumFolderAndTheTipOpensTheAlbum() throws Exception {
		String email = "photo1@example.com";
		String uid = "LIVCAM00000000000021";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
		MainActivity main = LiveViewTest.home(email, uid, "09", 131700);
		LiveViewActivityV2 live = LiveViewTest.open(LiveViewTest.tapRow(main, uid), LiveViewActivityV2.class).get();

		AppRun.click(live, R.id.photo);
		AppRun.idle(100);
		File[] photos = album(Urls.THUMANAILPHOTOURL, email, ".jpg");
		assertEquals(1, photos.length);
		assertTrue(photos[0].length() > 0);
		assertEquals("Photo saved to the album", FeedbackTest.text(live, R.id.tv_type_tip));
		LiveToShowAblumActivity album = openAlbum(live, 0);
		AppRun.waitFor(() -> shownItems(album) == 1);
		album.finish();

		AppRun.click(live, R.id.record);
		File[] clips = album(Urls.THUMANAILVIDEOURL, email, ".mp4");
		// The clip file exists as soon as recording starts, before it is stopped.
		assertEquals(1, clips.length);
		assertTrue(live.findViewById(R.id.ll_timer).isShown());
		AppRun.idle(3300);
		Thread.sleep(600); // the countdown's timer ticks on the clock; the record button takes one tap each half second
		AppRun.idle(100);
		assertEquals("00:00:03", FeedbackTest.text(live, R.id.tv_Countdown));
		AppRun.click(live, R.id.record);
		AppRun.idle(100);
		// It is still there after a stop past three seconds, so it was kept.
		assertTrue(clips[0].exists());
		assertEquals("Video saved to the album", FeedbackTest.text(live, R.id.tv_type_tip));
		LiveToShowAblumActivity videos = openAlbum(live, 1);
		AppRun.waitFor(() -> shownItems(videos) == 1);

		// a clip of under three seconds is not kept
		Thread.sleep(600);
		AppRun.click(live, R.id.record);
		AppRun.idle(1000);
		Thread.sleep(600);
		AppRun.click(live, R.id.record);
		AppRun.idle(100);
		assertEquals("The recording is too short.", ShadowToast.getTextOfLatestToast());
		// The rejected one-second clip leaves the count at 1.
		assertEquals(1, album(Urls.THUMANAILVIDEOURL, email, ".mp4").length);
	}
}
