/*
 * Lets a user recover an account password in one of two modes, chosen by the "isSMSReset" intent
 * extra. In email mode, submit validates the address and starts RecoverPasswordThread, which calls
 * the forgot-password service off the main thread and posts the parsed "ret" value to the handler.
 * In phone mode, which submit reaches by relaunching this same activity with the number as an
 * extra, the user first requests an SMS code and then submits it with a new password through
 * resetPass. Every network outcome reaches the handler as a Message.what code; the handler shows
 * hints, runs the 60-second SMS countdown on a Timer, saves the remembered email and closes the
 * screen. onDestroy interrupts the thread, cancels the timer and dismisses the loading dialog.
 */
package com.pelrora.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilix.camera.R;
import com.pelrora.Config.Flag;
import com.pelrora.bean.Config;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.network.ICallback;
import com.pelrora.view.MyEditText;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    /**
     * Holds either an email address or a phone number, depending on the mode and the language
     * checks in initView and submit.
     */
    EditText et_findpassword;
    @BindView(R.id.et_sms_code)
    EditText et_sms_code;
    @BindView(R.id.et_new_password)
    MyEditText et_new_password;

    private Button btn_submit;
    private RelativeLayout title;
    /**
     * Set by submit in email mode; the handler's error branches and onDestroy interrupt it and set
     * it back to null.
     */
    RecoverPasswordThread recoverPasswordThread;
    /**
     * Written on RecoverPasswordThread and then sent to the handler as the message code.
     */
    private int ret;
    CheckBox cb_rememberEmail;
    /**
     * One editor on the "account" preferences, used by both the worker thread and the handler's
     * success branch.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private TextView tv_remember;
    @BindView(R.id.rl_sms_code)
    RelativeLayout rl_sms_code;

    /**
     * True when LanguageUtil reports language type "1"; combined with Flag.isOpenPhoneLogin, it
     * enables phone-number entry.
     */
    private boolean isChinese = false;
    @BindView(R.id.ll_new_password)
    LinearLayout ll_new_password;
    /**
     * Read from the launching intent; true only when submit relaunched this activity for an SMS
     * reset.
     */
    boolean isSMSReset = false;

    @BindView(R.id.rl_remember)
    RelativeLayout rl_remember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        // Binding must happen before initView, because initView sets hints and text on the bound
        // fields et_sms_code, tv_sms_code and et_new_password.
        ButterKnife.bind(this);
        // intData must run before initView, since the view setup branches on isChinese and
        // isSMSReset.
        intData();
        initView();
        intEvent();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("public_find_password"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        // The right title icon is hidden, so only the back arrow is usable.
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        et_findpassword = (EditText) findViewById(R.id.et_findpassword);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        cb_rememberEmail = (CheckBox) findViewById(R.id.rememberEmail);
        tv_remember = (TextView) findViewById(R.id.tv_remember);
        cb_rememberEmail = (CheckBox) findViewById(R.id.rememberEmail);
        // The "account" file in private mode (0) stores the remembered recovery email and the
        // login flags written after a successful recovery.
        preferences = getSharedPreferences("account", 0);
        editor = preferences.edit();
        et_findpassword.setHint(LanguageUtil.getInstance().getString("please_enter_email"));
        et_sms_code.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
        tv_sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
        et_new_password.setHint(LanguageUtil.getInstance().getString("input_new_password"));
        tv_remember.setText(LanguageUtil.getInstance().getString(""));
        btn_submit.setText(LanguageUtil.getInstance().getString("public_OK"));
        // In phone-login mode the hint asks for an email or a phone number, and the remember row
        // is hidden, so no remembered email is prefilled.
        if (isChinese && Flag.isOpenPhoneLogin) {
            et_findpassword.setHint(LanguageUtil.getInstance().getChineseString("enter_email_Phone_number_constantLang"));
            rl_remember.setVisibility(View.INVISIBLE);

        } else {
            // Otherwise the field is prefilled from "recov_email", but only when "isRemEmail" was
            // saved as true; a missing key reads as false.
            if (preferences != null && preferences.getBoolean("isRemEmail", false)) {
                cb_rememberEmail.setChecked(true);
                String email = preferences.getString("recov_email", "");
                et_findpassword.setText(email);
            } else {
                cb_rememberEmail.setChecked(false);
            }
            cb_rememberEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    preferences.edit().putBoolean("isRemEmail", isChecked);
                    cb_rememberEmail.setChecked(isChecked);
                }
            });
        }
        // SMS mode shows the code and new-password rows and prefills the number passed in the
        // "phone" extra; a null extra becomes an empty field.
        if (isSMSReset) {
            rl_sms_code.setVisibility(View.VISIBLE);
            ll_new_password.setVisibility(View.VISIBLE);
            String phone = getIntent().getStringExtra("phone");
            et_findpassword.setText(TextUtils.isEmpty(phone) ? "" : phone);
            et_findpassword.setHint(LanguageUtil.getInstance().getString("enter_phone_number2"));
            et_sms_code.setFocusable(true);
            // The eye icon toggles the password: a true isShow selects the visible-password input
            // type, and false restores masked text; the icon changes to match.
            et_new_password.setDrawableOnClickListener(isShow -> {
                if (isShow) {
                    et_new_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    et_new_password.setRightDrawable(R.drawable.see_password_icon);
                } else {
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_new_password.setRightDrawable(R.drawable.not_see_password_icon);
                }
            });
        } else {
            // In phone-login mode the button reads "continue", because a phone entry leads on to a
            // second screen rather than sending anything.
            btn_submit.setText(isChinese && Flag.isOpenPhoneLogin ?
                    LanguageUtil.getInstance().getString("public_continue") : LanguageUtil.getInstance().getString("public_OK"));
        }
        if (getString(R.string.LanguageType).equals("125")) {
            btn_submit.setBackgroundColor(getResources().getColor(R.color.Sondex_home_bg));
        }
    }

    /**
     * Runs after initView, because iv_left, btn_submit and tv_remember are only found there.
     */
    private void intEvent() {
        iv_left.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_remember.setOnClickListener(this);
        tv_sms_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.btn_submit:
                submit();
                break;
            // Tapping the label flips the checkbox, so the label works as a larger touch target.
            case R.id.tv_remember: {
                boolean isChecked = cb_rememberEmail.isChecked();

                cb_rememberEmail.setChecked(!isChecked);
                preferences.edit().putBoolean("isRemEmail", !isChecked);
                cb_rememberEmail.setChecked(!isChecked);
            }
            break;
            // Requests an SMS code. The button is disabled before the request so repeated taps
            // cannot send several requests. It is enabled again shortly after a nonzero server
            // code, or by the countdown end after a success. On onFailure it is enabled again too.
            case R.id.tv_sms_code:
                // The number must be non-empty and then pass MixUtils.isChinaPhoneLegal; each
                // failure shows a toast and sends no request.
                String phone = et_findpassword.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, LanguageUtil.getInstance().getString("enter_phone_number2"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!MixUtils.isChinaPhoneLegal(phone)) {
                    Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_sms_code.setEnabled(false);
                HashMap<String, String> parent = new HashMap<>();
                parent.put("phone", phone);
                DialogUtils.creatLoadingDialog2(this);
                HttpConnectUtilV2.getSMSValidCode(phone,2, new ICallback() {

                    @Override
                    public void onSuccess(String result) {
                        AppLogger.i("getSMSValidCode--->result:" + result);
                        // A code of 0 starts the countdown. Any other code is sent as the message
                        // code itself, so 203 shows "not registered" and unmatched codes fall to
                        // the default error lookup.
                        int code = HttpConnectUtilV2.getCodeByParseResult(result);
                        if (code == 0) {
                            handler.sendEmptyMessage(SMS_CODE_SEND_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(code);

                            // Posting to the view runs the re-enable on the UI thread, whichever
                            // thread delivers this callback.
                            tv_sms_code.postDelayed(() -> {
                                tv_sms_code.setEnabled(true);
                            }, 100);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Throwable error) {
                        handler.sendEmptyMessage(SMS_CODE_SEND_FAIL);
                        tv_sms_code.post(() -> tv_sms_code.setEnabled(true));
                    }
                });
                break;
            default:
                break;
        }

    }

    private void submit() {
        String emailStr = et_findpassword.getText().toString().trim();


        // An empty trimmed entry stops the submit in both modes.
        if (TextUtils.isEmpty(emailStr)) {
            Toast.makeText(this, LanguageUtil.getInstance().getString("fill_in_account"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // SMS reset checks, in order, the phone format, a non-empty code and a non-empty new
        // password; the first failure shows its toast and returns.
        if (isSMSReset) {
            boolean isPhone =MixUtils.isChinaPhoneLegal(emailStr);
            if (!isPhone) {
                Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
                return;
            }
            String sms = et_sms_code.getText().toString().trim();
            String newPassword = et_new_password.getText().toString().trim();
            if (TextUtils.isEmpty(sms)) {
                Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(newPassword)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("password_not_null"), Toast.LENGTH_SHORT).show();
                return;
            }
            //wait重置密码并提示
            DialogUtils.creatLoadingDialog2(this);
            Log.i("resetPass", "emailStr:" + emailStr);

            // On success the server code is mapped to RESET_PASSWORD_SUCCESS when it is 0 and
            // passed through unchanged otherwise. On failure RESET_PASSWORD_FAIL (1037) is sent;
            // the handler has no case for it, so it goes to the default branch.
            HttpConnectUtilV2.resetPass(emailStr, newPassword, sms, new ICallback() {

                @Override
                public void onSuccess(String result) {
                    AppLogger.i("resetPass--->result:" + result);
                    int code = HttpConnectUtilV2.getCodeByParseResult(result);
                    if (code == 0) {
                        handler.sendEmptyMessage(RESET_PASSWORD_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(code);
                    }
                }

                @Override
                public void onFailure(int errorCode, Throwable error) {
                    handler.sendEmptyMessage(RESET_PASSWORD_FAIL);
                }
            });

        } else {
            if (isChinese && Flag.isOpenPhoneLogin) {
                boolean isPhone = !emailStr.contains("@");
                if (isPhone) {
                    boolean phoneLegal = MixUtils.isChinaPhoneLegal(emailStr);
                    if (!phoneLegal) {
                        Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, FindPasswordActivity.class);
                    intent.putExtra("isSMSReset", true);
                    intent.putExtra("phone", emailStr);
                    startActivity(intent);
                    finish();
                    AnimationUtils.animationRunIn(this);
                    return;

                }

            }
            // Reached in email mode, or when phone-login mode finds an "@" in the input.
            if (!DataUtils.isEmail(emailStr)) {
                Toast.makeText(this,
                        LanguageUtil.getInstance().getString("invalid_email_address"),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // The address is lowercased before it is compared with Config.TEST_USER, so any casing
            // of the test account is refused.
            if (emailStr.toLowerCase().equals(Config.TEST_USER)) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("test_user_tips"), Toast.LENGTH_SHORT).show();
                return;
            }

            // The loading dialog stays up until showHint or the handler's default branch stops it.
            DialogUtils.creatLoadingDialog2(this);

            recoverPasswordThread = new RecoverPasswordThread(emailStr);
            recoverPasswordThread.start();

        }
    }

    @BindView(R.id.tv_sms_code)
    TextView tv_sms_code;
    /**
     * Local message codes 1032–1037 share the Message.what space with server codes such as 0, 203
     * and -6. The values -7 and 147 are generated by RecoverPasswordThread itself.
     */
    private final int SMS_CODE_SEND_SUCCESS = 1034;
    private final int SMS_CODE_SEND_FAIL = 1035;
    private final int RESET_PASSWORD_SUCCESS = 1036;
    private final int RESET_PASSWORD_FAIL = 1037;
    /**
     * Seconds left before a new SMS code may be requested; the timer thread decrements it, and
     * each successful send resets it to 60.
     */
    int countdown = 60;
    private final int HANDLER_COUNTDOWN = 1032;
    private final int HANDLER_COUNTDOWN_END = 1033;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created as the activity is constructed, so it handles messages on the main thread, where
     * every view change below must run.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // startTimer does nothing new if a timer already exists, so a repeat success only
                // resets the count and the label.
                case SMS_CODE_SEND_SUCCESS:
                    tv_sms_code.setText("60s");
                    countdown = 60;
                    //启动倒计时
                    startTimer();
                    showHint(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"));
                    break;

                case SMS_CODE_SEND_FAIL:
                    showHint(LanguageUtil.getInstance().getChineseString("sms_verification_code_send_error_constantLang"));
                    break;
                // The hint and finish are delayed by one second, so the loading dialog stays
                // visible until then.
                case RESET_PASSWORD_SUCCESS:
                    //关闭当前页面
                    handler.postDelayed(() -> {
                        showHint(LanguageUtil.getInstance().getString("reset_success"));
                        finish();
                        AnimationUtils.animationRunOut(FindPasswordActivity.this);
                    }, 1000);
                    break;
                // -7 means an empty response or an exception from forgotPass, and 147 means no
                // network; both report a network error.
                case -7:
                case 147: {
                    if (recoverPasswordThread != null) {
                        recoverPasswordThread.interrupt();
                        recoverPasswordThread = null;
                    }
                    showHint(LanguageUtil.getInstance().getString("network_error"));
                    break;
                }
                // The text depends on the mode, because in SMS mode the account is identified by a
                // phone number.
                case 203:
                    if (recoverPasswordThread != null) {
                        recoverPasswordThread.interrupt();
                        recoverPasswordThread = null;
                    }

                    showHint(isSMSReset ?
                            LanguageUtil.getInstance().getChineseString("phone_number_not_registered_constantLang") :
                            LanguageUtil.getInstance().getString("email_not_registered"));
                    break;
                // -6 comes from a response whose "ret" could not be parsed.
                case -6: {
                    if (recoverPasswordThread != null) {
                        recoverPasswordThread.interrupt();
                        recoverPasswordThread = null;
                    }

                    showHint(LanguageUtil.getInstance().getString("unknown_error"));
                    break;
                }
                // Only RecoverPasswordThread sends 0 (SMS success uses 1034 and 1036). After one
                // second it saves or clears the remembered email according to the checkbox,
                // returns RESULT_OK and finishes.
                case 0: {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (cb_rememberEmail.isChecked()) {
                                editor.putString("recov_email", et_findpassword.getText().toString());
                                editor.putBoolean("isRemEmail", true);
                                editor.commit();
                            } else {
                                editor.putString("recov_email", "");
                                editor.putBoolean("isRemEmail", false);
                                editor.commit();
                            }
                            showHint(LanguageUtil.getInstance().getString("email_has_sent_hint"));
                            setResult(Activity.RESULT_OK);
                            finish();
                            AnimationUtils.animationRunOut(FindPasswordActivity.this);
                        }
                    }, 1000);
                    break;
                }
                // The task decrements before it sends, so the first tick, one second in, shows
                // "59S". When the count reaches 0, this tick leaves "1S" on screen, and the next
                // tick sends HANDLER_COUNTDOWN_END.
                case HANDLER_COUNTDOWN:
                    if (countdown > 0) {
                        tv_sms_code.setText(countdown + "S");
                    }
                    break;

                case HANDLER_COUNTDOWN_END:
                    // Both timer fields are nulled here, so the next successful send can build a
                    // fresh timer.
                    cancelTimer();
                    tv_sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
                    tv_sms_code.setEnabled(true);
                    break;
                default:
                    // Covers every unmatched code, including server codes from the SMS callbacks
                    // and RESET_PASSWORD_FAIL, by looking up its message text.
                    String errorMessage = HttpConnectUtilV2.getErrorMessageByCode(FindPasswordActivity.this, msg.what);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(FindPasswordActivity.this, errorMessage, Toast.LENGTH_LONG).show();

            }

        }

    };

    private void intData() {
        isChinese = LanguageUtil.getLanguageType(this).equals("1");
        isSMSReset = getIntent().getBooleanExtra("isSMSReset", false);
    }

    /**
     * Both objects are created only when null, so repeated calls never schedule a second task. The
     * first run comes after 1000 ms, then one run every 1000 ms.
     */
    final void startTimer() {

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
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
        if (timer == null) {
            timer = new Timer();
            if (timerTask != null) {
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and startTimer
     * must create new ones.
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Every hint dismisses the loading dialog first, so error and success paths never leave it
     * showing.
     */
    final void showHint(String string) {
        DialogUtils.stopLoadingDialog2();
        Toast.makeText(FindPasswordActivity.this, string, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same exit animation as the title arrow, instead of the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationUtils.animationRunOut(FindPasswordActivity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy; stopping the timer here keeps tick messages from
        // arriving once the screen is gone.
        if (recoverPasswordThread != null) {
            recoverPasswordThread.interrupt();
            recoverPasswordThread = null;
        }
        cancelTimer();
        DialogUtils.stopLoadingDialog2();
    }

    /**
     * Performs the email recovery request off the main thread. It reports exactly one code to the
     * handler: 147 without a network, -7 for an empty or null response, 0 on success, or otherwise
     * the server's "ret" value.
     */
    class RecoverPasswordThread extends Thread {
        private String email;

        public RecoverPasswordThread(String email) {
            this.email = email;
        }

        @Override
        public void run() {
            String result = "";
            if (NetworkUtil.isNetworkAvailable(FindPasswordActivity.this)) {
                try {
                    // An exception leaves result empty, which is then reported as -7.
                    result = HttpConnectUtilV2.forgotPass(email,
                            LanguageUtil.getUploadLanguageType(FindPasswordActivity.this));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // If parsing fails, ret is set to -6 so the response is reported as an unknown
                // error.
                if (result != null && !result.equals("")) {
                    try {
                        JSONObject jsonObj = (JSONObject) new JSONTokener(result).nextValue();
                        ret = jsonObj.getInt("ret");
                    } catch (Exception e1) {
                        ret = -6;
                    }
                    if (ret == 0) {
                        // The recovered email becomes the saved account with a blank password and
                        // logged-out flags, and it is committed before the handler is told.
                        editor.putString("account", email);
                        editor.putString("pass", "");
                        editor.putBoolean("isRegisted", true);
                        editor.putBoolean("isLogin", false);
                        editor.commit();
                        Message msg2 = handler.obtainMessage();
                        msg2.what = 0;
                        handler.sendMessage(msg2);
                    } else {
                        handler.sendEmptyMessage(ret);
                    }
                } else {
                    Message msg2 = handler.obtainMessage();
                    msg2.what = -7;
                    handler.sendMessage(msg2);
                }

            } else {
                Message msg = handler.obtainMessage();
                msg.what = 147;
                handler.sendMessage(msg);
            }
        }
    }
}
