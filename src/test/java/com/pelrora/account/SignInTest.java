/*
 * Drives the app's sign-in screens end to end under Robolectric, against the AppServer that
 * AppRun.server() returns. The first test creates a confirmed account and a device from outside
 * the phone through post, then signs in through the entry screen. It checks the login request and
 * the device list, then relaunches twice: once expecting a background sign-in, once after the
 * password changed elsewhere, expecting a dialog and a return to the sign-in screen. The second
 * test checks that empty fields and a missing network are refused before any request is sent, and
 * that server refusals show the app's error texts. Checks read the server's per-endpoint request
 * log, which other tests share.
 */
package com.pelrora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Sign in with account and password, stay signed in, signed out by the app. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void signInShowsTheDevicesStaysSignedInAndSignsOutWhenThePasswordChanged() throws Exception {
		AppServer server = AppRun.server();
		String email = "a3-signin@example.com";
		// The account must be registered and confirmed before the app can sign in with it; the
		// adddevice call then binds the one device whose name the list must show later.
		account(server, email, "secret1");
		post("adddevice.api", "email", email, "pass", "secret1", "uid", "A3UID0000000001", "deviceName", "Front door",
				"devicePass", "admin", "deviceType", "09");

		// The launcher must hand on to AccountStartActivity, the screen for a phone with no stored
		// account.
		Activity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the privacy terms
		AppRun.click(entry, R.id.btn_account_start_login);
		LoginActivity login = AppRun.next(entry, LoginActivity.class);
		AppRun.type(login, R.id.et_login_account, email);
		AppRun.type(login, R.id.et_login_password, "secret1");
		// Ticked so that the relaunch below can be expected to open MainActivity directly.
		login.findViewById(R.id.cb_login_remember).performClick(); // remember me
		AppRun.click(login, R.id.btn_login);
		// Waiting until the login screen finishes makes sure its request has reached the server
		// log before the log is read.
		AppRun.waitFor(login::isFinishing);
		// The last entry is taken because the log may already hold sign-ins from earlier screens;
		// each entry maps form field names to values.
		Map<String, String> sent = last(server.requests("userLogin.api"));
		assertEquals(email, sent.get("email"));
		assertEquals("secret1", sent.get("pass"));
		MainActivity main = AppRun.next(login, MainActivity.class);
		// The list fills asynchronously, so waitFor polls the flattened text of everything under
		// the RecyclerView.
		AppRun.waitFor(() -> texts(main.findViewById(R.id.home_recyclerView)).contains("Front door"));

		// the next start (storage allowed) goes straight to the device list, signing in again in the background
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE");
		// A count taken before the relaunch, so that the wait can spot the one new background
		// sign-in whatever the total was before.
		int logins = server.requests("userLogin.api").size();
		MainActivity again = AppRun.next(AppRun.launch(), MainActivity.class);
		AppRun.waitFor(() -> server.requests("userLogin.api").size() > logins);
		AppRun.waitFor(() -> texts(again.findViewById(R.id.home_recyclerView)).contains("Front door"));

		// the password is changed on another phone: the next start tells so and signs out to the sign-in screen
		post("changepass.api", "email", email, "pass", "secret1", "newpass", "secret2");
		// The app still holds the old password, which the server now refuses.
		MainActivity stale = AppRun.next(AppRun.launch(), MainActivity.class);
		// The latest dialog may at first be a different one, so the wait also requires the message
		// view before reading it.
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		Dialog changed = ShadowDialog.getLatestDialog();
		assertEquals(LanguageUtil.getInstance().getString("account_or_password_modified"),
				((TextView) changed.findViewById(R.id.dialog_message)).getText().toString());
		// performClick returns true only when a click listener ran, so this proves the OK button
		// is wired.
		assertTrue(changed.findViewById(R.id.ok).performClick());
		AppRun.waitFor(stale::isFinishing);
		LoginActivity signIn = AppRun.next(stale, LoginActivity.class);
		// The sign-in screen comes back with the account field already filled.
		assertEquals(email, ((EditText) signIn.findViewById(R.id.et_login_account)).getText().toString());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("account", 0);
		// The default of false makes the check fail when the flag was never written.
		assertTrue(prefs.getBoolean("isLogout", false));
		// With the sign-out recorded, a fresh launch lands on the entry screen, not on
		// MainActivity.
		AppRun.next(AppRun.launch(), AccountStartActivity.class);
	}

	@Test
	public void signInRules() throws Exception {
		AppServer server = AppRun.server();
		account(server, "a3-rules@example.com", "secret1");
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = AppRun.next(AppRun.launch(), LoginActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the privacy terms
		// A baseline counting only this test's accounts, since other screens may still be signing
		// in their own.
		long logins = rulesLogins(server);

		assertToast(login, "", "secret1", "fill_in_account");
		assertToast(login, "a3-rules@example.com", "", "password_not_null");
		assertToast(login, "a3-rules@example.com", "secret1", "network_error");
		// The three refusals above must all happen on the phone: no new sign-in request for these
		// accounts.
		assertEquals(logins, rulesLogins(server));

		shadowOf(cm).setActiveNetworkInfo(network);
		// A null key skips the language check, because the refusal text comes from the server
		// error code and is compared on the next line.
		assertToast(login, "a3-rules@example.com", "wrong", null);
		assertEquals(HttpConnectUtilV2.getErrorMessageByCode(login, 204), ShadowToast.getTextOfLatestToast());
		assertToast(login, "a3-nobody@example.com", "secret1", null);
		assertEquals(HttpConnectUtilV2.getErrorMessageByCode(login, 203), ShadowToast.getTextOfLatestToast());
		// Exactly the two server-checked attempts reached the server.
		assertEquals(logins + 2, rulesLogins(server));
		// After refusals the sign-in screen stays open.
		assertFalse(login.isFinishing());
	}

	/** The sign-ins this test's accounts asked for (other tests' screens may still sign in their own). */
	private static long rulesLogins(AppServer server) {
		// String.valueOf turns a missing e-mail into the text "null", which never matches the
		// pattern, so such requests are not counted.
		return server.requests("userLogin.api").stream().filter(r -> String.valueOf(r.get("email")).matches("a3-(rules|nobody)@example.com")).count();
	}

	/** Types and signs in; the toast the user sees then (the language key's text, when one is given). */
	private static void assertToast(LoginActivity login, String account, String pass, String key) throws Exception {
		// Reset so the wait below sees only the toast this attempt raises; an older toast would
		// otherwise satisfy it at once.
		ShadowToast.reset();
		AppRun.type(login, R.id.et_login_account, account);
		AppRun.type(login, R.id.et_login_password, pass);
		AppRun.click(login, R.id.btn_login);
		AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
		if (key != null) {
			assertEquals(LanguageUtil.getInstance().getString(key), ShadowToast.getTextOfLatestToast());
		}
	}

	/** An account the user registered and confirmed before. */
	static void account(AppServer server, String email, String pass) throws Exception {
		post("register.api", "email", email, "pass", pass, "location", "", "appVersion", "4.2.6", "type", "0");
		// lastCode is the code the server last issued for this address; opening the mail link with
		// it must return true.
		assertTrue(server.openMailLink(email, server.lastCode(email), null));
	}

	/** A request made to the server from outside this phone; it must succeed. */
	public static String post(String api, String... form) throws Exception {
		// Builds a form-encoded body from name/value pairs, URL-encoding only the values:
		// ("email", "a b", "pass", "x") gives email=a+b&pass=x. An odd number of arguments throws
		// at form[i + 1].
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// SERVER_IP is the prefix the app itself uses, so this request reaches the same server as
		// the app.
		HttpURLConnection c = (HttpURLConnection) new URL(HttpConnectUtilV2.SERVER_IP + api).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, so a failed call fails the test here.
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The whole answer is the assertion message, so a refusal shows the server's reply.
		assertTrue(answer, answer.contains("\"ret\":0"));
		return answer;
	}

	private static Map<String, String> last(List<Map<String, String>> requests) {
		// Throws when the list is empty, meaning no such request was made.
		return requests.get(requests.size() - 1);
	}

	/** Every text shown under the view. */
	public static String texts(View view) {
		// EditText and Button extend TextView, so their text counts too; a group with two
		// TextViews reading A and B gives "A\nB\n", and any other view gives "".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
