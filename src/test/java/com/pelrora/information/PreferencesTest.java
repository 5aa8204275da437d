package com.pelrora.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pelrora.common.SPUtil;
import com.pelrora.information.Account.ContactNumberActivity;
import com.pelrora.information.Account.GeneralSettingActivity;
import com.pelrora.information.Account.NetModeActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.main_function.home.HomeFragment;
import com.pelrora.utils.SharedPreferencesUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.LauncherActivity;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import appserver.AppServer;

/** The app's language and the preferences the user keeps on the phone (job A7). */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/** Consent was given before: the splash asks for storage (until it is allowed), the user allows it. */
	static void allowStorage(Activity launcher) {
		// A null request means the splash asked for nothing because storage was already allowed,
		// so there is nothing to grant.
		ShadowActivity.PermissionsRequest ask = shadowOf(launcher).getLastRequestedPermission();
		if (ask == null) {
			return;
		}
		// The permission screen is taken off the started-activity queue so the next screen read
		// from the launcher is one the app opens itself.
		shadowOf(launcher).getNextStartedActivity(); // the system's permission screen
		shadowOf(launcher).grantPermissions(ask.requestedPermissions);
		// A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
		// requested permission reads as allowed.
		int[] granted = new int[ask.requestedPermissions.length];
		launcher.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
	}

	/** Picks a language in the drawer's language screen: the app restarts through the launcher, signed in. */
	static MainActivity pick(MainActivity main, int row) throws Exception {
		AppRun.click(main, R.id.manage_language);
		LanguageActivity language = AppRun.next(main, LanguageActivity.class);
		AppRun.click(language, row);
		// The restart is not started inside the click, so it is waited for before the old main
		// screen is checked to be finishing.
		AppRun.waitFor(() -> shadowOf(language).peekNextStartedActivity() != null);
		assertTrue(main.isFinishing());
		Activity launcher = AppRun.next(language, LauncherActivity.class);
		// The splash's display time has to pass before it asks for storage or moves on.
		AppRun.idle(LauncherActivity.SPLASH_DISPLAY_TIME);
		allowStorage(launcher);
		return AppRun.next(launcher, MainActivity.class);
	}

	@Test
	public void languageRestartsTheAppInTheChosenLanguage() throws Exception {
		AppServer server = AppRun.server();
		// The German pack on the server; after the restart its text replaces the app's built-in
		// string.
		server.putFile("/language/ty_de_ALL_03.xml", "<resources><string name=\"language_setting\">Spracheinstellungen</string></resources>");
		MainActivity main = AccountManageTest.signIn("language1@example.com", "secret1", true);
		assertEquals("Language settings", ((TextView) main.findViewById(R.id.language_setting)).getText().toString());
		AppRun.click(main, R.id.manage_language);
		LanguageActivity language = AppRun.next(main, LanguageActivity.class);
		AppRun.click(language, R.id.rl_english); // the language in use: nothing to reload
		// A second is idled so that a late restart would show up; none may.
		AppRun.idle(1000);
		assertNull(shadowOf(language).peekNextStartedActivity());
		AppRun.click(language, R.id.iv_language_left);

		main = pick(main, R.id.rl_german);
		assertEquals("Spracheinstellungen", ((TextView) main.findViewById(R.id.language_setting)).getText().toString());
		// The choice is stored as the short code "de", while the server is told "ty_de".
		assertEquals("de", new SPUtil(main).getString("language", ""));
		assertFalse(AccountManageTest.sent("/appLanguage", "language", "ty_de").isEmpty());

		// back to English: no pack for it on the server, the app's own English text is used
		main = pick(main, R.id.rl_english);
		assertEquals("Language settings", ((TextView) main.findViewById(R.id.language_setting)).getText().toString());
	}

	@Test
	public void preferencesAreKeptWhereTheAppReadsThem() throws Exception {
		MainActivity main = AccountManageTest.signIn("prefs1@example.com", "secret1");
		// live view closes after the user chose "settings" in its video-delay tip: Home opens the general settings
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
		home.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("isMediaCodecSet", true));
		AppRun.idle(500);
		GeneralSettingActivity general = AppRun.next(main, GeneralSettingActivity.class);
		SharedPreferences account = general.getSharedPreferences("account", Context.MODE_PRIVATE);
		assertEquals(View.VISIBLE, general.findViewById(R.id.sv_shake_sound).getVisibility());
		AppRun.click(general, R.id.sv_shake_sound);
		// The default is true, so reading false proves the click wrote the key.
		assertFalse(account.getBoolean("shake_state_sound", true));
		AppRun.click(general, R.id.sv_shake);
		assertFalse(account.getBoolean("shake_state", true));
		// With shake off, its sound row is hidden.
		assertEquals(View.GONE, general.findViewById(R.id.sv_shake_sound).getVisibility());
		AppRun.click(general, R.id.sv_mediacodec); // this host has no H.264 decoder: hardware decoding stays off
		assertFalse(account.getBoolean("mediacodec_state_new", true));

		// the network mode screen has no opener in the app: started as any opener would
		NetModeActivity net = Robolectric.buildActivity(NetModeActivity.class, new Intent(main, NetModeActivity.class)).setup().get();
		AppRun.click(net, R.id.ll_allway);
		// The default is 1, so reading 2 can only come from the click.
		assertEquals(2, SharedPreferencesUtil.getData(net, "net_mode", "current_net_mode", 1));

		// the contact number row opens only in the LanguageType 125 build: the intent UserManagerActivity sends there
		Intent open = new Intent(main, ContactNumberActivity.class);
		ContactNumberActivity contact = Robolectric.buildActivity(ContactNumberActivity.class, open).setup().get();
		// The spaces around the number are dropped by the time it is shown again.
		AppRun.type(contact, R.id.et_input_number, " 5550123 ");
		AppRun.click(contact, R.id.iv_right);
		assertTrue(contact.isFinishing());
		// A fresh screen from the same intent, so the number it shows can only come from storage.
		contact = Robolectric.buildActivity(ContactNumberActivity.class, open).setup().get();
		assertEquals("5550123", ((TextView) contact.findViewById(R.id.et_input_number)).getText().toString());
	}
}
