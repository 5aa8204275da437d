/*
 * Checks WeChat sign-in under a Simplified Chinese locale. With no WeChat app installed, the login
 * button only reports that WeChat is missing. WeChat's reply is then faked through the WeChat
 * SDK's own message channel, which starts WXEntryActivity with the response. Server-side accounts,
 * bindings and cameras are prepared with SignInTest.post. Each outcome is then read from the
 * server's recorded requests, the screens started next, toasts and stored preferences.
 */
package com.telvilix.camera.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelrora.account.SignInTest.post;
import static com.pelrora.account.SignInTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrora.account.AccountStartActivity;
import com.pelrora.account.LoginActivity;
import com.pelrora.account.WXLoginBindPhoneActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.telvilix.camera.AppRun;
import com.telvilix.camera.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

import appserver.AppServer;

/** WeChat sign-in on a Chinese phone: no WeChat app here; WeChat's answer handled by WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeChatTest {

	@Test
	public void weChatSignInWithoutTheAppThenWithItsAnswer() throws Exception {
		AppServer server = AppRun.server();
		String phone = "13830300301";
		// A phone account confirmed by SMS code, which the WeChat code is bound to next.
		phoneAccount(server, phone, "secret1");
		// Binds the WeChat code "wx-a3-known" to this phone account, so a later WeChat sign-in
		// with that code is expected to resolve to it.
		post("wechatBindPhone.api", "phone", phone, "pass", "secret1", "bindType", "1", "smsCode", "wx-a3-known");
		// This camera's name must later appear on the home list.
		post("adddevice.api", "phone", phone, "pass", "secret1", "uid", "A3UID0000000301", "deviceName", "Garden",
				"devicePass", "admin", "deviceType", "09");

		Activity entry = AppRun.next(AppRun.launch(), AccountStartActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the privacy terms
		AppRun.click(entry, R.id.btn_account_start_login);
		LoginActivity login = AppRun.next(entry, LoginActivity.class);
		Button weChat = login.findViewById(R.id.btn_login_wechat);
		assertEquals(View.VISIBLE, weChat.getVisibility());
		// Under the zh-rCN qualifier the button shows the app's Chinese string for this key.
		assertEquals(LanguageUtil.getInstance().getChineseString("wechat_login_constantLang"), weChat.getText().toString());
		assertTrue(weChat.performClick());
		// The toast reports that WeChat is not installed, and no sign-in request is made.
		assertEquals("手机上未安装微信", ShadowToast.getTextOfLatestToast());

		// with WeChat there, it answers the sign-in request with an auth code
		WXEntryActivity answer = answer(BaseResp.ErrCode.ERR_OK, "wx-a3-known");
		// The answer triggers a network sign-in, so the looper is run until WXEntryActivity
		// finishes itself.
		AppRun.waitFor(answer::isFinishing);
		assertEquals("wx-a3-known", last(server.requests("wechatLogin.api")).get("code"));
		// The main screen is started from the answer screen, and the login screen is finished too.
		MainActivity main = AppRun.next(answer, MainActivity.class);
		assertTrue(login.isFinishing());
		// What is stored is the bound phone account and its password, not the WeChat code.
		assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("account", ""));
		assertEquals("secret1", RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).getString("pass", ""));
		AppRun.waitFor(() -> texts(main.findViewById(R.id.home_recyclerView)).contains("Garden"));
	}

	@Test
	public void newWeChatUserBindsAPhoneAndACancelledAnswerSendsNothing() throws Exception {
		AppServer server = AppRun.server();
		int calls = server.requests("wechatLogin.api").size();
		// A cancelled answer finishes at once during setup, with no wait, and sends no wechatLogin
		// request.
		WXEntryActivity cancelled = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertTrue(cancelled.isFinishing());
		assertEquals(calls, server.requests("wechatLogin.api").size());

		// "wx-a3-new" is bound to no account, so the app opens the phone-binding screen instead of
		// the main screen.
		WXEntryActivity answer = answer(BaseResp.ErrCode.ERR_OK, "wx-a3-new");
		AppRun.waitFor(answer::isFinishing);
		Intent bind = shadowOf(answer).getNextStartedActivity();
		assertEquals(WXLoginBindPhoneActivity.class.getName(), bind.getComponent().getClassName());
		// The binding screen gets the session cookie, so it continues the same server session.
		assertTrue(bind.getStringExtra("cookies").startsWith("JSESSIONID="));

		// an answer whose code the server refuses: its error is shown
		WXEntryActivity refused = answer(BaseResp.ErrCode.ERR_OK, "");
		// The expected text comes from the app's own lookup for error code 101, so the test does
		// not hard-code any wording.
		String error = HttpConnectUtilV2.getErrorMessageByCode(refused, 101);
		AppRun.waitFor(() -> refused.isFinishing() && error.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The answer WeChat sends back to the app's WXEntryActivity, through the WeChat SDK's own channel. */
	private static WXEntryActivity answer(int errCode, String code) {
		// Builds a SendAuth response, writes it to a bundle with the SDK's message token, and
		// sends it to this package through MMessageActV2.
		Application app = RuntimeEnvironment.getApplication();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		resp.state = "tycam_wx_login";
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		assertTrue(MMessageActV2.send(app, args));
		// The send starts an activity on the application. The intent is checked to target
		// WXEntryActivity and is then used to build that screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	private static void phoneAccount(AppServer server, String phone, String pass) throws Exception {
		// Requests an SMS code first, so the server has a code to hand back through lastCode for
		// registration.
		post("sendSMSCode.api", "phone", phone, "isReg", "1");
		post("register.api", "phone", phone, "smsCode", server.lastCode(phone), "pass", pass, "location", "", "appVersion", "4.2.6",
				"type", "1");
	}

	private static Map<String, String> last(List<Map<String, String>> requests) {
		// Fails with an exception if no request of that name was recorded.
		return requests.get(requests.size() - 1);
	}
}
