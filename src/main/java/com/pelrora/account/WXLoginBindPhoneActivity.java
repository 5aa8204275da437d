/*
 * Runs a two-step screen for linking a phone number to an account whose cookies, head image URL
 * and nick name arrive as intent extras. In the first panel the user enters a phone number, and a
 * background user-info lookup decides whether the second panel shows login or register wording. In
 * the second panel the user asks for an SMS code, which starts a 60-second countdown, and then
 * confirms. Confirming posts phone, code and password with the cookies and, on success, rewrites
 * the "account" SharedPreferences and opens MainActivity. Network calls run on the io scheduler
 * and views are updated on the main thread; the back key and left arrow return from the second
 * panel to the first before leaving the screen.
 */
package com.pelrora.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.pelrora.bean.UserInfoBean;
import com.pelrora.bean.WXLoginResultBean;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.ActivityManager;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.view.MyEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One onClick handles every registered click and dispatches on the view id, so any new clickable
 * view needs both a listener in initEvent and a case there.
 */
public class WXLoginBindPhoneActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.user_avatar_image)
    ImageView user_avatar_image;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.wx_bind_input_phone_et)
    MyEditText wx_bind_input_phone_et;
    @BindView(R.id.get_sms_code_tv)
    TextView get_sms_code_tv;
    @BindView(R.id.sms_code_et)
    EditText sms_code_et;
    @BindView(R.id.wx_bind_input_pass_et)
    MyEditText wx_bind_input_pass_et;
    @BindView(R.id.wx_bind_sure_bt)
    Button wx_bind_sure_bt;
    @BindView(R.id.root_view)
    LinearLayout root_view;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.ll_choice_bind_way)
    LinearLayout ll_choice_bind_way;
    @BindView(R.id.bt_already_registered)
    Button bt_already_registered;
    @BindView(R.id.ll_bind_layout)
    LinearLayout ll_bind_layout;
    @BindView(R.id.tv_explain)
    TextView tv_explain;
    @BindView(R.id.tv_forget_pass)
    TextView tv_forget_pass;
    @BindView(R.id.tv_phone_number)
    TextView tv_phone_number;
    /**
     * Sent with both POST requests; the "" start value is overwritten in onCreate by
     * getStringExtra, which returns null when the extra is absent.
     */
    private String cookies="";
    /**
     * Holds only the SMS countdown from timing(); it is unsubscribed at 60 ticks or in onDestroy.
     */
    private Subscription mSubscription;
    /**
     * Head image URL and nick name come from the intent; they are shown in initView and saved to
     * preferences after a successful bind.
     */
    private String head_image_url;
    private String nick_name;
    /**
     * Latch flags for the keyboard listener: isUnShow is true while the keyboard counts as shown,
     * so the scroll runs once per show and not on every layout pass.
     */
    private boolean isShow = false;
    private boolean isUnShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_login_bind_phone);
        // Binding must follow setContentView, because the generated binding looks views up in the
        // content already set.
        ButterKnife.bind(this);
        // Extras are read before initView, which uses nick_name and head_image_url.
        cookies = getIntent().getStringExtra("cookies");
        head_image_url = getIntent().getStringExtra("head_image");
        nick_name = getIntent().getStringExtra("nick_name");

        initView();
        initEvent();
    }

    private void initView(){
        get_sms_code_tv.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
        sms_code_et.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
        wx_bind_input_pass_et.setHint(LanguageUtil.getInstance().getString("please_enter_password"));
        wx_bind_input_phone_et.setHint(LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"));
        title_name.setText(LanguageUtil.getInstance().getString("bind_account"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        // The greeting wraps the nick name in double quotes after the localized prefix.
        tv_user_name.setText(LanguageUtil.getInstance().getChineseString("hello_constantLang")+"\""+nick_name+"\"");
        tv_explain.setText(LanguageUtil.getInstance().getChineseString("connect_phone_number_tips_constantLang"));
        // Loads the avatar as a Bitmap so setResource below can wrap it in a circular drawable.
        Glide.with(this).load(head_image_url)
                .asBitmap().into(new BitmapImageViewTarget(user_avatar_image){
            @Override
            protected void setResource(Bitmap resource) {
                // The super call sets the square bitmap first; the next lines replace it with the
                // rounded version.
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(),resource);
                circularBitmapDrawable.setCircular(true);
                user_avatar_image.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    private void initEvent(){
        iv_left.setOnClickListener(this);
        get_sms_code_tv.setOnClickListener(this);
        wx_bind_sure_bt.setOnClickListener(this);
        bt_already_registered.setOnClickListener(this);
        tv_forget_pass.setOnClickListener(this);
        // The listener receives a show flag: true reveals the text and shows the open-eye icon,
        // false masks it again.
        wx_bind_input_pass_et.setDrawableOnClickListener(show->{
            if(show){
                wx_bind_input_pass_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                wx_bind_input_pass_et.setRightDrawable(R.drawable.see_password_icon);
            }else{
                wx_bind_input_pass_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                wx_bind_input_pass_et.setRightDrawable(R.drawable.not_see_password_icon);
            }
        });

        // Clearing the phone field also passes -1, the same value afterTextChanged passes when the
        // field is empty.
        wx_bind_input_phone_et.setDrawableOnClickListener(show->{
            wx_bind_input_phone_et.setText("");
            wx_bind_input_phone_et.setRightDrawable(-1);
        });

        wx_bind_input_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field has text.
                if(TextUtils.isEmpty(s.toString())){
                    wx_bind_input_phone_et.setRightDrawable(-1);
                }else{
                    wx_bind_input_phone_et.setRightDrawable(R.drawable.delete_text_icon);
                }
            }
        });
        // Runs on every layout pass and detects the keyboard from the hidden height: e.g. root
        // 1920 px and visible frame bottom 1100 gives 820 > 100, so shown; bottom 1920 gives 0, so
        // hidden.
        root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root_view.getWindowVisibleDisplayFrame(rect);
                int screenHeight = root_view.getRootView().getHeight();
                int heightDifference = screenHeight - rect.bottom;
                if(heightDifference > 100) {
                    //键盘显示状态[或者是其他高度不一样来算出键盘状态是显示]
                    if (!isUnShow) {
                        isUnShow = true;
                        isShow = false;
                        // Scrolls the ScrollView to x 0 and y equal to the root height so the
                        // input fields stay above the keyboard.
                        AnimationUtils.scrollToPosition(scroll_view,0,root_view.getRootView().getHeight());
                    }

                }else{
                    //键盘隐藏状态[或者是其他高度不一样来算出键盘状态是隐藏]
                    if(!isShow){
                        // The hidden branch only resets the flags, which lets the next keyboard
                        // show scroll again.
                        isShow = true;
                        isUnShow = false;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_left:
                exit();
                break;
            case R.id.bt_already_registered:
                // The phone is trimmed and must pass both the empty check and
                // MixUtils.isChinaPhoneLegal before any request is made.
                final String phone = wx_bind_input_phone_et.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(WXLoginBindPhoneActivity.this, LanguageUtil.getInstance().getString("enter_phone_number2"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!MixUtils.isChinaPhoneLegal(phone)) {
                    Toast.makeText(WXLoginBindPhoneActivity.this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The lookup assumes the phone is registered and only a parsed reply with ret 104
                // flips it to false; an empty reply or any other ret keeps true.
                Observable.just(phone)
                        .map(account->{
                            String strResult = HttpConnectUtilV2.getUserInfo(account,null);
                            boolean isReg = true;
                            if(!TextUtils.isEmpty(strResult)) {
                                Gson gson = new Gson();
                                UserInfoBean bean = gson.fromJson(strResult, UserInfoBean.class);
                                if (bean != null && bean.ret == 104) {
                                    isReg = false;
                                }
                            }
                            return isReg;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(isRegisted->{
                            ll_bind_layout.setVisibility(View.VISIBLE);
                            ll_choice_bind_way.setVisibility(View.GONE);
                            tv_explain.setText(LanguageUtil.getInstance().getChineseString("associating_phone_number_tips_constantLang"));
                            tv_phone_number.setText(phone);
                            if(isRegisted){
                                wx_bind_sure_bt.setText(LanguageUtil.getInstance().getChineseString("login_link_wechat_account_constantLang"));
                                tv_forget_pass.setVisibility(View.VISIBLE);
                                wx_bind_input_pass_et.setHint(LanguageUtil.getInstance().getString("input_password"));
                            }else{
                                wx_bind_sure_bt.setText(LanguageUtil.getInstance().getChineseString("register_link_wechat_account_constantLang"));
                                tv_forget_pass.setVisibility(View.GONE);
                                wx_bind_input_pass_et.setHint(LanguageUtil.getInstance().getChineseString("password_setting_constantLang"));
                            }
                        },throwable -> Toast.makeText(WXLoginBindPhoneActivity.this,
                                HttpConnectUtilV2.getErrorMessageByCode(this,-100),
                                Toast.LENGTH_SHORT).show());

                break;
            case R.id.get_sms_code_tv:
                final String phoneNumber = wx_bind_input_phone_et.getText().toString();
                // The loading dialog opened here is closed by showHint on success, or directly on
                // a non-zero code or an error.
                DialogUtils.creatLoadingDialog2(this);
                Observable.just(phoneNumber)
                        .map(account ->{
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("phone", phoneNumber);
                            data.put("isReg", "5");
                            String result = HttpConnectUtilV2.okHttpAccessServer(
                                    HttpConnectUtilV2.GET_VALIDATE_SMS, data,
                                    cookies, "POST");
                            AppLogger.i("getSMSValidCode--->result:"+result);
                            // The parsed code decides the result: 0 means the SMS was sent,
                            // anything else is mapped to a message.
                            return HttpConnectUtilV2.getCodeByParseResult(result);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(code->{
                            if(code==0){
                                // The button stays disabled until the countdown in timing()
                                // re-enables it.
                                get_sms_code_tv.setEnabled(false);
                                showHint(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"));
                                timing();
                            }else{
                                String E_mesg = HttpConnectUtilV2.getErrorMessageByCode(this,code);
                                DialogUtils.stopLoadingDialog2();
                                Toast.makeText(WXLoginBindPhoneActivity.this, E_mesg, Toast.LENGTH_LONG).show();
                            }
                        },throwable -> DialogUtils.stopLoadingDialog2());
                break;
            case R.id.wx_bind_sure_bt:
                final String phoneNo = wx_bind_input_phone_et.getText().toString();
                final String msgCode = sms_code_et.getText().toString();
                final String pass = wx_bind_input_pass_et.getText().toString();
                // Only the first missing field is reported, checked in the order phone, code,
                // password.
                String waring = "";
                if(phoneNo.isEmpty()){
                    waring = LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang");
                }else if(msgCode.isEmpty()){
                    waring = LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang");
                }else if(pass.isEmpty()){
                    waring = LanguageUtil.getInstance().getChineseString("password_setting_constantLang");
                }
                if (!"".equals(waring)) {
                    Toast.makeText(WXLoginBindPhoneActivity.this, waring, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The emitted string is not read by map; the request is built from the captured
                // phone, code and password.
                Observable.just("bindPhone")
                        .map(map->{
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("phone", phoneNo);
                            data.put("smsCode", msgCode);
                            data.put("pass", pass);
                            data.put("bindType", "0");
                            String result = HttpConnectUtilV2.okHttpAccessServer(
                                    HttpConnectUtilV2.WECHAT_LOGIN_BINDING_PHONE_URLS, data,
                                    cookies, "POST");

                            // The password and cookies are masked in the logs; phone and SMS code
                            // are logged as typed.
                            AppLogger.i("phone:"+phoneNo+" ,smsCode:"+msgCode+" ,pass:***"+" ,bindType:0");
                            AppLogger.i("url:"+HttpConnectUtilV2.WECHAT_LOGIN_BINDING_PHONE_URLS);
                            AppLogger.i("cookies:***");
                            AppLogger.i("绑定手机结果："+result);
                            return result;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result->{
                            // An empty reply shows the -100 message and closes the whole screen,
                            // not just the panel.
                            if(TextUtils.isEmpty(result)){
                                Toast.makeText(WXLoginBindPhoneActivity.this,
                                                HttpConnectUtilV2.getErrorMessageByCode(this,-100),
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Gson gson = new Gson();
                                WXLoginResultBean result1 = gson.fromJson(result,
                                        WXLoginResultBean.class);
                                // Only ret 0 counts as success; any other value shows its mapped
                                // message and leaves the form as is.
                                if (result1.ret == 0) {
                                    // The device list is turned back into JSON so it can be stored
                                    // as one string under "uidArray".
                                    String uid_array = gson.toJson(result1.arr.deviceList);
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("account", 0).edit();
                                    // Clearing and committing first drops every key of a previous
                                    // user, so a key not written below, such as "email" when the
                                    // reply has none, is absent afterwards.
                                    editor.clear();
                                    editor.commit();
                                    String email = result1.arr.userInfo.email;
                                    String userPhone = result1.arr.userInfo.phone;
                                    // 登入成功并记录当前用户与是否自动登录
                                    editor.putString("account", userPhone);
                                    editor.putString("phone", userPhone);
                                    // "email" and "bindAccount" are written only when the reply
                                    // carries a non-empty email.
                                    if (!TextUtils.isEmpty(email)) {
                                        editor.putString("email", email);
                                        editor.putString("bindAccount", email);
                                    }
                                    // The password is saved exactly as typed, together with the
                                    // login flags the rest of the app reads.
                                    editor.putString("pass", pass);
                                    editor.putBoolean("isRegisted", true);
                                    editor.putBoolean("isLogin", true);
                                    editor.putBoolean("isWeChatLogin", true);
                                    editor.putBoolean("isLogout", false);
                                    editor.putString("wechatHeadImgUrl", head_image_url);
                                    editor.putString("wechatUserNickName", nick_name);
                                    editor.putString("uidArray", uid_array);
                                    editor.putBoolean("checkBox", true);
                                    editor.commit();
                                    Intent intent = new Intent();
                                    intent.setClass(WXLoginBindPhoneActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    AnimationUtils.animationRunIn(this);
                                    // Finishing this screen and closing LoginActivity through
                                    // ActivityManager leaves MainActivity on top.
                                    finish();
                                    ActivityManager.getInstance().finishActivity(LoginActivity.class);
                                } else {
                                    Toast.makeText(WXLoginBindPhoneActivity.this,
                                                HttpConnectUtilV2.getErrorMessageByCode(this,result1.ret),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        },throwable -> Toast.makeText(WXLoginBindPhoneActivity.this,
                                HttpConnectUtilV2.getErrorMessageByCode(this,-100),
                                Toast.LENGTH_SHORT).show());
                break;
            case R.id.tv_forget_pass:
                // Opens password reset in SMS mode with the trimmed phone number prefilled.
                final String phoneNumber2 = wx_bind_input_phone_et.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("isSMSReset", true);
                intent.putExtra("phone", phoneNumber2);
                intent.setClass(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
        }
    }

    /**
     * Closes the loading dialog before showing the hint, so the toast is not hidden behind it.
     */
    private void showHint(String hint){
        DialogUtils.stopLoadingDialog2();
        Toast.makeText(WXLoginBindPhoneActivity.this,hint,Toast.LENGTH_LONG).show();
    }
    /**
     * interval emits 0, 1, 2 … once a second, and onNext adds one before use: tick 0 shows "59S",
     * tick 58 shows "1S", and tick 59 reaches 60, which stops the timer and restores the label
     * after about 60 seconds.
     */
    private void timing() {
        mSubscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>(){
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The increment only changes the local value, not the counter that
                        // interval emits.
                        aLong++;
                        if(aLong>=60){
                            // mSubscription is already assigned here, because the first tick
                            // arrives a second after the assignment in timing().
                            mSubscription.unsubscribe();
                            get_sms_code_tv.setEnabled(true);
                            get_sms_code_tv.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
                        }else{
                            get_sms_code_tv.setText((60-aLong)+"S");
                        }
                    }
                });
    }

    /**
     * Leaves the screen only from the choice panel; from the bind panel it returns to the choice
     * panel instead.
     */
    private void exit(){
        if(ll_choice_bind_way.getVisibility()==View.VISIBLE) {
            finish();
            AnimationUtils.animationRunOut(this);
        }else{
            // Going back clears the SMS code and password but keeps the typed phone number.
            ll_bind_layout.setVisibility(View.GONE);
            ll_choice_bind_way.setVisibility(View.VISIBLE);
            tv_explain.setText(LanguageUtil.getInstance().getChineseString("connect_phone_number_tips_constantLang"));
            sms_code_et.setText("");
            wx_bind_input_pass_et.setText("");
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key skips super.onKeyDown and goes through exit(), so it follows the same
        // two-level rule as the left arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch the views after the screen is
        // destroyed.
        if(mSubscription!=null)
            mSubscription.unsubscribe();
    }
}
