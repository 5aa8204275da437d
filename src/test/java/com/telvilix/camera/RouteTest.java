package com.telvilix.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.common.SPUtil;
import com.pelrora.utils.LanguageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start's route: privacy consent on first run, then the storage permission, then the screen by network and account. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	/**
	 * The order matters: the request is compared element by element.
	 */
	private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

	@Test
	public void consentOnFirstRunThenStoragePermissionOnTheNextStart() throws Exception {
		AppRun.server();
		Activity first = AppRun.launch();
		// On first run the consent comes first, so no permission is asked yet.
		assertNull(shadowOf(first).getLastRequestedPermission());
		FragmentActivity entry = AppRun.next(first, AccountStartActivity.class);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertEquals(LanguageUtil.getInstance().getString("privacy_policy_new"), text(privacy, R.id.title));
		assertEquals(LanguageUtil.getInstance().getString("agree_policy"), text(privacy, R.id.content));
		assertTrue(privacy.findViewById(R.id.confirm).performClick());
		// Runs the posted work so the dismissal takes effect before it is checked.
		AppRun.idle(0);
		assertFalse(privacy.isShowing());
		// The stored consent is what makes the next start skip the dialog.
		assertTrue(new SPUtil(entry).getBoolean(SPUtil.PRIVACY_STATUS, false));

		// the next start asks for storage once the splash is over, and routes when it is granted
		Activity launcher = AppRun.launch();
		ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
		assertArrayEquals(STORAGE, asked.requestedPermissions);
		// Granted before the result is reported, so that any later permission check by the app
		// agrees.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// Robolectric does not deliver the permission result itself; the test calls it.
		launcher.onRequestPermissionsResult(asked.requestCode, STORAGE,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		entry = AppRun.next(launcher, AccountStartActivity.class);
		assertNull(entry.getSupportFragmentManager().findFragmentByTag("PrivacyDialog"));
	}

	@Test
	public void storageDeniedShowsTheSettingsDialogAndNoNetworkGoesToSignIn() throws Exception {
		AppRun.server();
		new SPUtil(RuntimeEnvironment.getApplication()).putBoolean(SPUtil.PRIVACY_STATUS, true);
		// A null active network means no connection at all.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);

		Activity launcher = AppRun.launch();
		ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
		launcher.onRequestPermissionsResult(asked.requestCode, STORAGE,
				new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		AppRun.idle(0);
		// The first recorded start is the permission request itself. Taking it leaves nothing else
		// started before the dialog's OK.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(launcher).getNextStartedActivity().getAction());
		assertNull(shadowOf(launcher).getNextStartedActivity());
		Dialog denied = ShadowDialog.getLatestDialog();
		assertEquals(LanguageUtil.getInstance().getString("permission_request_storage"), text(denied, R.id.dialog_message));
		assertTrue(denied.findViewById(R.id.ok).performClick());
		Intent settings = shadowOf(launcher).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// Application details are opened for this package by its package: URI.
		assertEquals("package:com.telvilix.camera", settings.getData().toString());

		// the user allows it in the settings and comes back; without a network the start goes to sign-in
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The result code is ignored: coming back alone makes the start recheck and route.
		shadowOf(launcher).receiveResult(settings, Activity.RESULT_CANCELED, null);
		AppRun.next(launcher, LoginActivity.class);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
