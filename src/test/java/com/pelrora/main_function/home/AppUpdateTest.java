package com.pelrora.main_function.home;

import static com.pelrora.information.FeedbackTest.dialogText;
import static com.pelrora.information.FeedbackTest.shownDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelrora.Config.Urls;
import com.pelrora.information.FeedbackTest;
import com.pelrora.main_function.MainActivity;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import appserver.AppServer;

/**
 * The app updates itself: the home screen's check against the server, the update dialog, the download and
 * the installer (job A9). The server is shared by the JVM and the APK stays on it once put: the method that
 * finds it missing is named to run first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppUpdateTest {

	static final String CHECK = "/cameraServer2/update/upgrade/app/app_version.json";
	static final String APK = "/cameraServer2/update/upgrade/app/app_release.apk";

	/**
	 * Urls keeps the files folder of the first app run in this JVM, as a process keeps its own, while
	 * Robolectric gives each test a new one: this test's app gets the folder Urls keeps.
	 */
	public static void keepTheFilesFolder() {
		String root = Urls.APKDOWNLOADURL;
		// The storage root is the part of the path before "/Android/data/"; if Urls held no such
		// part, substring would throw.
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(root.substring(0, root.indexOf("/Android/data/"))));
	}

	/** Answers the update dialog and the mobile-data question with OK, as a user on mobile data does. */
	static void acceptUpdate() throws Exception {
		assertTrue(shownDialog().findViewById(R.id.ok).performClick());
		// After the update dialog, a second dialog asks about mobile data.
		assertEquals("You are using mobile data. Watching video uses data. Continue?", dialogText(shownDialog()));
		assertTrue(shownDialog().findViewById(R.id.ok).performClick());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		AppServer server = AppRun.server();
		keepTheFilesFolder();
		// 527 is newer than the installed 526, so the check offers it.
		server.setAppUpdate("app_version.json", 527, "4.2.7", "Fixes");
		byte[] apk = new byte[5000];
		// A non-zero last byte makes a cut-short download fail the byte comparison.
		apk[4999] = 7;
		server.putFile(APK, apk);
		// The server is shared with other tests, so checks are counted from here on.
		int checks = server.requests(CHECK).size();
		MainActivity main = FeedbackTest.signIn("update1@example.com", "secret1");
		AppRun.waitFor(() -> shownDialog() != null);
		assertEquals("A new version of the app is available (installed: 526, new: 527). Update now?", dialogText(shownDialog()));
		acceptUpdate();
		AppRun.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file name is built from the version name, 4.2.7, not from the code 527.
		assertEquals("content://com.telvilix.camera.fileProvider/apk/TYCam_4.2.7.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir(null), "Apk/TYCam_4.2.7.apk").toPath()));
		// Exactly one check comes from this sign-in.
		assertEquals(checks + 1, server.requests(CHECK).size());
	}

	/** Waits until the server has had one more update check than before and the app has handled its answer. */
	static void checked(AppServer server, int before) throws Exception {
		AppRun.waitFor(() -> server.requests(CHECK).size() > before);
		// The request is counted as soon as it arrives, before the app has handled the answer. The
		// sleep gives the answer time, and the idle runs what it posted.
		Thread.sleep(500);
		AppRun.idle(100);
	}

	/** The user opens the app again: the remembered account goes straight to the main screen, which checks again. */
	static void reopen(AppServer server) throws Exception {
		int checks = server.requests(CHECK).size();
		AppRun.next(AppRun.launch(), MainActivity.class);
		checked(server, checks);
	}

	@Test
	public void checkShowsOnlyNewerVersionsOnceAndTellsAMissingPackage() throws Exception {
		AppServer server = AppRun.server();
		keepTheFilesFolder();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		// This offers the installed version itself, which the app must not show.
		server.setAppUpdate("app_version.json", 526, "4.2.6", "Same");
		int checks = server.requests(CHECK).size();
		FeedbackTest.signIn(FeedbackTest.firstRun("update2@example.com", "secret1"), "update2@example.com", "secret1", true);
		checked(server, checks);
		assertNull("the installed version is offered", shownDialog());

		server.setAppUpdate("app_version.json", 527, "4.2.7", "Fixes");
		reopen(server);
		assertEquals("A new version of the app is available (installed: 526, new: 527). Update now?", dialogText(shownDialog()));
		// The APK is not yet on the server, because this method sorts before the one that puts it.
		acceptUpdate();
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Could not download the installation package. Please try again later.", ShadowToast.getTextOfLatestToast());
		AppRun.idle(10);
		assertFalse("the download dialog stays", ShadowDialog.getLatestDialog().isShowing());

		reopen(server);
		// The third check, on the same day, shows no dialog, even though 527 is still newer.
		assertNull("offered twice in a day", shownDialog());
	}
}
