/*
 * Receives callbacks from the WeChat OpenSDK after an authorization or message request, and turns
 * a successful login authorization into an app session. onCreate hands the launching intent to the
 * shared IWXAPI, which calls back onReq or onResp on this activity while a loading animation runs.
 * For a login code, a user already marked isLogin in the "account" preferences binds WeChat to the
 * stored phone account through an Rx chain, and the outcome goes out on RxBus. Otherwise the code
 * is posted to the WeChat login URL, and the reply either opens the phone-binding screen, rewrites
 * the saved account and opens MainActivity, or shows an error. The "account" SharedPreferences
 * file is the state shared with the rest of the app: it picks the branch and is rewritten on
 * login.
 */
package com.telvilix.camera.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.pelrora.account.LoginActivity;
import com.pelrora.account.WXLoginBindPhoneActivity;
import com.pelrora.bean.WXLoginResultBean;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.ActivityManager;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WXEntryActivity extends BaseActivity
		implements IWXAPIEventHandler {

	/**
	 * Compared against resp.getType() in onResp; only the login value selects the branch that
	 * reads the authorization code.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	private static final int RETURN_MSG_TYPE_SHARE = 2;
	private TextView loading_text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry_layuot);
		// Parses the SDK payload in the launching intent and dispatches it to onReq or onResp on
		// this handler, which is how the rest of this class gets control.
		WXUtils.getInstance().getIWXAPI().handleIntent(getIntent(), this);

		// The cast below requires the layout to give loading_icon an AnimationDrawable background,
		// or start() is never reached because a ClassCastException is thrown.
		ImageView loading_icon = (ImageView) findViewById(R.id.loading_icon);
		/* 加载动画 */
		loading_text = (TextView) findViewById(R.id.loading_text);
		loading_text.setText(
				LanguageUtil.getInstance()
						.getString("public_poading"));
		((AnimationDrawable)loading_icon.getBackground()).start();
	}

	@Override
	public void onReq(BaseReq req) {
		// Routes requests started from the WeChat client by command type; other types are ignored.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			goToGetMsg();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			goToShowMsg((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int type =	resp.getType();
		// errCode is checked first, and only ERR_OK with the login type reaches the network;
		// cancel, denial and any other error code just close the activity.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if(type == RETURN_MSG_TYPE_LOGIN)//code
				{
					final String code = ((SendAuth.Resp) resp).code;
					AppLogger.i("微信登录获取到access_token的code");
					final WXEntryActivity activity = this;
					// isLogin true means an account is already signed in, so the code binds WeChat
					// to that account instead of logging in with it.
					boolean isLogin = (Boolean)SharedPreferencesUtil.getData(this,"account","isLogin",false);
					final String accessServerUrls = HttpConnectUtilV2.WECHAT_LOGIN_URLS;
					if(isLogin)
					{

						// map calls the synchronous okHttpAccessServer, so it runs on the io
						// scheduler; both subscriber actions run on the main thread, where the
						// RxBus post and finish happen.
						Observable.just(code).map(new Func1<String, String>() {
							@Override
							public String call(String s) {
								String phoneNumber = (String) SharedPreferencesUtil.getData(activity, "account", "phone", "");
								String passWord = (String) SharedPreferencesUtil.getData(activity, "account", "pass", "");
								Map<String, String> params = new HashMap<>();
								params.put("phone", phoneNumber);
								// The WeChat authorization code is sent under the smsCode key,
								// together with the phone and password saved in preferences.
								params.put("smsCode", s);
								params.put("pass",passWord);
								params.put("bindType", "1");
								String result = HttpConnectUtilV2.okHttpAccessServer(HttpConnectUtilV2.WECHAT_LOGIN_BINDING_PHONE_URLS, params, "POST");
								AppLogger.i("绑定微信结果：" + result);
								return result;
							}
						}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
							@Override
							public void call(String s) {
								// The parsed result code is forwarded as a BindingWXEvent; if
								// anything in the chain throws, the error action posts the fixed
								// -1001 instead.
								int code = HttpConnectUtilV2.getCodeByParseResult(s);
								RxBus.getCacheInstance().post(new RxEvent.BindingWXEvent(code));
								activity.finish();
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								RxBus.getCacheInstance().post(new RxEvent.BindingWXEvent(-1001));
								activity.finish();
							}
						});

					}
					else
					{

						// The login path uses the asynchronous okHttpAccessServer overload, so the
						// Callback methods run on an OkHttp worker thread, not the main thread.
						Map<String, String> params = new HashMap<>();
						params.put("code", code);
						AppLogger.i("url:" + accessServerUrls);

						HttpConnectUtilV2.okHttpAccessServer(accessServerUrls, params, new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								AppLogger.i("微信登录几米失败");
								finish();
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								// The body is read once, then parsed twice: by JSONTokener to get
								// ret, and by Gson into WXLoginResultBean.
								String result = response.body().string();
								AppLogger.i("微信登录几米的返回结果：" + result);
								if (!result.isEmpty()) {
									JSONTokener jsonParser = new JSONTokener(result);
									JSONObject jsonvalue = null;
									try {
										jsonvalue = (JSONObject) jsonParser.nextValue();
										int ret = jsonvalue.getInt("ret");
										if (ret == 510)//ret = 510,该微信号未绑定手机号
										{
											WXLoginResultBean bean = new Gson().fromJson(result, WXLoginResultBean.class);

											// Only the first Set-Cookie value is used, cut at its
											// first semicolon so attributes drop: "SID=ab12;
											// Path=/" becomes "SID=ab12". A value with no
											// semicolon makes substring throw, which sends control
											// to the catch below.
											Headers headers = response.headers();
											AppLogger.d("微信登录header " + headers.names());
											List<String> cookies = headers.values("Set-Cookie");
											String session = "";
											if (cookies != null && cookies.size() > 0) {
												session = cookies.get(0);
												session = session.substring(0, session.indexOf(";"));
											}
											AppLogger.d("onResponse-size: " + (cookies == null ? 0 : cookies.size()));
											AppLogger.i("session is  :" + (session.isEmpty() ? "empty" : "set"));

											Intent it = new Intent();
											it.setClass(WXEntryActivity.this, WXLoginBindPhoneActivity.class);
											it.putExtra("cookies", session);
											it.putExtra("head_image", bean.arr.userInfo.wechatHeadImgUrl);
											it.putExtra("nick_name", bean.arr.userInfo.wechatUserNickName);
											WXEntryActivity.this.startActivity(it);
											AnimationUtils.animationRunIn(WXEntryActivity.this);
											finish();
											//跳转到绑定手机号的activity,将cookies,wechatHeadImgUrl,wechatUserNickName传递过去

										} else if (ret == 0) {
											Gson gson = new Gson();
											WXLoginResultBean bean = gson.fromJson(result, WXLoginResultBean.class);
											String jsonDeviceList = gson.toJson(bean.arr.deviceList);
											AppLogger.i(" GOSN----装换json字符串:" + jsonDeviceList);
											String pass = bean.arr.userInfo.pass;

											//解密加密数据
											String key = MixUtils.decryptByDES(MixUtils.key, pass);
											// The stored pass is DES-decrypted with MixUtils.key
											// and then Base64-decoded; that plain value is saved
											// under "pass" and read back by the bind branch above.
											String temp = MixUtils.decryptByBase64(key);

											SharedPreferences userSpref =
													getApplicationContext().getSharedPreferences(
															"account",
															Context.MODE_PRIVATE);
											SharedPreferences.Editor userEditor = userSpref.edit();
											// Clearing and committing first removes every key left
											// by the previous account, so email and bindAccount do
											// not carry over when the new user has no email.
											userEditor.clear();
											userEditor.commit();
											String emailAccount = bean.arr.userInfo.email;
											String phoneNumber = bean.arr.userInfo.phone;
											userEditor.putString("account", phoneNumber);
											userEditor.putString("phone", phoneNumber);
											if(!TextUtils.isEmpty(emailAccount)) {
												userEditor.putString("email", emailAccount);
												userEditor.putString("bindAccount", emailAccount);
											}
											userEditor.putString("pass", temp);
											userEditor.putBoolean("isRegisted", true);
											userEditor.putBoolean("isLogin", true);
											userEditor.putBoolean("isWeChatLogin", true);
											userEditor.putBoolean("isLogout", false);
											userEditor.putString("wechatHeadImgUrl", bean.arr.userInfo.wechatHeadImgUrl);
											userEditor.putString("wechatUserNickName", bean.arr.userInfo.wechatUserNickName);
											userEditor.putString("uidArray", jsonDeviceList);
											userEditor.putBoolean("checkBox", true);

											// commit writes synchronously, so MainActivity,
											// started next, reads the new login state.
											userEditor.commit();
											Intent it = new Intent();
											it.setClass(WXEntryActivity.this, MainActivity.class);
											WXEntryActivity.this.startActivity(it);
											AnimationUtils.animationRunIn(WXEntryActivity.this);
											finish();
											// Also closes LoginActivity through ActivityManager,
											// so Back from MainActivity does not lead to the login
											// screen.
											ActivityManager.getInstance().finishActivity(LoginActivity.class);
										} else {
											final String msg = HttpConnectUtilV2.getErrorMessageByCode(WXEntryActivity.this, ret);
											// OkHttp calls back on its own thread, which has no Looper for a Toast.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
												}
											});
											finish();
										}

									} catch (Exception e) {
										HttpConnectUtilV2.getErrorMessageByCode(WXEntryActivity.this, -100);
										// Catching Exception covers JSON errors, a null field
										// inside the bean and the cookie cut, so each of them ends
										// by closing this activity.
										finish();
										e.printStackTrace();
									}
								}

							}
						});
					}
				}
				break;
			// Cancel and denial close the activity like any other error code, without a message.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				finish();
				break;
			default:
				finish();
				break;
		}
	}

	/**
	 * Defers to the base class; the bind subscription holds its own reference to this activity and
	 * calls finish on it when the request completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}

	private void goToGetMsg() {
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
	}
	
	
}
