/*
 * Entry screen with two buttons that open the login or the registration screen with the slide-in
 * animation. On create it asks for privacy-policy consent unless consent was already given.
 * showPrivacyDialog is package-visible and the login screen calls it too, so whichever of the two
 * screens opens first can show the dialog.
 */
package com.pelrora.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.telvilix.camera.R;
import com.pelrora.base.dialog.PrivacyDialog;
import com.pelrora.common.SPUtil;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * 账号过渡页面：没有记住账号时的入口，去登录或注册
 */
public class AccountStartActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_account_start_login;
    private Button btn_account_start_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_start);

        initView();
        showPrivacyDialog(this);
    }

    private void initView() {
        btn_account_start_login = (Button) findViewById(R.id.btn_account_start_login);
        // Button labels come from LanguageUtil at runtime rather than from the layout, so they
        // follow the app's language setting.
        btn_account_start_login.setText(LanguageUtil.getInstance().getString("public_sign_in"));
        btn_account_start_register = (Button) findViewById(R.id.btn_account_start_register);
        btn_account_start_register.setText(LanguageUtil.getInstance().getString("registrera"));

        btn_account_start_login.setOnClickListener(this);
        btn_account_start_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both buttons; in the default branch it is simply dropped.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_account_start_login:
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                // Called after startActivity so the new screen uses the custom slide-in transition
                // instead of the default one.
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.btn_account_start_register:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            default:
                break;
        }
    }

    /**
     * 首次进入app（还没同意隐私条款）时弹出隐私条款对话框：同意后 PrivacyDialog 记录 privacy_status，
     * 下次启动 LauncherActivity 才申请存储权限；不同意则退出app
     */
    static void showPrivacyDialog(FragmentActivity activity) {
        // The consent flag is read with false as the default. A fresh install or cleared app data
        // therefore always shows the dialog, and once PRIVACY_STATUS is true this method returns
        // at once. The dialog itself does not block; its buttons decide what happens next.
        if (new SPUtil(activity).getBoolean(SPUtil.PRIVACY_STATUS, false)) {
            return;
        }
        // 服务条款链接打开 termsorpolicy=2，隐私政策链接打开 termsorpolicy=1（与注册页面相同）
        new PrivacyDialog(activity)
                .setTitleStr(LanguageUtil.getInstance().getString("privacy_policy_new"))
                .setContentStr(LanguageUtil.getInstance().getString("agree_policy"),
                        LanguageUtil.getInstance().getString("terms_of_service_new"),
                        LanguageUtil.getInstance().getString("privacy_policy_new"))
                .setConfirmStr(LanguageUtil.getInstance().getString("public_OK"))
                .setCancelStr(LanguageUtil.getInstance().getString("public_cancel"))
                .show();
    }
}
