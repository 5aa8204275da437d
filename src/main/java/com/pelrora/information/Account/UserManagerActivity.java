/*
 * Shows the signed-in account and links to change password, log off and account binding. onCreate
 * records the activity as mContext, checks whether the language type is "1", then builds the views
 * and wires clicks. The binding row is kept only when phone login is enabled and that language
 * check passes. onResume refreshes the account name every time the screen returns, using the
 * WeChat nickname when a WeChat login is stored and the plain account name otherwise. For language
 * type "125", onResume also turns the binding row into a contact-number row, and a tap on the row
 * then opens the contact-number screen; for any other type it opens the account binding screen.
 */
package com.pelrora.information.Account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.Config.Flag;
import com.pelrora.account.ChangePasswordActivity;
import com.pelrora.account.LogOffActivity;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemView;

/**
 * 用户管理界面
 */
public class UserManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView title_name;
    private ImageView iv_right;
    private RelativeLayout title;
    private UserManagerActivity mContext;
    private SettingItemView siv_user_account;
    private TextView user_chanage_pwd, user_log_off;
    private LinearLayout ll_change_pwd, ll_log_off;
    private boolean isChinese;
    private RelativeLayout rl_user_account_bind;
    private TextView tv_user_account_des_bind;
    private TextView tv_user_account_bind;
    private ProgressBar user_info_loading;
    private String str_email;
    private String str_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);

        mContext = this;

        // The flag feeds only the binding-row check in initView.
        isChinese = LanguageUtil.getLanguageType(this).equals("1");

        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so an account or contact number changed in
        // another screen shows up here without recreating the activity.
        boolean wechat_isLogin = (boolean) SharedPreferencesUtil.getData(mContext, "account", "isWeChatLogin", false);
        if (wechat_isLogin) {
            String account = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account", "wechatUserNickName", "");
            siv_user_account.setRightText(account);
        } else {
            String account = (String) SharedPreferencesUtil.getData(mContext, "account", "account", "");
            siv_user_account.setRightText(account);
        }
        // For type "125" the row is made visible even if initView hid it, and its label is
        // replaced. The saved number is set as the hint rather than the text, so it shows only
        // while the view has no text.
        if (LanguageUtil.checkLanguageType("125", this)) {
            rl_user_account_bind.setVisibility(View.VISIBLE);
            tv_user_account_des_bind.setText(LanguageUtil.getInstance().getString("contact_number"));
            String contactNumber = (String) SharedPreferencesUtil.getData(this, "contactNumber", "contactNumber", "");
            tv_user_account_bind.setHint(contactNumber);
        }

    }


    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        ll_change_pwd.setOnClickListener(this);
        ll_log_off.setOnClickListener(this);
        rl_user_account_bind.setOnClickListener(this);
    }

    private void initView() {
        //标题相关
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("common_account"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.manage_set_btn_selector);

        ll_change_pwd = (LinearLayout) findViewById(R.id.ll_change_pwd);
        ll_log_off = (LinearLayout) findViewById(R.id.ll_log_off);

        siv_user_account = (SettingItemView) findViewById(R.id.siv_user_account);
        siv_user_account.setTitle(LanguageUtil.getInstance().getString("common_account"));

        user_chanage_pwd = (TextView) findViewById(R.id.user_chanage_pwd);
        user_chanage_pwd.setText(LanguageUtil.getInstance().getString("change_password"));
        user_log_off = (TextView) findViewById(R.id.user_log_off);
        user_log_off.setText(LanguageUtil.getInstance().getString("log_off_account"));

        rl_user_account_bind = (RelativeLayout) findViewById(R.id.rl_user_account_bind);
        tv_user_account_des_bind = (TextView) findViewById(R.id.tv_user_account_des_bind);
        // This label comes from getChineseString and is overwritten below when the row is kept;
        // when the row is hidden, the label stays but is not shown.
        tv_user_account_des_bind.setText(LanguageUtil.getInstance().getChineseString("bind_email_constantLang"));
        tv_user_account_bind = (TextView) findViewById(R.id.tv_user_account_bind);
        user_info_loading = (ProgressBar) findViewById(R.id.user_loading_icon);

        // Flag.isOpenPhoneLogin is a static switch read once here; both it and the Chinese check
        // must hold for the row to stay.
        if (Flag.isOpenPhoneLogin && isChinese) {
            tv_user_account_des_bind.setText(LanguageUtil.getInstance().getString("bind_account"));

        } else {
            rl_user_account_bind.setVisibility(View.GONE);
        }

        // The progress bar is hidden once at setup, and nothing here shows it again.
        user_info_loading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(mContext);
                break;
            case R.id.ll_change_pwd:            //修改密码
                gotoChangePwd();
                break;
            case R.id.ll_log_off:               //注销账号
                // Log-off opens with the entry animation and leaves this screen on the stack
                // beneath it.
                Intent it3 = new Intent();
                it3.setClass(this, LogOffActivity.class);
                startActivity(it3);
                AnimationUtils.animationRunIn(this);

                break;
            case R.id.rl_user_account_bind: //账号绑定
                // The language type is checked again at click time, so the target follows the
                // current type, not the one seen on creation.
                if (LanguageUtil.checkLanguageType("125", this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, ContactNumberActivity.class);
                    startActivity(intent);
                    AnimationUtils.animationRunIn(this);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, AccountBindStateActivity.class);
                    startActivity(intent);
                    AnimationUtils.animationRunIn(this);
                }
                break;
        }
    }

    /**
     * 跳转修改密码页面
     */
    private void gotoChangePwd() {
        Intent intent = new Intent();
        // isLogin defaults to true, so the password screen opens when the flag was never stored;
        // only a stored false shows the sign-in toast.
        if ((boolean) SharedPreferencesUtil.getData(this, "account", "isLogin", true)) {
            intent.setClass(this, ChangePasswordActivity.class);
            startActivity(intent);
            AnimationUtils.animationRunIn(mContext);
        } else {
            Toast.makeText(this, LanguageUtil.getInstance().getString("sign_in"), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation and returns false without calling the
        // superclass, so the superclass never sees the back key-down.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationUtils.animationRunOut(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
