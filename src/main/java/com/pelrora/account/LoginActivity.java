/*
 * Login screen. It prefills the account and password from the "account" preferences, validates the
 * input, and runs UserAction.Login on a worker thread. The result is handled on the UI thread:
 * success opens the main screen, an unverified email opens the verification screen, and other
 * codes show a toast. A guard flag keeps only one request running at a time. When the app is
 * opened from a push with a remembered account, the screen logs in by itself, and on success it
 * passes its own intent extras on to MainActivity.
 */
package com.pelrora.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.telvilix.camera.wxapi.WXUtils;
import com.pelrora.Config.Flag;
import com.pelrora.application.BaseApplication;
import com.pelrora.common.UserAction;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.ActivityManager;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private EditText et_login_account;
    private EditText et_login_password;
    private CheckBox cb_login_remember;
    private Button btn_login;
    private TextView tv_login_register;
    private TextView tv_login_find_password;
    private Button btn_login_wechat;
    /**
     * Set in onCreate before initView, which reads it to choose the account hint and whether the
     * extra login button is shown.
     */
    private boolean isChinese;
    /**
     * True from the moment a request starts until loginResult runs. It is read and written only on
     * the UI thread.
     */
    private boolean isLogining = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // A language type of "1" is treated as Chinese; any other value gets the email-only
        // layout.
        isChinese = LanguageUtil.getLanguageType(this).equals("1");

        initView();
        initData();
        initEvent();
        AccountStartActivity.showPrivacyDialog(this);
    }

    private void initView() {
        //标题相关
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("public_sign_in"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        et_login_account = (EditText) findViewById(R.id.et_login_account);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        cb_login_remember = (CheckBox) findViewById(R.id.cb_login_remember);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        tv_login_find_password = (TextView) findViewById(R.id.tv_login_find_password);
        btn_login_wechat = (Button) findViewById(R.id.btn_login_wechat);

        // 中文环境且开启手机号登录时，账号可以是邮箱或手机号，并提供微信登录
        if (isChinese && Flag.isOpenPhoneLogin) {
            et_login_account.setHint(LanguageUtil.getInstance().getChineseString("enter_email_Phone_number_constantLang"));
            btn_login_wechat.setText(LanguageUtil.getInstance().getChineseString("wechat_login_constantLang"));
        } else {
            et_login_account.setHint(LanguageUtil.getInstance().getString("please_enter_email"));
            btn_login_wechat.setVisibility(View.GONE);
        }
        et_login_password.setHint(LanguageUtil.getInstance().getString("please_enter_password"));
        cb_login_remember.setText(LanguageUtil.getInstance().getString("remember_password"));
        btn_login.setText(LanguageUtil.getInstance().getString("public_sign_in"));
        tv_login_register.setText(LanguageUtil.getInstance().getString("registrera"));
        tv_login_find_password.setText(LanguageUtil.getInstance().getString("public_find_password"));
    }

    /**
     * 填入上次的账号（注册、邮箱验证页面也把新账号和密码存在 "account" 里再跳转到这里）；
     * 记住密码或没有手动注销时填入密码
     */
    private void initData() {
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        boolean checkBox = sp.getBoolean("checkBox", false);
        boolean isLogout = sp.getBoolean("isLogout", false);
        String account = sp.getString("account", "");
        // The password is filled when "remember" is checked or the user did not log out manually.
        // For example, checkBox=false with isLogout=false fills it, checkBox=false with
        // isLogout=true leaves it empty, and checkBox=true always fills it.
        String pass = (checkBox || !isLogout) ? sp.getString("pass", "") : "";
        et_login_account.setText(account);
        et_login_password.setText(pass);
        cb_login_remember.setChecked(checkBox);

        // 记住了账号且点击推送进入（LauncherActivity 带着推送的bundle转到这里），直接登录
        if (checkBox && !isLogout && BaseApplication.isFromJpush
                && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pass)) {
            // login() reads the text fields, so this call must come after the setText calls above.
            login();
        }
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
        tv_login_find_password.setOnClickListener(this);
        btn_login_wechat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_login_register:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.tv_login_find_password:
                intent.setClass(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.btn_login_wechat:
                // 微信回调 WXEntryActivity，登录成功后由它关闭本页面
                WXUtils.getInstance().WXLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 检查输入后在子线程中通过 UserAction 登录（它会保存账号、密码和设备列表）
     */
    private void login() {
        // Both values are trimmed, so leading or trailing spaces in a password are never sent.
        final String account = et_login_account.getText().toString().trim();
        final String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, LanguageUtil.getInstance().getString("fill_in_account"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, LanguageUtil.getInstance().getString("password_not_null"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked after validation, so empty fields still show their toast while a request is
        // running.
        if (isLogining) {
            return;
        }
        isLogining = true;
        // The loading dialog is closed in loginResult, which is also the only place that clears
        // isLogining.
        DialogUtils.creatLoadingDialog2(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking call gets the application context rather than the activity, and
                // returns an int code where 0 means success.
                final int ret = UserAction.getInstance().Login(getApplicationContext(), account, password);
                // The code is handed back to the UI thread, where views and the guard flag are
                // updated.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginResult(ret, account, password);
                    }
                });
            }
        }).start();
    }

    private void loginResult(int ret, String account, String password) {
        isLogining = false;
        DialogUtils.stopLoadingDialog2();
        // The guard flag and the dialog are reset before this check, so a closing screen never
        // leaves them stuck. A screen that is already finishing opens nothing and shows no toast.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        if (ret == 0) {
            // 是否记住账号：LauncherActivity 据此直接进入主界面
            SharedPreferencesUtil.saveData(getApplicationContext(), "account", "checkBox", cb_login_remember.isChecked());
            intent.setClass(this, MainActivity.class);
            // 点击推送进入时把推送的bundle带给主界面
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // Closes the account start screen as well, so it is not left underneath the main
            // screen.
            ActivityManager.getInstance().finishActivity(AccountStartActivity.class);
            finish();
            AnimationUtils.animationRunIn(this);
        } else if (ret == 201 && account.contains("@")) {//邮箱没有验证
            Bundle bundle = new Bundle();
            bundle.putString("email", account);
            bundle.putString("password", password);
            bundle.putBoolean("fromLogin", true);
            intent.putExtras(bundle);
            intent.setClass(this, EmailValidcodeActivity.class);
            startActivity(intent);
            finish();
            AnimationUtils.animationRunIn(this);
        } else if (ret == 147 || ret == -7) {//没有网络或服务器没有返回
            Toast.makeText(this, LanguageUtil.getInstance().getString("network_error"), Toast.LENGTH_SHORT).show();
        } else {
            // Every other code, including unknown ones, is turned into text by HttpConnectUtilV2.
            Toast.makeText(this, HttpConnectUtilV2.getErrorMessageByCode(this, ret), Toast.LENGTH_SHORT).show();
        }
    }
}
