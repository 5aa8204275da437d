/*
 * Tests the account screens reached from the drawer: changing the password, deleting the account,
 * binding a phone and WeChat and unbinding WeChat, and the input those screens refuse. signIn
 * registers an account through the app's HTTP helper, confirms it by mail link, then launches the
 * app, accepts the privacy dialog and signs in, returning MainActivity. Checks read the shared
 * server's request log through sent, filtered by a field value so that other tests' requests do
 * not count. Expected texts come from LanguageUtil keys, so they follow the language the test's
 * qualifiers set.
 */
package com.pelrora.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.ChangePasswordActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.account.LogOffActivity;
import com.pelrora.information.Account.AccountBindStateActivity;
import com.pelrora.information.Account.BindEmailOrPhoneActivity;
import com.pelrora.information.Account.UserManagerActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemView;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.telvilix.camera.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import appserver.AppServer;

/** Managing the account from the drawer's account entry (job A6). */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

	/** An e-mail account made with the app's own register call and confirmed; then launch, consent, sign in. */
	static MainActivity signIn(String email, String pass) throws Exception {
		// Signs in with "remember me" left unticked.
		return signIn(email, pass, false);
	}

	static MainActivity signIn(String email, String pass, boolean remember) throws Exception {
		AppServer server = AppRun.server();
		HttpConnectUtilV2.register(email, "", "", pass, "", "4.2.6", "1");
		// The confirmation link must be accepted, or the sign-in below would be refused.
		assertTrue(server.openMailLink(email, server.lastCode(email), null));
		Activity launcher = AppRun.launch();
		AccountStartActivity entry = AppRun.next(launcher, AccountStartActivity.class);
		// Gives the privacy DialogFragment time to be added; looked up any earlier by its tag, it
		// could be null.
		AppRun.idle(100);
		DialogFragment privacy = (DialogFragment) entry.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
		assertTrue(privacy.getDialog().findViewById(R.id.confirm).performClick());
		AppRun.click(entry, R.id.btn_account_start_login);
		LoginActivity login = AppRun.next(entry, LoginActivity.class);
		AppRun.type(login, R.id.et_login_account, email);
		AppRun.type(login, R.id.et_login_password, pass);
		if (remember) {
			login.findViewById(R.id.cb_login_remember).performClick();
		}
		AppRun.click(login, R.id.btn_login);
		// Waits for the login screen to start the next activity, not for it to finish.
		AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return AppRun.next(login, MainActivity.class);
	}

	static UserManagerActivity openAccount(MainActivity main) {
		AppRun.click(main, R.id.manage_account);
		return AppRun.next(main, UserManagerActivity.class);
	}

	static String text(String key) {
		return LanguageUtil.getInstance().getString(key);
	}

	/** The requests to this endpoint (the server is shared by every test) whose key has this value. */
	static List<Map<String, String>> sent(String api, String key, String value) throws Exception {
		// Calling value.equals avoids a NullPointerException for requests without the key; value
		// itself must not be null.
		return AppRun.server().requests(api).stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
	}

	static String prompt(Activity screen, int row) {
		CharSequence prompt = ((SettingItemView) screen.findViewById(row)).getPrompt();
		// A null prompt becomes "" so that callers can test isEmpty and compare strings.
		return prompt == null ? "" : prompt.toString();
	}

	/**
	 * Fills the old, new and repeated password and submits with the tv_right view.
	 */
	static void changePassword(ChangePasswordActivity change, String old, String now, String again) {
		AppRun.type(change, R.id.et_oldPassword, old);
		AppRun.type(change, R.id.et_newPassword, now);
		AppRun.type(change, R.id.et_comfirmPassword, again);
		AppRun.click(change, R.id.tv_right);
	}

	static void logOff(LogOffActivity logOff, String pass, String again) {
		AppRun.type(logOff, R.id.et_newPassword, pass);
		AppRun.type(logOff, R.id.et_comfirmPassword, again);
		AppRun.click(logOff, R.id.btn_submitchange);
	}

	@Test
	public void changePasswordThenDeleteTheAccount() throws Exception {
		UserManagerActivity account = openAccount(signIn("manage1@example.com", "secret1"));
		assertEquals("manage1@example.com", ((SettingItemView) account.findViewById(R.id.siv_user_account)).getRightText());

		AppRun.click(account, R.id.ll_change_pwd);
		ChangePasswordActivity change = AppRun.next(account, ChangePasswordActivity.class);
		changePassword(change, "secret1", "secret2", "secret2");
		AppRun.waitFor(change::isFinishing);
		assertEquals(text("change_successful"), ShadowToast.getTextOfLatestToast());
		// get(0) is the first change request for this account, which the test makes unique.
		assertEquals("secret2", sent("changepass.api", "email", "manage1@example.com").get(0).get("newpass"));

		AppRun.click(account, R.id.ll_log_off);
		LogOffActivity logOff = AppRun.next(account, LogOffActivity.class);
		logOff(logOff, "secret2", "secret2");
		// Leaving needs one more confirmation in a dialog.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
		AppRun.waitFor(() -> shadowOf(logOff).peekNextStartedActivity() != null);
		LoginActivity login = AppRun.next(logOff, LoginActivity.class);
		assertEquals(1, sent("userInvalidate.api", "email", "manage1@example.com").size());
		// The default of true makes the check fail unless isLogin was written as false.
		assertEquals(false, SharedPreferencesUtil.getData(login, "account", "isLogin", true));

		// the account is gone from the server: signing in with it again is refused
		AppRun.type(login, R.id.et_login_password, "secret2");
		AppRun.click(login, R.id.btn_login);
		// The app's text for server code 203; waitFor polls until the toast shows it.
		String gone = HttpConnectUtilV2.getErrorMessageByCode(login, 203);
		AppRun.waitFor(() -> gone.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The bind row shows only with phone sign-in open and a Chinese UI: here the phone is set to Chinese. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseUiBindsAPhoneThenUnbindsWeChat() throws Exception {
		AppServer server = AppRun.server();
		UserManagerActivity account = openAccount(signIn("manage2@example.com", "secret1"));
		assertEquals(View.VISIBLE, account.findViewById(R.id.rl_user_account_bind).getVisibility());
		AccountBindStateActivity bind = openBind(account);
		assertEquals(text("device_not_bound"), prompt(bind, R.id.account_bind_phone_state));
		AppRun.click(bind, R.id.account_bind_phone_state);
		BindEmailOrPhoneActivity phone = AppRun.next(bind, BindEmailOrPhoneActivity.class);
		AppRun.type(phone, R.id.et_old_account, "13800138002");
		AppRun.click(phone, R.id.sms_code);
		// Tapping the code button makes the server issue an SMS code, which is polled for and then
		// typed in.
		AppRun.waitFor(() -> server.lastCode("13800138002") != null);
		AppRun.type(phone, R.id.et_sms_code, server.lastCode("13800138002"));
		AppRun.type(phone, R.id.et_login_pass, "secret1");
		AppRun.click(phone, R.id.btn_submitchange);
		AppRun.waitFor(phone::isFinishing);
		assertEquals(text("bind_successful"), ShadowToast.getTextOfLatestToast());
		assertEquals("13800138002", sent("bindPhone.api", "email", "manage2@example.com").get(0).get("phone"));
		// iv_left goes back; reopening the screen below makes it load the new phone state.
		AppRun.click(bind, R.id.iv_left);

		bind = openBind(account);
		assertEquals("13800138002", prompt(bind, R.id.account_bind_phone_state));
		// WeChat answers the app's sign-in request (no WeChat app here: its answer, sent the way WeChat's SDK sends it)
		Bundle answer = new Bundle();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = "wx-user-2";
		resp.toBundle(answer);
		answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = bind.getPackageName();
		args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
		args.bundle = answer;
		// MMessageActV2.send starts an activity with the answer; Robolectric only records that
		// start, so the next line takes the intent and runs WXEntryActivity with it.
		assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		// A final copy for the lambdas below, because bind is reassigned.
		AccountBindStateActivity shown = bind;
		String bound = LanguageUtil.getInstance().getChineseString("bound_constantLang");
		AppRun.waitFor(() -> bound.equals(prompt(shown, R.id.account_bind_weixin_state)));
		// The code from the answer reaches the server as the smsCode field of the bind request.
		assertEquals("wx-user-2", sent("wechatBindPhone.api", "phone", "13800138002").get(0).get("smsCode"));

		AppRun.click(bind, R.id.account_bind_weixin_state);
		// Unbinding asks for the account password in a dialog first.
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_input)).setText("secret1");
		assertTrue(ask.findViewById(R.id.btnok).performClick());
		AppRun.waitFor(() -> text("device_not_bound").equals(prompt(shown, R.id.account_bind_weixin_state)));
		assertEquals(text("unbinding_device_successful"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sent("wechatUnBindPhone.api", "phone", "13800138002").size());
	}

	static AccountBindStateActivity openBind(UserManagerActivity account) throws InterruptedException {
		AppRun.click(account, R.id.rl_user_account_bind);
		AccountBindStateActivity bind = AppRun.next(account, AccountBindStateActivity.class);
		AppRun.waitFor(() -> !prompt(bind, R.id.account_bind_phone_state).isEmpty());
		return bind;
	}

	/** Wrong or unfit input: nothing reaches the server, or the server's refusal is shown. */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void refusedInput() throws Exception {
		AppServer server = AppRun.server();
		HttpConnectUtilV2.getSMSValidCode("13800138003", HttpConnectUtilV2.SMS_TYPE_REG, null);
		HttpConnectUtilV2.register("", "13800138003", server.lastCode("13800138003"), "secret9", "", "4.2.6", "1");
		UserManagerActivity account = openAccount(signIn("manage3@example.com", "secret1"));

		AppRun.click(account, R.id.ll_change_pwd);
		ChangePasswordActivity change = AppRun.next(account, ChangePasswordActivity.class);
		// Each toast is checked right after the click without waiting, so each refusal must happen
		// on the phone at once: wrong old password, too short, same as old, repeat not matching.
		changePassword(change, "wrong1", "secret2", "secret2");
		assertEquals(text("old_password_error"), ShadowToast.getTextOfLatestToast());
		changePassword(change, "secret1", "abc", "abc");
		assertEquals(text("common_password_length_hint"), ShadowToast.getTextOfLatestToast());
		changePassword(change, "secret1", "secret1", "secret1");
		assertEquals(text("new_pwd_same_as_old_pwd"), ShadowToast.getTextOfLatestToast());
		changePassword(change, "secret1", "secret2", "secret3");
		assertEquals(text("new_password_not_match"), ShadowToast.getTextOfLatestToast());
		// None of those attempts reached the server.
		assertTrue(sent("changepass.api", "email", "manage3@example.com").isEmpty());
		AppRun.click(change, R.id.iv_left);

		AppRun.click(account, R.id.ll_log_off);
		LogOffActivity logOff = AppRun.next(account, LogOffActivity.class);
		logOff(logOff, "secret1", "secret2");
		assertEquals(text("account_comfirm_password_diffrent"), ShadowToast.getTextOfLatestToast());
		// Matching but wrong passwords pass the phone's checks; after the confirmation the server
		// refuses them, and no screen is started.
		logOff(logOff, "wrong12", "wrong12");
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick());
		AppRun.waitFor(() -> text("password_error").equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(logOff).peekNextStartedActivity());
		AppRun.click(logOff, R.id.iv_left);

		AccountBindStateActivity bind = openBind(account);
		AppRun.click(bind, R.id.account_bind_weixin_state); // WeChat needs a bound phone first
		assertEquals("绑定微信前，请先绑定手机号", ShadowToast.getTextOfLatestToast());
		AppRun.click(bind, R.id.account_bind_phone_state);
		BindEmailOrPhoneActivity phone = AppRun.next(bind, BindEmailOrPhoneActivity.class);
		// Five digits are refused on the phone before any code is requested.
		AppRun.type(phone, R.id.et_old_account, "12345");
		AppRun.click(phone, R.id.sms_code);
		assertEquals(LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), ShadowToast.getTextOfLatestToast());
		AppRun.type(phone, R.id.et_old_account, "13800138003"); // another account's number
		AppRun.click(phone, R.id.sms_code);
		// The app's text for server code 500, shown when the number belongs to another account.
		String taken = HttpConnectUtilV2.getErrorMessageByCode(phone, 500);
		AppRun.waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast()));
		AppRun.type(phone, R.id.et_sms_code, "123456");
		AppRun.type(phone, R.id.et_login_pass, "wrong1");
		AppRun.click(phone, R.id.btn_submitchange);
		// A wrong account password is refused at once, and no bind request is logged for this
		// account.
		assertEquals(text("password_error"), ShadowToast.getTextOfLatestToast());
		assertTrue(sent("bindPhone.api", "email", "manage3@example.com").isEmpty());
	}
}
