package com.pelrora.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrora.application.BaseApplication;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.weldalia.tcpp.RegisterReadTCPP;
import com.weldalia.tcpp.helpers.JavaScriptInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import appserver.AppServer;

/** Registering an account from the app's start: by e-mail (then confirming it) and by phone with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private AppServer server;

	/** Each test is a new start of the app's process: the terms/privacy state the app keeps in memory starts empty. */
	@Before
	public void freshProcess() throws Exception {
		java.lang.reflect.Field f = BaseApplication.class.getDeclaredField("tcAndPP");
		f.setAccessible(true);
		f.set(null, null);
		server = AppRun.server();
	}

	/** The consents the account's registration sent (sent in the background, after other tests' ones). */
	private List<Map<String, String>> consents(String account) {
		return server.requests("/Policies/SetUserName").stream().filter(r -> account.equals(java.net.URLDecoder.decode(r.get("user_name"), java.nio.charset.StandardCharsets.UTF_8)))
				.collect(java.util.stream.Collectors.toList());
	}

	@Test
	public void registerByEmailThenConfirmTheMail() throws Exception {
		Activity register = openRegister(server);
		String email = "a4.reg.mail@example.com";
		AppRun.type(register, R.id.email, email);
		AppRun.type(register, R.id.password, "secret12");
		AppRun.type(register, R.id.confirmPassword, "secret12");
		register.findViewById(R.id.agreePolicy1).performClick(); // the box beside the terms text
		View terms = register.findViewById(R.id.change_register_way);
		assertTrue("the terms text is drawn whole", terms.getBottom() <= ((View) terms.getParent()).getHeight());
		AppRun.click(register, R.id.register);
		assertEquals(text("verify_email_note_1"), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		Activity check = await(register, EmailValidcodeActivity.class);
		assertEquals(text("send_successful"), ShadowToast.getTextOfLatestToast());
		assertEquals(text("email_verification_note"), ((TextView) check.findViewById(R.id.email_verification_note)).getText().toString());
		Map<String, String> sent = last(server.requests("register.api"));
		assertEquals(email, sent.get("email"));
		assertEquals("secret12", sent.get("pass"));
		// the versions of the terms and privacy pages agreed before registering reach the consent server
		AppRun.waitFor(() -> consents(email).size() == 2);
		List<Map<String, String>> consents = consents(email);
		assertEquals("3", consents.get(consents.size() - 2).get("version"));
		assertEquals("2", last(consents).get("version"));

		// the user opens the link of the mail; the screen sees the account validated and moves on to sign-in
		assertTrue(server.openMailLink(email, server.lastCode(email), null));
		Activity login = await(check, LoginActivity.class);
		assertEquals(email, ((TextView) login.findViewById(R.id.et_login_account)).getText().toString());
		assertEquals("secret12", ((TextView) login.findViewById(R.id.et_login_password)).getText().toString());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void registerByPhoneWithAnSmsCode() throws Exception {
		Activity register = openRegister(server);
		String phone = "13745450001";
		AppRun.type(register, R.id.email, phone);
		AppRun.click(register, R.id.sms_code);
		AppRun.waitFor(() -> server.lastCode(phone) != null && ShadowToast.shownToastCount() > 0);
		assertEquals(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"), ShadowToast.getTextOfLatestToast());
		assertFalse(register.findViewById(R.id.sms_code).isEnabled()); // counting down
		assertEquals("1", last(server.requests("sendSMSCode.api")).get("isReg"));

		AppRun.type(register, R.id.password, server.lastCode(phone)); // the code, as read from the SMS
		AppRun.type(register, R.id.confirmPassword, "secret34");
		register.findViewById(R.id.agreePolicy).performClick();
		AppRun.click(register, R.id.register);
		Activity login = await(register, LoginActivity.class);
		assertEquals(phone, ((TextView) login.findViewById(R.id.et_login_account)).getText().toString());
		Map<String, String> sent = last(server.requests("register.api"));
		assertEquals(phone, sent.get("phone"));
		assertEquals("secret34", sent.get("pass"));
		assertTrue(HttpConnectUtilV2.login(phone, "secret34").contains("\"ret\":0"));
	}

	@Test
	public void emailRegistrationRules() throws Exception {
		String taken = "a4.reg.taken@example.com";
		HttpConnectUtilV2.register(taken, "", "", "secret12", "", "4.2.6", "111");
		server.openMailLink(taken, server.lastCode(taken), null);
		Activity register = openRegister(server);

		AppRun.click(register, R.id.register);
		assertEquals(text("agree_policy"), ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.agreePolicy1).performClick();
		AppRun.click(register, R.id.register);
		assertEquals(text("please_enter_email"), ShadowToast.getTextOfLatestToast());
		AppRun.type(register, R.id.email, "a4.reg.taken@example");
		AppRun.click(register, R.id.register);
		assertEquals(text("invalid_email_address"), ShadowToast.getTextOfLatestToast());
		AppRun.type(register, R.id.email, taken);
		AppRun.type(register, R.id.password, "12345");
		AppRun.click(register, R.id.register);
		assertEquals(text("common_password_length_hint"), ShadowToast.getTextOfLatestToast());
		AppRun.type(register, R.id.password, "secret12");
		AppRun.type(register, R.id.confirmPassword, "secret13");
		AppRun.click(register, R.id.register);
		assertEquals(text("account_comfirm_password_diffrent"), ShadowToast.getTextOfLatestToast());
		int before = server.requests("register.api").size();
		AppRun.type(register, R.id.confirmPassword, "secret12");

		// no network: the screen says so and nothing is sent
		ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		confirmAndWait(register, text("network_error"));
		assertEquals(before, server.requests("register.api").size());

		// an e-mail already registered
		shadowOf(cm).setActiveNetworkInfo(network);
		confirmAndWait(register, text("email_registered"));
		assertEquals(before + 1, server.requests("register.api").size());
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void phoneRegistrationRules() throws Exception {
		Activity register = openRegister(server);
		AppRun.click(register, R.id.sms_code);
		assertEquals(text("enter_phone_number2"), ShadowToast.getTextOfLatestToast());
		AppRun.type(register, R.id.email, "23745450002");
		AppRun.click(register, R.id.sms_code);
		assertEquals(LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("sendSMSCode.api").stream().noneMatch(r -> r.get("phone").equals("23745450002")));

		// the server can't be reached: the screen says so and the code can be asked for again once it is back
		String phone = "13745450002";
		AppRun.type(register, R.id.email, phone);
		AppRun.stopServer();
		AppRun.click(register, R.id.sms_code);
		String unsent = LanguageUtil.getInstance().getChineseString("sms_verification_code_send_error_constantLang");
		AppRun.waitFor(() -> unsent.equals(ShadowToast.getTextOfLatestToast()));
		server = AppRun.server();
		assertTrue(register.findViewById(R.id.sms_code).isEnabled());

		// a wrong SMS code: the server refuses it and the screen says so
		AppRun.click(register, R.id.sms_code);
		AppRun.waitFor(() -> server.lastCode(phone) != null && ShadowToast.shownToastCount() > 0);
		String wrong = server.lastCode(phone).equals("000000") ? "000001" : "000000";
		AppRun.type(register, R.id.password, wrong);
		AppRun.type(register, R.id.confirmPassword, "secret34");
		register.findViewById(R.id.agreePolicy).performClick();
		AppRun.click(register, R.id.register);
		String refused = LanguageUtil.getInstance().getChineseString("sms_verification_code_inconsistent_constantLang");
		AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HttpConnectUtilV2.login(phone, "secret34").contains("\"ret\":501"));
	}

	/** Confirms the e-mail dialog and waits for the toast the screen answers with. */
	private static void confirmAndWait(Activity register, String toast) throws Exception {
		AppRun.click(register, R.id.register);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * From the launcher to the account entry (privacy consent given), its register button, and the terms and
	 * privacy pages the register screen opens, read and agreed: the page reports its scrolling and the ticked
	 * boxes to the app through the "Android" script bridge, as its script does.
	 */
	static Activity openRegister(AppServer server) throws Exception {
		String base = System.getProperty("server.url");
		server.setPolicy(1, 3, base + "/pp.html", "privacy");
		server.setPolicy(2, 2, base + "/tc.html", "terms");
		Activity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		AppRun.click(entry, R.id.btn_account_start_register);
		Activity register = AppRun.next(entry, RegisterActivity.class);
		Activity page = await(register, RegisterReadTCPP.class);
		assertEquals("Privacy Policy", ((TextView) page.findViewById(com.weldalia.tcpp.R.id.main_title)).getText().toString());
		page = agree(page);
		assertEquals("Terms and Conditions", ((TextView) page.findViewById(com.weldalia.tcpp.R.id.main_title)).getText().toString());
		assertNull(shadowOf(agree(page)).peekNextStartedActivity());
		ShadowToast.reset();
		return register;
	}

	private static Activity agree(Activity page) throws Exception {
		WebView view = page.findViewById(com.weldalia.tcpp.R.id.main_webview);
		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(view).getJavascriptInterface("Android");
		bridge.scrolled(true);
		bridge.checked("false"); // as loaded, before the required box is ticked
		AppRun.click(page, com.weldalia.tcpp.R.id.main_ok_btn);
		assertFalse(page.isFinishing());
		// the page's script answers the tap with the ticked box, then ends
		bridge.checked("required");
		shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(null);
		assertTrue(page.isFinishing());
		return shadowOf(page).peekNextStartedActivity() == null ? page : AppRun.next(page, RegisterReadTCPP.class);
	}

	/** The next screen, once the app has started it (after its work on other threads). */
	static <T extends Activity> T await(Activity from, Class<T> screen) throws Exception {
		AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return AppRun.next(from, screen);
	}

	static String text(String key) {
		return LanguageUtil.getInstance().getString(key);
	}

	static Map<String, String> last(List<Map<String, String>> l) {
		return l.get(l.size() - 1);
	}
}
