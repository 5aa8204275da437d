/*
 * Lets the signed-in user delete (log off) their account after entering a password twice and
 * confirming in a dialog. The submit handler in initView validates both fields, shows a two-button
 * confirmation, and on confirm opens a loading dialog and calls changePassword with the account
 * name stored in the "account" preferences. changePassword runs HttpConnectUtilV2.logOff on an IO
 * thread and handles the reply on the main thread. A zero result code sets
 * BaseApplication.isLoggingOut and hands off to UserAction.LoginOut; any other outcome only shows
 * a toast. The loading dialog is closed on every result path.
 */
package com.pelrora.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.application.BaseApplication;
import com.pelrora.common.UserAction;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.PassWordEditText;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * ClassName: LogOffActivity <br>
 * <p>
 * Function: 注销账号 <br>
 */
public class LogOffActivity extends BaseActivity {

    private TextView title_name;
    private ImageView iv_left;
    private Button btn_submitchange;
    private PassWordEditText et_newPassword, et_comfirmPassword;
    /**
     * Opened from the private "account" preferences file; its "account" key supplies the account
     * name sent with the request.
     */
    private SharedPreferences preferences;
    private RelativeLayout title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);
        initView();
    }

    private void initView() {
        // The title bar is looked up through a different R class from the one used for the other
        // views.
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("log_off_account"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        btn_submitchange = (Button) findViewById(R.id.btn_submitchange);
        preferences = getSharedPreferences("account", Context.MODE_PRIVATE);
        et_newPassword = (PassWordEditText) findViewById(R.id.et_newPassword);
        et_comfirmPassword = (PassWordEditText) findViewById(R.id.et_comfirmPassword);
        // 输入框的hint
        et_newPassword.setHint(LanguageUtil.getInstance().getString("please_enter_password"));
        et_comfirmPassword.setHint(LanguageUtil.getInstance().getString("confirm_password"));
        btn_submitchange.setText(LanguageUtil.getInstance().getString("log_off_account"));
        // 隐藏密码
        et_newPassword.hidePassword();
        et_comfirmPassword.hidePassword();
        // The back arrow finishes the screen, then plays the exit animation.
        iv_left.setOnClickListener(view -> {
            finish();
            AnimationUtils.animationRunOut(LogOffActivity.this);
        });
        btn_submitchange.setOnClickListener(view -> {
            // Both inputs are trimmed, so surrounding spaces neither count toward the length check
            // nor cause a mismatch.
            String newPassword = et_newPassword.getText().toString().trim();
            String confirmPassword = et_comfirmPassword.getText().toString().trim();
            //新密码
            if (TextUtils.isEmpty(newPassword)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("please_enter_password"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The bounds are inclusive: a 5-character password is rejected, while lengths 6
            // through 16 pass.
            if (newPassword.length() < 6 || newPassword.length() > 16) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("common_password_length_hint"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The confirm field needs no separate empty check, because an empty confirmation never
            // equals a non-empty password.
            if (!newPassword.equals(confirmPassword)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("account_comfirm_password_diffrent"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Empty title; the cancel button only closes the dialog, and the confirm button starts
            // the request.
            DialogUtils.creatDialog_twoButton(LogOffActivity.this, "", LanguageUtil.getInstance().getString("log_off_hint"), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("confirm_log_off"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.stopDialog_twoButton();
                }
            }, view1 -> {
                // The confirmation dialog is closed before the loading dialog opens; the loading
                // dialog is closed in changePassword's subscriber.
                DialogUtils.stopDialog_twoButton();
                DialogUtils.creatLoadingDialog(LogOffActivity.this);
                // If no account was saved, an empty string is sent as the account.
                changePassword(preferences.getString("account", ""), newPassword);
            });
        });
    }


    /**
     * 注销账号
     *
     * @param account       账户
     * @param password      密码
     */
    private void changePassword(String account, String password) {
        // The emitted string is ignored; it only triggers map, so logOff runs on the IO scheduler
        // and the result is delivered on the main thread.
        Observable.just("changePassword")
                .map(s -> HttpConnectUtilV2.logOff(account, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    DialogUtils.stopLoadingDialog();
                    // An empty reply is treated the same as a network error.
                    if (!TextUtils.isEmpty(result)) {
                        int errorCode = HttpConnectUtilV2.getCodeByParseResult(result);
                        // Code 0 means the log-off succeeded; any other code is turned into a
                        // message by getErrorMessageByCode.
                        if (errorCode == 0) {
                            // The application-wide flag is set before LoginOut runs.
                            BaseApplication.isLoggingOut = true;
                            UserAction.getInstance().LoginOut(LogOffActivity.this);
                        } else {
                            DialogUtils.showToast(LogOffActivity.this, 0, HttpConnectUtilV2.getErrorMessageByCode(LogOffActivity.this, errorCode));
                        }
                    } else {
                        DialogUtils.showToast(LogOffActivity.this, 0, LanguageUtil.getInstance().getString("network_error"));
                    }
                }, throwable -> {
                    // Exceptions thrown by logOff, or inside the success handler, end here: the
                    // dialog is closed and a network error is shown.
                    DialogUtils.stopLoadingDialog();
                    DialogUtils.showToast(LogOffActivity.this, 0, LanguageUtil.getInstance().getString("network_error"));
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen with the exit animation and returns false instead of
        // passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭当前activity
            finish();
            AnimationUtils.animationRunOut(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
