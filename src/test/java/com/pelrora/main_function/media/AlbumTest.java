/*
 * Seeds an account's album folders with photos and clips named as the app names them, then drives
 * the album tab, photo viewer and clip player by tapping grid cells and buttons, and checks both
 * what is shown and what is left on disk. Grid lookups idle and poll until the expected number of
 * cells is laid out, so every later tap or read works on attached, drawn views. Several screens
 * reuse the same view ids, so lookups go by the view that is on screen, and deletions are
 * confirmed through the shared dialog helper.
 */
package com.pelrora.main_function.media;

import static com.pelrora.information.FeedbackTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pelrora.Config.Urls;
import com.pelrora.account.SignInTest;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.home.AppUpdateTest;
import com.pelrora.main_function.live.PlayBackTest;
import com.pelrora.main_function.live.PlayBackV2Activity;
import com.pelrora.view.IMediaPlayer;
import com.pelrora.view.stickygridheaders.StickyGridHeadersGridView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album: the photos and clips the app saved for the account, by day; viewing, playing, sharing, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlbumTest {

	/** A photo as live view saves it: a JPEG named by the time it was taken, in the account's folder. */
	public static File photo(String account, String time, int color) throws Exception {
		// The account is appended to the folder path as a string; a time such as 20240301101010
		// becomes the name the album groups under 2024-03-01.
		File file = new File(Urls.THUMANAILPHOTOURL + account, time + ".jpg");
		file.getParentFile().mkdirs();
		// A 64 by 48 picture in one colour, so two photos in a test decode to different images.
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 85; the stream is closed before the file is returned.
			picture.compress(Bitmap.CompressFormat.JPEG, 85, out);
		}
		return file;
	}

	/** A clip as live view or playback records it: 0000_ and the time it was taken. */
	public static File clip(String account, String time) throws Exception {
		File file = new File(Urls.THUMANAILVIDEOURL + account, "0000_" + time + ".mp4");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Plain text, not video: only the name and folder matter to the album and the player's
			// media source.
			out.write("a recorded clip".getBytes("UTF-8"));
		}
		return file;
	}

	/** The grid's cells that hold a photo or clip (not a day's header), in order. */
	static List<View> cellsNow(View grid) {
		List<View> cells = new ArrayList<>();
		// Only children the grid has laid out are visited, so this sees the cells on screen, not
		// every item.
		for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
			View cell = ((ViewGroup) grid).getChildAt(i);
			// Day headers have no iv_icon and are skipped.
			if (cell.findViewById(R.id.iv_icon) != null) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/** The cells, once the grid is shown with this many, each drawn. */
	public static List<View> cells(View grid, int count) throws Exception {
		AppRun.waitFor(() -> {
			// Idling inside the poll lets the grid load and lay out between checks.
			AppRun.idle(100);
			return grid.isShown() && cellsNow(grid).size() == count;
		});
		for (View cell : cellsNow(grid)) {
			assertTrue("cell drawn", cell.getWidth() > 0 && cell.getHeight() > 0);
		}
		// Collected again after the checks, so the list holds the views now attached.
		return cellsNow(grid);
	}

	public static void tap(View cell) {
		StickyGridHeadersGridView grid = (StickyGridHeadersGridView) cell.getParent();
		int position = grid.getPositionForView(cell);
		// performItemClick is true only when the grid has an item click listener, so the assert
		// also proves the tap was handled.
		assertTrue(grid.performItemClick(cell, position, grid.getAdapter().getItemId(position)));
	}

	/** Whether the image shows a picture decoded from a file (Glide cross-fades it in over the placeholder). */
	static boolean loaded(ImageView image) {
		Drawable shown = image.getDrawable();
		if (shown instanceof TransitionDrawable) {
			// During the cross-fade layer 1 is the incoming picture and layer 0 the placeholder.
			shown = ((TransitionDrawable) shown).getDrawable(1);
		}
		return shown instanceof GlideBitmapDrawable;
	}

	/** The view with this id that is on screen (the album's tabs and Home share ids). */
	public static View shown(View root, int id) {
		// isShown needs every ancestor visible too, so same-id views in a hidden tab are passed
		// over.
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		// Depth-first, first match wins; null when no shown view has the id.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}


	@Test
	public void photosByDayOpenInTheViewerToSwipeShareAndDelete() throws Exception {
		String email = "album1@example.com";
		AppUpdateTest.keepTheFilesFolder();
		MainActivity main = FeedbackTest.signIn(email, "secret1");
		File older = photo(email, "20240301101010", 0xff3366cc);
		File newer = photo(email, "20240302111111", 0xffcc6633);
		main.findViewById(R.id.tab_rb_3).performClick(); // the album tab
		AppRun.idle(100);
		View grid = main.findViewById(R.id.listView);
		assertEquals(2, cells(grid, 2).size());
		// Newer day first; runs of newlines collapse so each day header is one line.
		assertEquals("2024-03-02\n2024-03-01\n", SignInTest.texts(grid).replaceAll("\n+", "\n"));
		for (int i = 0; i < 2; i++) { // the thumbnails, once loaded
			// The index is copied into an effectively final variable for the lambda.
			int cell = i;
			AppRun.waitFor(() -> {
				AppRun.idle(100);
				return loaded((ImageView) cellsNow(grid).get(cell).findViewById(R.id.iv_icon));
			});
		}

		// Cell 0 is the newer photo, so the viewer opens at 1/2 and page 2 holds the older one.
		tap(cells(grid, 2).get(0));
		PhotoViewerActivity viewer = AppRun.next(main, PhotoViewerActivity.class);
		assertEquals("1/2", text(viewer, R.id.title_name));
		((ViewPager) viewer.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals("2/2", text(viewer, R.id.title_name));
		AppRun.click(viewer, R.id.iv_sharee);
		Intent share = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		// Share and delete act on the page in view, the older photo.
		assertEquals(PlayBackTest.shared(older), share.getParcelableExtra(Intent.EXTRA_STREAM));
		AppRun.click(viewer, R.id.iv_delete);
		assertEquals("Delete the selected photos?", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals("1/1", text(viewer, R.id.title_name));
		AppRun.click(viewer, R.id.iv_left);
		assertTrue(viewer.isFinishing());

		// back in the album, once shown again
		AppRun.click(main, R.id.album_video);
		AppRun.click(main, R.id.album_photo);
		cells(grid, 1);
		assertEquals("2024-03-02\n", SignInTest.texts(grid).replaceAll("\n+", "\n"));
	}

	@Test
	public void editModeSelectsOneOrAllSharesThemAndDeletesThemDownToTheEmptyLook() throws Exception {
		String email = "album2@example.com";
		AppUpdateTest.keepTheFilesFolder();
		MainActivity main = FeedbackTest.signIn(email, "secret1");
		File first = photo(email, "20240301101010", 0xff3366cc);
		File second = photo(email, "20240301121212", 0xffcc6633);
		main.findViewById(R.id.tab_rb_3).performClick(); // the album tab
		AppRun.idle(100);
		View grid = main.findViewById(R.id.listView);
		List<View> photos = cells(grid, 2);

		AppRun.click(main, R.id.album_iv_right);
		assertTrue(main.findViewById(R.id.album_edit_bottom_rel).isShown());
		// Within one day the later photo comes first, so cell 1 is first, as the share checks.
		tap(photos.get(1));
		assertEquals("Selected 1 photos", text(main, R.id.album_tittle_name));
		assertTrue(cells(grid, 2).get(1).findViewById(R.id.select_icon).isShown());
		AppRun.click(main, R.id.album_iv_share);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(Arrays.asList(PlayBackTest.shared(first)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		// Sharing leaves edit mode, hiding the bottom bar.
		assertFalse(main.findViewById(R.id.album_edit_bottom_rel).isShown());

		AppRun.click(main, R.id.album_iv_right);
		AppRun.click(main, R.id.album_edit_selectall);
		assertEquals("Selected 2 photos", text(main, R.id.album_tittle_name));
		assertEquals("Deselect all", text(main, R.id.album_edit_selectall));
		AppRun.click(main, R.id.album_iv_delete);
		assertEquals("Delete the selected photos?", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		AppRun.idle(100);
		assertFalse(first.exists() || second.exists());
		View empty = shown(main.getWindow().getDecorView(), R.id.ll_emptydata);
		assertTrue(empty.isShown() && empty.getWidth() > 0);
		assertEquals("No photos saved yet\n", SignInTest.texts(empty));
		// With nothing left the empty look replaces the grid and the edit button is hidden.
		assertFalse(grid.isShown());
		assertFalse(main.findViewById(R.id.album_iv_right).isShown());
	}

	@Test
	public void aClipPlaysInTheClipPlayerAndIsDeletedThere() throws Exception {
		String email = "album3@example.com";
		MainActivity main = FeedbackTest.signIn(email, "secret1");
		File recorded = clip(email, "20240302121212");
		main.findViewById(R.id.tab_rb_3).performClick(); // the album tab
		AppRun.idle(100);
		AppRun.click(main, R.id.album_video);
		// The clips grid shares its id with other views, so the shown one is looked up.
		AppRun.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.listView) != null);
		View grid = shown(main.getWindow().getDecorView(), R.id.listView);
		tap(cells(grid, 1).get(0));
		PlayBackV2Activity player = AppRun.next(main, PlayBackV2Activity.class);
		// Opened from the album, the player hides go live and save.
		assertFalse(player.findViewById(R.id.iv_golive).isShown());
		assertFalse(player.findViewById(R.id.iv_save).isShown());
		List<DataSource> played = PlayBackTest.surfaceShown(player);
		AppRun.waitFor(((IMediaPlayer) player.findViewById(R.id.video_player))::isPlaying);
		assertEquals(DataSource.toDataSource(recorded.getPath()), played.get(played.size() - 1));

		// Here iv_right deletes after the confirm dialog and finishes the player.
		AppRun.click(player, R.id.iv_right);
		assertEquals("Delete the selected videos?", FeedbackTest.dialogText(FeedbackTest.shownDialog()));
		assertTrue(FeedbackTest.shownDialog().findViewById(R.id.ok).performClick());
		assertFalse(recorded.exists());
		assertTrue(player.isFinishing());
		// Switching tabs reloads the clip list, now empty.
		AppRun.click(main, R.id.album_photo);
		AppRun.click(main, R.id.album_video);
		AppRun.waitFor(() -> shown(main.getWindow().getDecorView(), R.id.ll_emptydata) != null);
		assertEquals("No videos saved yet\n", SignInTest.texts(shown(main.getWindow().getDecorView(), R.id.ll_emptydata)));
	}
}
