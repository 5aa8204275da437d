/*
 * Drives the forgotten-password screen, opened from the sign-in screen, against the test server.
 * The e-mail and phone recoveries each end by signing in with the new password. The rule tests
 * check the toasts shown for bad input, no network, unknown accounts and a wrong SMS code.
 * Accounts are created beforehand through the app's own server calls. The server's request log and
 * its last issued code are read both to check what the app sent and to type in the code the user
 * would receive.
 */
package com.pelrora.account;

import static com.pelrora.account.RegisterTest.await;
import static com.pelrora.account.RegisterTest.last;
import static com.pelrora.account.RegisterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Recovering a forgotten password from the sign-in screen's link: by e-mail, and by phone with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Test
	public void recoverByEmailThenSignInWithTheNewPassword() throws Exception {
		AppServer server = AppRun.server();
		// Each test uses its own account, so records on the server from other tests do not collide
		// with it.
		String email = "a5.lost.mail@example.com";
		registerOnServer(server, email, "oldpass1");
		Activity login = openLogin();
		Activity find = openFindPassword(login);

		AppRun.type(find, R.id.et_findpassword, email);
		AppRun.click(find, R.id.btn_submit);
		AppRun.waitFor(() -> closed(find));
		// The screen must close before the toast is checked, which shows that the server accepted
		// the request.
		assertEquals(text("email_has_sent_hint"), ShadowToast.getTextOfLatestToast());
		assertEquals(email, last(server.requests("forgotpass.api")).get("email"));

		// the user opens the mail's link and sets a new password there, then signs in with it
		assertTrue(server.openMailLink(email, server.lastCode(email), "newpass1"));
		signIn(server, login, email, "newpass1");
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void recoverByPhoneWithAnSmsCodeThenSignIn() throws Exception {
		AppServer server = AppRun.server();
		String phone = "13745450011";
		registerOnServer(server, phone, "oldpass1");
		Activity login = openLogin();
		Activity find = openFindPassword(login);
		// In the phone flow, the first step's button reads public_continue rather than submitting
		// straight away.
		assertEquals(text("public_continue"), ((android.widget.Button) find.findViewById(R.id.btn_submit)).getText().toString());

		AppRun.type(find, R.id.et_findpassword, phone);
		AppRun.click(find, R.id.btn_submit);
		Activity sms = AppRun.next(find, FindPasswordActivity.class); // the same screen again, in SMS mode
		assertEquals(View.VISIBLE, sms.findViewById(R.id.rl_sms_code).getVisibility());
		// The number typed on the first screen is carried over into the SMS screen.
		assertEquals(phone, ((android.widget.EditText) sms.findViewById(R.id.et_findpassword)).getText().toString());
		AppRun.click(sms, R.id.tv_sms_code);
		AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"), ShadowToast.getTextOfLatestToast());
		// The recovery code request sends isReg "2", where registration sends "1".
		assertEquals("2", last(server.requests("sendSMSCode.api")).get("isReg"));

		AppRun.type(sms, R.id.et_sms_code, server.lastCode(phone)); // as read from the SMS
		AppRun.type(sms, R.id.et_new_password, "newpass2");
		AppRun.click(sms, R.id.btn_submit);
		AppRun.waitFor(() -> closed(sms));
		// reset_success only appears once the server accepts the SMS code and the new password.
		assertEquals(text("reset_success"), ShadowToast.getTextOfLatestToast());
		signIn(server, login, phone, "newpass2");
	}

	@Test
	public void emailRecoveryRules() throws Exception {
		AppServer server = AppRun.server();
		Activity find = openFindPassword(openLogin());
		// Tapping submit with an empty field is refused locally with fill_in_account.
		AppRun.click(find, R.id.btn_submit);
		assertEquals(text("fill_in_account"), ShadowToast.getTextOfLatestToast());
		AppRun.type(find, R.id.et_findpassword, "nobody.example.com");
		AppRun.click(find, R.id.btn_submit);
		assertEquals(text("invalid_email_address"), ShadowToast.getTextOfLatestToast());
		// Records the request count before going offline, so the test can prove nothing is sent
		// without a network.
		int before = server.requests("forgotpass.api").size();

		ConnectivityManager cm = (ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the screen reports network_error before contacting the server;
		// the saved info is restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppRun.type(find, R.id.et_findpassword, "a5.lost.nobody@example.com");
		AppRun.click(find, R.id.btn_submit);
		AppRun.waitFor(() -> text("network_error").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, server.requests("forgotpass.api").size());

		shadowOf(cm).setActiveNetworkInfo(network);
		// The same address is resent once online; it was never registered, so the server refuses
		// it.
		AppRun.click(find, R.id.btn_submit);
		AppRun.waitFor(() -> text("email_not_registered").equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the screen stays open for another try.
		assertTrue(!find.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRecoveryRules() throws Exception {
		AppServer server = AppRun.server();
		String phone = "13745450012";
		registerOnServer(server, phone, "oldpass1");
		Activity find = openFindPassword(openLogin());
		// A seven-digit number is rejected locally with the Chinese invalid-number text.
		AppRun.type(find, R.id.et_findpassword, "1374545");
		AppRun.click(find, R.id.btn_submit);
		assertEquals(LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), ShadowToast.getTextOfLatestToast());

		// a number nobody registered gets no code
		AppRun.type(find, R.id.et_findpassword, "13745450013");
		AppRun.click(find, R.id.btn_submit);
		// Even an unregistered number moves on to the SMS screen; the refusal comes only when the
		// code is requested.
		Activity sms = AppRun.next(find, FindPasswordActivity.class);
		AppRun.click(sms, R.id.tv_sms_code);
		String unknown = LanguageUtil.getInstance().getChineseString("phone_number_not_registered_constantLang");
		AppRun.waitFor(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));

		// a wrong SMS code: the password stays as it was
		AppRun.type(sms, R.id.et_findpassword, phone);
		AppRun.idle(200);
		AppRun.click(sms, R.id.tv_sms_code);
		// Waits until the server has issued a code for the registered number.
		AppRun.waitFor(() -> server.lastCode(phone) != null);
		// Picks a code that cannot match: 000001 if the real one is 000000, otherwise 000000.
		AppRun.type(sms, R.id.et_sms_code, server.lastCode(phone).equals("000000") ? "000001" : "000000");
		AppRun.type(sms, R.id.et_new_password, "newpass3");
		AppRun.click(sms, R.id.btn_submit);
		String refused = LanguageUtil.getInstance().getChineseString("sms_verification_code_inconsistent_constantLang");
		AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// A "ret":0 login with the old password shows that the refused code left the account
		// unchanged.
		assertTrue(HttpConnectUtilV2.login(phone, "oldpass1").contains("\"ret\":0"));
	}

	/** The screen closes a second after the server's answer: the clock is let run meanwhile. */
	private static boolean closed(Activity screen) {
		// Each poll advances the clock 100 ms, so waitFor's repeated calls let the delayed close
		// come due.
		AppRun.idle(100);
		return screen.isFinishing();
	}

	/** An account made earlier (through the app's own calls to the server): an e-mail one confirmed, or a phone one. */
	private static void registerOnServer(AppServer server, String account, String pass) {
		// The account kind is chosen by the presence of "@": e-mail accounts are confirmed through
		// the mail link, and phone accounts register with the SMS code the server just issued.
		if (account.contains("@")) {
			HttpConnectUtilV2.register(account, "", "", pass, "", "4.2.6", "111");
			server.openMailLink(account, server.lastCode(account), null);
		} else {
			HttpConnectUtilV2.getSMSValidCode(account, HttpConnectUtilV2.SMS_TYPE_REG, null);
			HttpConnectUtilV2.register("", account, server.lastCode(account), pass, "", "4.2.6", "1");
		}
	}

	/** From the launcher to the account entry (privacy consent given) and its sign-in button. */
	private static Activity openLogin() {
		Activity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		AppRun.click(entry, R.id.btn_account_start_login);
		return AppRun.next(entry, LoginActivity.class);
	}

	private static Activity openFindPassword(Activity login) {
		AppRun.click(login, R.id.tv_login_find_password);
		Activity find = AppRun.next(login, FindPasswordActivity.class);
		// Clears toasts raised on the way here, so the tests see only this screen's toasts.
		ShadowToast.reset();
		return find;
	}

	/** Back on the sign-in screen: the account and the new password open the main screen. */
	private static void signIn(AppServer server, Activity login, String account, String pass) throws Exception {
		AppRun.type(login, R.id.et_login_account, account);
		AppRun.type(login, R.id.et_login_password, pass);
		AppRun.click(login, R.id.btn_login);
		// Waits for the sign-in to start the next screen, checks that it is MainActivity, and
		// checks that the last login request carried the new password.
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(pass, last(server.requests("userLogin.api")).get("pass"));
	}
}
