/*
 * Registers a new account by email or, when Flag.isOpenPhoneLogin is set and the language type is
 * "1", by phone number with an SMS verification code. onCreate reads the language, then initView
 * binds the widgets before initData picks the mode and fills hints, titles and a clickable terms
 * and privacy text, so initView must run first. onClick validates the form and starts a
 * RegisterThread, which makes the server call off the main thread and posts the result code to
 * MyHandler. MyHandler shows a message, or opens the next screen. The SMS button uses
 * SmsCodeCallback, a Timer countdown and the same handler, which share the countdown and sms_code
 * state.
 */
package com.pelrora.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Flag;
import com.pelrora.Config.Urls;
import com.pelrora.application.BaseApplication;
import com.pelrora.information.WebviewActivity;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.ToastUtils;
import com.pelrora.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Handler message codes for the SMS countdown and the SMS send result. They share the msg.what
	 * space with the server result codes (0, 201, 500 and others) that MyHandler also switches on.
	 */
	private static final int HANDLER_COUNTDOWN = 1032;
	private static final int HANDLER_COUNTDOWN_END = 1033;
	private static final int SMS_CODE_SEND_SUCCESS = 1034;
	private static final int SMS_CODE_SEND_FAIL = 1035;
	private static final String TAG = "RegisterActivity";
	private TextView title_name,preivacyPolicy;
	private EditText email, password, confirmPassword;
	private Button mRegiset,mVIPButton;
	private ImageView pass_icon_confirm,iv_left,pass_icon,iv_right;
	private LinearLayout rootView,scroll_lin,showPassword,showPassword_confirm,agree_lay;
	private RelativeLayout title;
	TextView sms_code;
	private TextView change_register_way;
	private LinearLayout change_register_way_lay;
	private String PREIVACY_POLICY_NAME;
	private String emailStr, pass;
	/**
	 * Result code parsed by RegisterThread on its background thread. It is -7 when the response
	 * cannot be parsed.
	 */
	private int ret;
	/**
	 * The "account" preferences and one editor made from them in initView. RegisterThread writes
	 * the new credentials through this editor.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Click counters for the confirm (x) and main (z) password visibility toggles. Each cycles 0,
	 * 1, 0, so an even count means the next click reveals the text.
	 */
	private int x, z;

	private CheckBox agreePolicy,agreePolicy1;
	private ScrollView scrollView;

	/**
	 * isPhoneReg picks phone or email fields. It can only become true in initData when
	 * isMultipleRegistration is true.
	 */
	private boolean isPhoneReg = false;
	private boolean isMultipleRegistration = false;
	/**
	 * Remember the last keyboard state, so the layout listener acts once per show or hide and not
	 * on every layout pass.
	 */
	private boolean isShow = false;
	private boolean isUnShow = false;
	private boolean isChinese=true;
	private RegisterThread registerThread;
	/**
	 * Seconds left before the SMS button is enabled again. It is decremented on the Timer thread
	 * and read by the handler on the main thread.
	 */
	private int countdown = 60;
	private Timer timer;
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// Uses contains, while initData uses equals("1"). A language type of "11" therefore sets
		// isChinese here but does not enable phone registration.
		if(LanguageUtil.getLanguageType(RegisterActivity.this).contains("1")){
			isChinese = true;
		}else{
			isChinese = false;
		}

		initView();
		initData();
	}

	private void initData() {
		// The register click calls this again when the new-user agreement has not been given.
		BaseApplication.startTCAndPPOnStartRegister(RegisterActivity.this);
		if(Flag.isOpenPhoneLogin && LanguageUtil.getLanguageType(this).equals("1")){
			isMultipleRegistration = true;
			// Defaults to true when the extra is absent, so the first entry in multi-mode shows
			// phone registration. The change_register_way click restarts the screen with the flag
			// flipped.
			isPhoneReg = getIntent().getBooleanExtra("isPhoneReg",true);
		}else {
			isMultipleRegistration = false;
		}
		// Default link and body colours, which the language-type checks below may replace. The
		// spans capture final copies, so they must be set before the spans are built.
		int link_color = getResources().getColor(R.color.green2);
		int text_color = getResources().getColor(R.color.charactercolor);

		preivacyPolicy = findViewById(R.id.preivacyPolicy);
		preivacyPolicy.setText(LanguageUtil.getInstance().getString("privacy_policy_hint"));

		PREIVACY_POLICY_NAME = this.getResources().getString(R.string.PREIVACY_POLICY_NAME);
		String privacyPolicyUrl = Urls.PREIVACY_POLICY + PREIVACY_POLICY_NAME;

		if(this.getResources().getString(R.string.LanguageType).equals("124")){
			preivacyPolicy.setTextColor(getResources().getColor(R.color.add_camera_note_text_color));
			link_color = Color.parseColor("#b75d69");
			text_color = getResources().getColor(R.color.add_camera_note_text_color);
			privacyPolicyUrl = Urls.NET2POINT_PREIVACY_POLICY;
		}

		if(this.getResources().getString(R.string.LanguageType).equals("121")) {
			link_color = getResources().getColor(R.color.app_base_color);
		}

		// Puts the app_name resource in place of a fixed word in the template before the link
		// positions are searched.
		String str2 = LanguageUtil.getInstance().getString("service_privacy_policy_new");
		if(str2.contains("Tycam"))
			str2 = str2.replace("Tycam" ,getString(com.tutk.IOTC.R.string.app_name));
		String terms_of_service = LanguageUtil.getInstance().getString("terms_of_service_new");
		String privacy_policy_new = LanguageUtil.getInstance().getString("privacy_policy_new");

		// Each link span is added only if its phrase occurs in str2, and it covers the first
		// occurrence. Example: in "Read Terms and Privacy" with terms_of_service "Terms", indexOf
		// gives 5, so the span covers 5 to 10.
		SpannableString spannableString = new SpannableString(str2);
		if(str2!=null && str2.length()>0&& str2.indexOf(terms_of_service)>=0) {
			int finalLink_color = link_color;
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(finalLink_color);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(@NonNull View widget) {
					// The terms link calls ViewUtils.startUrl with 2, and the privacy link below
					// calls it with 1.
					ViewUtils.startUrl(RegisterActivity.this,2);
				}
			}, str2.indexOf(terms_of_service), str2.indexOf(terms_of_service) + terms_of_service.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		if(str2!=null && str2.length()>0&& str2.indexOf(privacy_policy_new)>=0) {
			int finalLink_color = link_color;
			spannableString.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(@NonNull TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(finalLink_color);
					ds.setUnderlineText(true);
				}

				@Override
				public void onClick(@NonNull View widget) {
					ViewUtils.startUrl(RegisterActivity.this,1);
				}
			}, str2.indexOf(privacy_policy_new), str2.indexOf(privacy_policy_new) + privacy_policy_new.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// Phone mode reuses the fields: password takes the SMS code as plain text input, and
		// confirmPassword takes the real password. The show-password toggle is hidden because the
		// code field is not masked.
		if(isMultipleRegistration && Flag.isOpenPhoneLogin){
			if(isPhoneReg){
				showPassword.setVisibility(View.GONE);
				sms_code.setVisibility(View.VISIBLE);
				password.setInputType(InputType.TYPE_CLASS_TEXT);
				password.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
				email.setHint(LanguageUtil.getInstance().getString("enter_phone_number2"));
				confirmPassword.setHint(LanguageUtil.getInstance().getString("please_enter_password"));
				change_register_way.setText(LanguageUtil.getInstance().getChineseString("email_registration_constantLang"));
				title_name.setText(LanguageUtil.getInstance().getChineseString("phone_number_registration_constantLang"));
			}else {
				showPassword.setVisibility(View.VISIBLE);
				sms_code.setVisibility(View.GONE);
				change_register_way.setText(LanguageUtil.getInstance().getChineseString("phone_number_registration_constantLang"));
				title_name.setText(LanguageUtil.getInstance().getChineseString("email_registration_constantLang"));
			}
			// The ClickableSpans only react to taps with LinkMovementMethod. The transparent
			// highlight stops a coloured block showing on the tapped link.
			preivacyPolicy.setHighlightColor(Color.TRANSPARENT);
			preivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
			preivacyPolicy.setTextColor(text_color);
			preivacyPolicy.setText(spannableString);

			if(this.getResources().getString(R.string.LanguageType).equals("111")){
				change_register_way_lay.setVisibility(View.VISIBLE);
				agreePolicy1.setVisibility(View.GONE);
			}
			preivacyPolicy.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);

			change_register_way.setClickable(true);
			change_register_way.setOnClickListener(this);
		}else{
			agree_lay.setVisibility(View.GONE);
			sms_code.setVisibility(View.GONE);
			change_register_way_lay.setVisibility(View.VISIBLE);
			change_register_way.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
			change_register_way.setHighlightColor(Color.TRANSPARENT);
			change_register_way.setMovementMethod(LinkMovementMethod.getInstance());
			change_register_way.setTextColor(text_color);
			change_register_way.setText(spannableString);
			if(this.getResources().getString(R.string.LanguageType).equals("119")){
				change_register_way_lay.setVisibility(View.GONE);
			}

		}

		// For language type "121", the title is set to the "registrera" string unless the system
		// locale language ends in "zh".
		String lang = this.getResources().getConfiguration().locale.getLanguage();
		if(this.getResources().getString(R.string.LanguageType).equals("121") && !lang.endsWith("zh")){
			title_name.setText(LanguageUtil.getInstance().getString("registrera"));
		}

		if(this.getResources().getString(R.string.LanguageType).equals("125")){
			mRegiset.setBackgroundColor(this.getResources().getColor(R.color.Sondex_home_bg));
		}
	}

	private void initView() {
		// The title bar ids and colour come from com.weldalia.tcpp.R, not from the app's R, so the
		// layout must include that library's title view.
		title = (RelativeLayout) this.findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));

		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("registrera"));
		title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));

		iv_left = (ImageView) this.findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);

		iv_right = (ImageView) this.findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		rootView = (LinearLayout) this.findViewById(R.id.rootView);
		scrollView = (ScrollView) this.findViewById(com.weldalia.tcpp.R.id.scrollView);

		scroll_lin = (LinearLayout) this.findViewById(R.id.scroll_lin);

		// Mode 0 is Context.MODE_PRIVATE. RegisterThread writes the "account", "pass" and status
		// flags to this file.
		preferences = this.getSharedPreferences("account", 0);
		editor = preferences.edit();

		email = (EditText) this.findViewById(R.id.email);
		email.setHint(LanguageUtil.getInstance().getString("please_enter_email"));

		password = (EditText) this.findViewById(R.id.password);
		password.setHint(LanguageUtil.getInstance().getString("please_enter_password"));

		confirmPassword = (EditText) this.findViewById(R.id.confirmPassword);
		confirmPassword.setHint(LanguageUtil.getInstance().getString("confirm_password"));

		pass_icon = (ImageView) this.findViewById(R.id.pass_icon);
		pass_icon.setImageDrawable(getResources().getDrawable(R.drawable.not_see_password_icon));

		pass_icon_confirm = (ImageView) this.findViewById(R.id.pass_icon_confirm);
		pass_icon_confirm.setImageDrawable(getResources().getDrawable(R.drawable.not_see_password_icon));

		showPassword = (LinearLayout) this.findViewById(R.id.showPassword);

		showPassword_confirm = (LinearLayout) this.findViewById(R.id.showconfirmPassword);

		mRegiset = (Button) this.findViewById(R.id.register);
		mRegiset.setText(LanguageUtil.getInstance().getString("registrera"));

		mVIPButton = (Button) this.findViewById(R.id.btn_register_vip_support);
		if(this.getResources().getString(R.string.LanguageType).equals("120") && !isChinese){
			mVIPButton.setVisibility(View.VISIBLE);
		}
		// The SMS button is bound and given a listener in every mode, but initData hides it unless
		// phone registration is active.
		sms_code = (TextView) this.findViewById(R.id.sms_code);
		sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));

		change_register_way = (TextView) this.findViewById(R.id.change_register_way);

		change_register_way_lay = (LinearLayout) this.findViewById(R.id.change_register_way_lay);

		agree_lay = (LinearLayout) this.findViewById(R.id.agreeLay);

		iv_left = (ImageView) this.findViewById(R.id.iv_left);

		agreePolicy = this.findViewById(R.id.agreePolicy);
		agreePolicy1 = this.findViewById(R.id.agreePolicy1);

		iv_left.setOnClickListener(this);

		mRegiset.setOnClickListener(this);

		mVIPButton.setOnClickListener(this);

		showPassword.setOnClickListener(this);

		showPassword_confirm.setOnClickListener(this);

		sms_code.setOnClickListener(this);

		// Detects the soft keyboard by comparing the root view's height with the bottom of the
		// visible frame. Example: root height 1920 and visible bottom 1100 give 820, which is over
		// 100, so the keyboard counts as shown. With the keyboard hidden the difference is about
		// 0.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				//获取当前界面可视部分
				rootView.getWindowVisibleDisplayFrame(r);
				//获取屏幕的高度
				int screenHeight = rootView.getRootView().getHeight();
				//此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
				int heightDifference = screenHeight - r.bottom;
				if (heightDifference > 100) {
					if (!isUnShow) {
						isUnShow = true;
						isShow = false;
						//软键盘显示
						AnimationUtils.scrollToPosition(scrollView, 0, rootView.getRootView().getHeight());
						Log.i("Observer()", "软键盘显示");
					}
				} else {
					if (!isShow) {
						isShow = true;
						isUnShow = false;
						//软键盘隐藏
						Log.i("Observer()", "软键盘隐藏");
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view bound in initView and initData, keyed by view
		// id.
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_register_vip_support:
				intent = new Intent(RegisterActivity.this, WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// WebviewActivity reads the "url" and "table" extras.
				intent.putExtra("url", "https://bit.ly/2WNCJUI");

				intent.putExtra("table", "VIP Support");
				RegisterActivity.this.startActivity(intent);
				break;
			case R.id.change_register_way:
				// Switching mode starts a fresh RegisterActivity with the opposite isPhoneReg and
				// finishes this one, so all typed input is dropped.
				intent = new Intent(RegisterActivity.this, RegisterActivity.class);
				if(isPhoneReg){
					intent.putExtra("isPhoneReg",false);
				}else {
					intent.putExtra("isPhoneReg",true);
				}
				startActivity(intent);
				finish();
				AnimationUtils.animationRunIn(RegisterActivity.this);
				break;
			case R.id.iv_left:
				exit();
				break;
			case R.id.register:
				// Registration is blocked until the new-user agreement is accepted. The call
				// re-prompts, and the user must tap register again.
				if(!BaseApplication.isNewUserAgreed(this)){
					BaseApplication.startTCAndPPOnStartRegister(RegisterActivity.this);
					return;
				}
				 // Language type "119" skips the policy check. In every other case either
				 // agreePolicy or agreePolicy1 being checked is enough.
				 if(getResources().getString(R.string.LanguageType).equals("119")){

				}else if(!agreePolicy.isChecked() && !agreePolicy1.isChecked()){
					ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("agree_policy"));
					return;
				}

				emailStr = email.getText().toString().trim();


				// In email mode smsCode stays "", and that empty code is what RegisterThread
				// receives.
				String smsCode = "";
				if(TextUtils.isEmpty(emailStr)){
					ToastUtils.showToast(RegisterActivity.this,isPhoneReg ? LanguageUtil.getInstance().getString("enter_phone_number2") : LanguageUtil.getInstance().getString("please_enter_email"));
					return;
				}else{
					// The phone path reads the SMS code from the password field and the password
					// from confirmPassword. The email path reads the password from the password
					// field.
					if(isPhoneReg){//手机号注册
						if(!MixUtils.isChinaPhoneLegal(emailStr)) {
							ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"));
							return;
						}

						smsCode = password.getText().toString().trim();
						if(TextUtils.isEmpty(smsCode)){
							ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
							return;
						}

						pass = confirmPassword.getText().toString().trim();
					}else {//邮箱验证
						if(!DataUtils.isEmail(emailStr)){
							ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("invalid_email_address"));
							return;
						}

						pass = password.getText().toString().trim();
					}
				}



				if(TextUtils.isEmpty(pass)){
					ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("please_enter_password"));
					return;
				}else{
					// After trimming, length must be 6 to 16 inclusive. "12345" is rejected and
					// "123456" is accepted.
					if(pass.length()<6 || pass.length()>16){
						ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("common_password_length_hint"));
						return;
					}
				}

				// Phone registration starts at once behind a loading dialog. Email registration
				// also needs a matching confirmation and then the user's OK in showDialog before
				// the thread starts.
				if(isPhoneReg){
					DialogUtils.creatLoadingDialog(RegisterActivity.this);
					registerThread = new RegisterThread(emailStr, pass,smsCode);
					registerThread.start();
				}else {
					String passStr = confirmPassword.getText().toString().trim();
					if(TextUtils.isEmpty(passStr)){
						ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("input_new_password_again"));
						return;
					}else{
						if(!passStr.equals(pass)){
							ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getString("account_comfirm_password_diffrent"));
							return;
						}
					}

					showDialog();
				}


				break;
			case R.id.showPassword:
				// When z is 0 the text is shown, otherwise it is masked. The cursor is then moved
				// to the end, because changing the transformation method can move it.
				if(z==0){
					pass_icon.setImageDrawable(getResources().getDrawable(R.drawable.see_password_icon));
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					pass_icon.setImageDrawable(getResources().getDrawable(R.drawable.not_see_password_icon));
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				password.setSelection(password.getText().length());
				z++;
				if(z==2){
					z = 0;
				}
				break;
			case R.id.showconfirmPassword:
				if(x==0){
					pass_icon_confirm.setImageDrawable(getResources().getDrawable(R.drawable.see_password_icon));
					confirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					pass_icon_confirm.setImageDrawable(getResources().getDrawable(R.drawable.not_see_password_icon));
					confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				confirmPassword.setSelection(confirmPassword.getText().length());
				x++;
				if(x==2){
					x = 0;
				}

				break;
			// Validates the number the same way as phone registration, then disables the button so
			// repeated taps cannot send several requests. MyHandler enables it again on failure or
			// when the countdown ends.
			case R.id.sms_code:
				emailStr = email.getText().toString().trim();
				if(TextUtils.isEmpty(emailStr)){
					ToastUtils.showToast(RegisterActivity.this,LanguageUtil.getInstance().getString("enter_phone_number2"));
					return;
				}else{
					if(!MixUtils.isChinaPhoneLegal(emailStr)){
						ToastUtils.showToast(RegisterActivity.this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"));
						return;
					}
				}

				sms_code.setEnabled(false);
				DialogUtils.creatLoadingDialog(this);
				HttpConnectUtilV2.getSMSValidCode(emailStr, 1, new SmsCodeCallback(this));
				break;
		}
	}

	/**
	 * Runs the registration request off the main thread with copies of the inputs, then reports
	 * the outcome to the handler as msg.what.
	 */
	private class RegisterThread extends Thread {

		private String account = "";
		private String password = "";
		private String verifySMSCode = "";

		public RegisterThread(String account, String password,String verifySMSCode) {
			this.account = account;
			this.password = password;
			this.verifySMSCode = verifySMSCode;
		}

		@Override
		public void run() {

			// The app's versionName is sent. It is "0" when versionCode is 0 or the name is empty,
			// and stays "" if the package lookup throws.
			PackageInfo packageInfo = null;
			String versionCode = "";
			try {
				packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				if (packageInfo != null && packageInfo.versionCode != 0 && !packageInfo.versionName.equals("")) {
					versionCode = packageInfo.versionName;
				}else{
					versionCode = "0";
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			String RegisterReturnStr;
			if (NetworkUtil.isNetworkAvailable(RegisterActivity.this)) {
				// An "@" marks an email account, sent as the first argument with the upload
				// language type. Anything else is sent as the phone number with the SMS code and
				// language "1".
				if(account.contains("@")) {

					RegisterReturnStr = HttpConnectUtilV2.register(account, "", "", password, "", versionCode, LanguageUtil.getUploadLanguageType(RegisterActivity.this));
				}else {
					AppLogger.i("注册接口：手机号码");
					RegisterReturnStr = HttpConnectUtilV2.register("", account, verifySMSCode, password, "", versionCode,"1");
				}

				// A null or empty reply, or an unparsable one, is posted as -7. The else branch
				// further down posts 147 when there is no network.
				if (RegisterReturnStr != null && !RegisterReturnStr.equals("")) {
					try {
						JSONObject jsonObject = (JSONObject) new JSONTokener(RegisterReturnStr).nextValue();
						ret = jsonObject.getInt("ret");
						Log.i("app",""+ret);
					} catch (Exception e) {
						ret = -7;
					}
					// Only ret 0 saves the account and password with isRegisted true and isLogin
					// and isValidated false. commit writes synchronously, which is acceptable off
					// the main thread.
					if (ret == 0) {
						editor.putString("account", account);
						editor.putString("pass", password);
						editor.putBoolean("isLogin", false);
						editor.putBoolean("isRegisted", true);
						editor.putBoolean("isValidated", false);
						editor.commit();
					}
					// The server's ret is passed on unchanged, so MyHandler's switch handles
					// server codes directly.
					Message msg = handler.obtainMessage();
					msg.what = ret;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = -7;
					handler.sendMessage(msg);
				}

			} else {
				Message msg = handler.obtainMessage();
				msg.what = 147;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exit(), so the user returns to AccountStartActivity instead of
		// whatever lies below in the task.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK for request 666 leaves this screen through exit().
		if (requestCode == 666) {
			if (resultCode != RESULT_OK) {
				exit();
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing AccountStartActivity forward instead of
	 * stacking a new one. This screen is then finished with the exit animation.
	 */
	private void exit() {
		Intent intent = new Intent(RegisterActivity.this, AccountStartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		RegisterActivity.this.finish();
		AnimationUtils.animationRunOut(RegisterActivity.this);
	}

	/**
	 * Each tick, after 1 s and then every 1 s, decrements countdown and posts HANDLER_COUNTDOWN.
	 * At 60, tick 60 brings it to 0, and tick 61 posts HANDLER_COUNTDOWN_END, whose handling
	 * cancels the timer. A second call while running does nothing because timer is non-null.
	 */
	private void startTimer() {
		if (this.timerTask == null) {
			this.timerTask = new TimerTask() {
				public void run() {
					if (countdown > 0) {
						countdown--;
						handler.sendEmptyMessage(HANDLER_COUNTDOWN);
					} else {
						handler.sendEmptyMessage(HANDLER_COUNTDOWN_END);
					}
				}
			};
		}
		if (this.timer == null) {
			this.timer = new Timer();
			if (this.timerTask != null) {
				this.timer.schedule(this.timerTask, 1000, 1000);
			}
		}
	}

	/**
	 * Both fields are set to null, so the next startTimer builds a new Timer and TimerTask. A
	 * cancelled Timer cannot be scheduled again.
	 */
	private void cancelTimer() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
	}

	/**
	 * Closes any loading dialog before showing the toast. MyHandler uses it for most outcomes.
	 */
	private void showHint(String hintInfo) {
		DialogUtils.stopLoadingDialog();
		ToastUtils.showToast(RegisterActivity.this, hintInfo);
	}

	/**
	 * Close only dismisses the dialog. OK dismisses it and starts registration with the stored
	 * emailStr and pass and an empty SMS code.
	 */
	private void showDialog(){
		DialogUtils.creatDialog_twoButton(RegisterActivity.this,"", LanguageUtil.getInstance().getString("verify_email_note_1"), LanguageUtil.getInstance().getString("public_close"),LanguageUtil.getInstance().getString("public_OK"),view -> DialogUtils.stopDialog_twoButton()
				, view -> {
					DialogUtils.stopDialog_twoButton();
					registerThread = new RegisterThread(emailStr, pass,"");
					registerThread.start();
				});

	}

	/**
	 * The handler is static and holds the activity through a WeakReference, so pending messages do
	 * not keep a destroyed activity alive. Messages that arrive after it is collected are dropped.
	 * It is built during activity construction on the main thread, so every message here runs on
	 * the UI thread.
	 */
	static class MyHandler extends Handler {
		private WeakReference<RegisterActivity> weakReference;

		public MyHandler(RegisterActivity mActivity) {
			this.weakReference = new WeakReference<>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			final RegisterActivity mActivity = weakReference.get();
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
				case HANDLER_COUNTDOWN:
					// countdown is read when the message is handled, not when it was sent. The
					// final tick, which brings it to 0, leaves the previous "1 S" text in place
					// until the end message arrives.
					if (mActivity.countdown > 0) {
						mActivity.sms_code.setText(mActivity.countdown + " S");
					}
					break;
				case HANDLER_COUNTDOWN_END:
					mActivity.cancelTimer();
					mActivity.sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
					mActivity.sms_code.setEnabled(true);
					break;
				case SMS_CODE_SEND_SUCCESS:
					// Restarts the 60-second countdown. The button stays disabled until
					// HANDLER_COUNTDOWN_END.
					mActivity.sms_code.setText("60s");
					mActivity.countdown = 60;
					mActivity.startTimer();
					mActivity.showHint(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"));
					break;
				case SMS_CODE_SEND_FAIL:
					mActivity.sms_code.setEnabled(true);
					mActivity.showHint(LanguageUtil.getInstance().getChineseString("sms_verification_code_send_error_constantLang"));
					break;
				// Success in phone multi-mode goes to LoginActivity. Otherwise
				// EmailValidcodeActivity receives isNewRegister, email and password.
				case 0:
					mActivity.showHint(LanguageUtil.getInstance().getString("send_successful"));

					BaseApplication.onConfirmRegistration(mActivity,mActivity.emailStr);

					Intent intent = new Intent();
					if(mActivity.isMultipleRegistration && mActivity.isPhoneReg && Flag.isOpenPhoneLogin){
						intent.setClass(mActivity, LoginActivity.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putBoolean("isNewRegister", true);
						bundle.putString("email", mActivity.emailStr);
						bundle.putString("password", mActivity.pass);
						intent.putExtras(bundle);
						intent.setClass(mActivity, EmailValidcodeActivity.class);
					}


					mActivity.startActivity(intent);
					mActivity.finish();
					AnimationUtils.animationRunIn(mActivity);
					break;
				// 201 opens email validation with register_no_validate set instead of
				// isNewRegister.
				case 201: // 未验证
					Bundle bundle = new Bundle();
					bundle.putBoolean("register_no_validate", true);
					bundle.putString("email", mActivity.emailStr);
					bundle.putString("password", mActivity.pass);
					mActivity.showHint(LanguageUtil.getInstance().getString("send_successful"));
					Intent intent2 = new Intent(mActivity, EmailValidcodeActivity.class);
					intent2.putExtras(bundle);
					mActivity.startActivity(intent2);
					mActivity.finish();
					AnimationUtils.animationRunIn(mActivity);
					break;
				case 147:
					mActivity.showHint(LanguageUtil.getInstance().getString("network_error"));
					break;
				case 500:
					mActivity.showHint(LanguageUtil.getInstance().getChineseString("phone_number_registered_constantLang"));
					break;
				case -7:
					mActivity.showHint(LanguageUtil.getInstance().getString("send_failed_yoyo"));
					break;
				// Every other code, including non-zero codes that SmsCodeCallback forwards, is
				// turned into text by getErrorMessageByCode.
				default:
					String str = HttpConnectUtilV2.getErrorMessageByCode(mActivity, msg.what);
					DialogUtils.stopLoadingDialog();
					ToastUtils.showToast(mActivity, str);
					break;
			}
		}
	}

	MyHandler handler = new MyHandler(RegisterActivity.this);

	/**
	 * Cancelling the timer stops ticks from posting after destruction. Stopping the loading dialog
	 * keeps it from outliving the activity.
	 */
	@Override
	protected void onDestroy() {
		if (this.registerThread != null) {
			registerThread.interrupt();
			registerThread = null;
		}
		cancelTimer();
		DialogUtils.stopLoadingDialog();
		super.onDestroy();
		AppLogger.e(TAG+" ---- onDestroy");
	}
}
