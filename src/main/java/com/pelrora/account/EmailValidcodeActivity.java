/*
 * Runs the email-verification screen shown after an account is registered or a login needs a
 * verified address. It asks the server to send a verification email, runs a 60-step resend
 * countdown on the button, and polls login every three seconds until the server accepts the
 * credentials. Two worker threads and a timer report back only by sending codes to one handler.
 * That handler updates the UI on the main thread, writes the shared "account" preferences and
 * moves to the login or register screen. The threads, timer and any pending runnables must be
 * cancelled through stop() before the screen leaves.
 */
package com.pelrora.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.application.BaseApplication;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EmailValidcodeActivity extends BaseActivity {

    private String email;
    private String password;
    /**
     * Each field is replaced whenever a new thread is started, and set to null once the handler or
     * stop() has interrupted that thread.
     */
    private EmailValidateThread emailValidateThread;
    private LoginThread loginThread;

    /**
     * Written by both worker threads: the validation result code, or the latest parsed login code.
     */
    private int ret;
    private JSONArray uidArray;
    private JSONObject jsonObject;
    private JSONTokener jsonParser;
    private String regMsg;

    private Button reGetValidate;
    private ImageView back;
    private ImageView OK;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Length of the resend countdown in one-second ticks; num counts down from it and is reset to
     * it when it reaches zero.
     */
    private static int MAX = 60;
    private int num = MAX;
    /**
     * The forgot-password dialog built by showDialog(); a new instance replaces the old one on
     * each call.
     */
    private Dialog builder;
    private Timer timer;
    private TimerTask task;
    public static boolean isLogin;
    /**
     * Both flags come from the launching intent: isNewRegister skips the first email request, and
     * fromLogin picks which screen the back actions return to.
     */
    private Boolean isNewRegister = false;
    private Boolean fromLogin = false;
    private TextView email_verification_note;

    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Set in onDestroy so that runnable2 no longer opens a dialog on a destroyed screen.
     */
    private boolean isExit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_validcode);
        initView();

        // Without extras, email and password stay null and are passed to the threads as they are.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            email = bundle.getString("email");
            password = bundle.getString("password");
            isNewRegister = bundle.getBoolean("isNewRegister", false);
            fromLogin = bundle.getBoolean("fromLogin", false);
        }
        // For a new registration, no validation request is sent here; the countdown starts at once
        // and the resend button stays disabled until it ends.
        if(isNewRegister){
            reGetValidate.setClickable(false);
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 157;
                    handler.sendMessage(message);
                }
            };
            // Delay 0 and period 1000 ms, so the first tick (message 157) arrives immediately and
            // the button shows 59 at once.
            timer.schedule(task, 0, 1000);
        }else{
            // For other entries, the email is requested first; the countdown starts only when that
            // request returns code 0 (message -2).
            emailValidateThread = new EmailValidateThread(email, password);
            emailValidateThread.start();
        }
        // Login polling runs in both cases, so the screen advances as soon as the user verifies,
        // whether or not the countdown is running.
        loginThread = new LoginThread(email, password);
        loginThread.start();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("email_verification"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        email_verification_note = (TextView) findViewById(R.id.email_verification_note);
        email_verification_note.setText(LanguageUtil.getInstance().getString("email_verification_note"));
        // The same editor is shared by the worker threads and the dialog; each write path commits
        // its own values.
        preferences = getSharedPreferences("account", MODE_PRIVATE);
        editor = preferences.edit();

        reGetValidate = (Button) findViewById(R.id.reGetValidate);
        reGetValidate.setText(LanguageUtil.getInstance().getString("resend_email"));
        // The button stays disabled until the countdown finishes or an error message re-enables
        // it.
        reGetValidate.setClickable(false);
        // Two LanguageType resource values select a different button style; other values keep the
        // layout's style.
        if(getString(R.string.LanguageType).equals("121")) {
            reGetValidate.setBackgroundResource(R.drawable.account_btn_bac_selector);
            reGetValidate.setTextColor(getResources().getColor(R.color.common_btn_color_state));
        }
        if(getString(R.string.LanguageType).equals("125")) {
            reGetValidate.setBackgroundColor(getResources().getColor(R.color.Sondex_home_bg));
            reGetValidate.setTextColor(getResources().getColor(R.color.common_btn_color_state));
        }


        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pending runnables are removed first so that a queued timeout or dialog cannot
                // fire after the screen has been left.
                if (runnable != null && handler != null) {
                    handler.removeCallbacks(runnable);
                }

                if (runnable2 != null && handler != null) {
                    handler.removeCallbacks(runnable2);
                }


                // Cancels the timer and both threads before navigating, so no message arrives for
                // the finished screen.
                stop();
                Intent startActivity;
                // The screen returns to where the user came from: login if fromLogin is set,
                // otherwise registration.
                if(fromLogin){
                    startActivity = new Intent(EmailValidcodeActivity.this, LoginActivity.class);
                }else{
                    startActivity = new Intent(EmailValidcodeActivity.this, RegisterActivity.class);
                }
                startActivity(startActivity);
                finish();
                AnimationUtils.animationRunOut(EmailValidcodeActivity.this);

            }
        });
        
        reGetValidate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabled straight away so repeated taps cannot start several requests; the
                // result message either re-enables it or starts a new countdown.
                reGetValidate.setClickable(false);
                DialogUtils.creatLoadingDialog2(EmailValidcodeActivity.this);
                emailValidateThread = new EmailValidateThread(email, password);
                emailValidateThread.start();
            }
        });

    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a non-cancelable one-button dialog whose OK clears the saved password and moves to
     * the login screen.
     */
    private void showDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_cancle_or_confirm, null);

        if (null != builder) {
            builder = null;
        }
        builder = new Dialog(this);
        // Non-cancelable together with the outside-touch setting, so OK is the only way out of the
        // dialog.
        builder.setCancelable(false);
        // 点击空白区域 不取消dialog
        builder.setCanceledOnTouchOutside(false);
        builder.getWindow().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(com.weldalia.tcpp.R.color.transparent)));
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        TextView dialogMessage = (TextView) view
                .findViewById(R.id.dialog_message);
        dialogMessage.setText(LanguageUtil.getInstance().getString("forgot_password_tips"));
        Button ok = (Button) view.findViewById(R.id.ok);
        ok.setText(LanguageUtil.getInstance().getString("public_OK"));

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                EmailValidcodeActivity.this.builder.dismiss();
                // Only the password is cleared; the stored account and email are kept for the
                // login screen.
                editor.putString("pass", "");
                editor.commit();
                DialogUtils.stopLoadingDialog2();
                Intent intent = new Intent();
                intent.setClass(EmailValidcodeActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                EmailValidcodeActivity.this.finish();
                AnimationUtils.animationRunOut(EmailValidcodeActivity.this);
            }
        });
        builder.setContentView(view);
        builder.show();
    }

    /**
     * Performs one request that asks the server to send the verification email, then converts the
     * result code into exactly one handler message.
     */
    private class EmailValidateThread extends Thread {
        private String email = "";
        private String password = "";

        public EmailValidateThread(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public void run() {
            String json = "";
            try {
                json = HttpConnectUtilV2.getValidateEmail(email, password,
                        LanguageUtil.getUploadLanguageType(EmailValidcodeActivity.this));
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A failed request leaves json empty and ends up here, where it is reported as unknown
            // error -6.
            if (null == json || 0 == json.length() || json.equals("")) {
                Message message = handler.obtainMessage();
                message.what = -6;
                handler.sendMessage(message);
                return;
            }

            // Result codes are mapped to handler codes as follows: 0 becomes -2, which starts the
            // countdown; 204 is delayed into the dialog; 101, 100 and 205 each show their own
            // toast; anything else becomes -6.
            ret = HttpConnectUtilV2.getCodeByParseResult(json);

            if (ret == 0) {
                Message message = handler.obtainMessage();
                message.what = -2;
                handler.sendMessage(message);
                // Stores the credentials as not yet validated, so they are available to later
                // screens before verification completes.
                editor.putBoolean("isLogin", false);
                editor.putBoolean("isValidated", false);
                editor.putString("account", email);
                editor.putString("email", email);
                editor.putString("pass", password);
                editor.commit();
                return;
            } else if (ret == 204) {
                Message message = handler.obtainMessage();
                message.what = 204;
                handler.sendMessage(message);
                return;

            } else if (ret == 101) { // 参数错误
                Message message = handler.obtainMessage();
                message.what = 101;
                handler.sendMessage(message);
                return;
            } else if (ret == 100) { // 系统异常
                Message message = handler.obtainMessage();
                message.what = 100;
                handler.sendMessage(message);
                return;
            } else if (ret == 205) { //205-邮箱已验证
                Message message = handler.obtainMessage();
                message.what = 205;
                handler.sendMessage(message);
                return;
            } else { // 未知的系统错误！
                Message message = handler.obtainMessage();
                message.what = -6;
                handler.sendMessage(message);
                return;
            }
        }
    }

    /**
     * Retries login every three seconds until it succeeds or stopLoginThread() is called; a
     * successful login is taken as proof that the email has been verified.
     */
    private class LoginThread extends Thread {
        private String email = "";
        private String password = "";
        private boolean isExit = false;

        public LoginThread(String email, String password) {
            this.email = email;
            this.password = password;
        }

        /**
         * The flag is checked only at the top of the loop, so the caller also interrupts the
         * thread to cut the current sleep short.
         */
        public void stopLoginThread(){
            this.isExit = true;
        }

        @Override
        public void run() {
            String json = "";
            // Each pass sleeps first, so the first login attempt happens three seconds after the
            // thread starts.
            while (true) {
                if (isExit)
                    break;
                try {
                    Thread.currentThread().sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    json = HttpConnectUtilV2.login(email, password);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // An empty response means nothing was received, so the loop waits for the next
                // pass instead of stopping.
                if (null == json || 0 == json.length() || json.equals("")) {
                    continue;
                }

                // Starts at -1 so that a response that cannot be parsed, or lacks "ret", counts as
                // a failure and is retried.
                int loginRet = -1;
                try {
                    jsonParser = new JSONTokener(json);
                    jsonObject = (JSONObject) jsonParser.nextValue();
                    loginRet = jsonObject.getInt("ret"); // 获取json中标签为ret的值
                    ret = loginRet;
                    uidArray = jsonObject.getJSONArray("arr");
                } catch (Exception e) {

                }

                // Any non-zero code, such as an account that is not yet verified, simply keeps
                // polling.
                if (loginRet != 0) {
                    continue;
                } else { // 首次注册成功，跳到登录页面

                    editor.putString("account", email);
                    editor.putString("email", email);
                    editor.putString("pass", password);
                    editor.putBoolean("isRegisted", true);
                    editor.putBoolean("isLogin", false);
                    editor.putBoolean("isValidated", true);
                    editor.putString("wechatHeadImgUrl", "");
                    editor.putString("wechatUserNickName", "");
                    editor.commit();
                    // Called before the success message is sent, so the confirmation runs before
                    // the screen switches to login.
                    BaseApplication.onConfirmRegistration(EmailValidcodeActivity.this, email);
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    handler.sendMessage(message);
                    // The loop ends after the single success; the handler's case 0 then stops
                    // everything else.
                    break;
                }
            }
        }
    }

    /**
     * Cancels the timer and task, flags and interrupts the login thread, interrupts the email
     * thread, and nulls each one. Calling it twice is harmless because every step checks for null
     * first.
     */
    private void stop() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != task) {
            task.cancel();
            task = null;
        }
        if (null != loginThread) {
            loginThread.stopLoginThread();
            // The interrupt wakes the three-second sleep; the stop flag then ends the loop at its
            // next check.
            loginThread.interrupt();
            loginThread = null;
        }
        if (null != emailValidateThread) {
            emailValidateThread.interrupt();
            emailValidateThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before stop() so that runnable2, if it is still queued, skips showDialog().
        isExit = true;
        stop();
        DialogUtils.stopLoadingDialog2();

    }

    /**
     * When run, it sends -45, which stops all work, shows the timeout toast and returns to
     * registration.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Message message = handler.obtainMessage();
            message.what = -45;
            handler.sendMessage(message);
        }
    };
    /**
     * Posted one second after code 204; it cancels the timeout runnable, shows the dialog unless
     * the screen is exiting, and closes the loading dialog.
     */
    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {
            if (runnable != null && handler != null)
                handler.removeCallbacks(runnable);
            if (!isExit)
                showDialog();
            DialogUtils.stopLoadingDialog2();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back does the same as the title's back arrow, except that it does not call stop()
        // directly; threads and timer are cancelled in onDestroy once finish() takes effect.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (runnable != null && handler != null) {
                handler.removeCallbacks(runnable);
            }

            if (runnable2 != null && handler != null) {
                handler.removeCallbacks(runnable2);
            }

            Intent startActivity;
            if(fromLogin){
                startActivity = new Intent(EmailValidcodeActivity.this, LoginActivity.class);
            }else{
                startActivity = new Intent(EmailValidcodeActivity.this, RegisterActivity.class);
            }
            startActivity(startActivity);
            finish();
            AnimationUtils.animationRunOut(EmailValidcodeActivity.this);
        }
        // The superclass still receives the key after finish(); for other keys this is the only
        // action taken.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * The only channel from the timer and worker threads to the UI; every message is handled on
     * the main thread.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * screen alive, and they are dropped once it has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<EmailValidcodeActivity> weakReference;

        public MyHandler(EmailValidcodeActivity activity) {
            weakReference = new WeakReference<EmailValidcodeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns early when the activity has already been collected, so later cases can use
            // its fields without null checks.
            final EmailValidcodeActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            switch (msg.what) {
                // Cases 205, 101, 100, -7 and -6 share one pattern: re-enable resend, stop both
                // threads, close the loading dialog and show a toast. After an error, polling no
                // longer runs until the screen is opened again.
                case 205: {
                    activity.reGetValidate.setClickable(true);
                    if (null != activity.loginThread) {
                        activity.loginThread.stopLoginThread();
                        activity.loginThread.interrupt();
                        activity.loginThread = null;
                    }

                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.showToast(LanguageUtil.getInstance().getString("email_verified"));
                }
                break;
                case 101: {
                    activity.reGetValidate.setClickable(true);
                    if (null != activity.loginThread) {
                        activity.loginThread.stopLoginThread();
                        activity.loginThread.interrupt();
                        activity.loginThread = null;
                    }

                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.showToast(LanguageUtil.getInstance().getString("parameter_error"));
                }
                break;
                case 100: {
                    activity.reGetValidate.setClickable(true);
                    if (null != activity.loginThread) {
                        activity.loginThread.stopLoginThread();
                        activity.loginThread.interrupt();
                        activity.loginThread = null;
                    }

                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.showToast(LanguageUtil.getInstance().getString("system_exception"));
                }
                break;
                case -7: {
                    activity.reGetValidate.setClickable(true);
                    if (null != activity.loginThread) {
                        activity.loginThread.stopLoginThread();
                        activity.loginThread.interrupt();
                        activity.loginThread = null;
                    }

                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.showToast(LanguageUtil.getInstance().getString("network_error"));

                }
                break;
                case -6: {
                    activity.reGetValidate.setClickable(true);
                    if (null != activity.loginThread) {
                        activity.loginThread.stopLoginThread();
                        activity.loginThread.interrupt();
                        activity.loginThread = null;
                    }

                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.showToast(LanguageUtil.getInstance().getString("unknown_error"));

                }
                break;
                // The email was sent: a fresh countdown starts with a tick at once, and the
                // finished request thread is released.
                case -2: {
                    activity.reGetValidate.setClickable(false);
                    activity.timer = new Timer();
                    activity.task = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = activity.handler.obtainMessage();
                            message.what = 157;
                            activity.handler.sendMessage(message);
                        }
                    };
                    activity.timer.schedule(activity.task, 0, 1000);
                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                }
                break;
                // Login succeeded: the timeout is cancelled, every timer and thread is stopped,
                // and the user goes to the login screen.
                case 0: {
                    if (activity.runnable != null && activity.handler != null) {
                        activity.handler.removeCallbacks(activity.runnable);
                    }
                    activity.stop();
                    DialogUtils.stopLoadingDialog2();
                    intent.setClass(activity,
                            LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    AnimationUtils.animationRunOut(activity);
                }
                break;
                // Any earlier runnable2 is removed before reposting, so repeated 204 results show
                // at most one dialog.
                case 204: {
                    activity.handler.removeCallbacks(activity.runnable2);
                    activity.handler.postDelayed(activity.runnable2, 1000);

                }
                break;
                // Returns to registration rather than the login screen, whatever fromLogin says.
                case -45: {
                    activity.stop();
                    activity.showToast(LanguageUtil.getInstance().getString("timeout"));
                    intent.setClass(activity, RegisterActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    AnimationUtils.animationRunOut(activity);
                }
                break;
                // One countdown step: num goes down by one per tick, and the button shows the new
                // value. Starting from 60, the tick at 0 s shows 59 and the tick at 59 s shows 0.
                case 157: {
                    if (null != activity.emailValidateThread) {
                        activity.emailValidateThread.interrupt();
                        activity.emailValidateThread = null;
                    }
                    DialogUtils.stopLoadingDialog2();
                    activity.num--;
                    activity.reGetValidate.setText(Integer.toString(activity.num));
                    // At zero the timer is cancelled, num is reset to MAX, and the button becomes
                    // clickable again with its resend text.
                    if (activity.num == 0) {
                        if (null != activity.timer) {
                            activity.timer.cancel();
                            activity.timer = null;
                        }
                        if (null != activity.task) {
                            activity.task.cancel();
                            activity.task = null;
                        }
                        activity.reGetValidate.setClickable(true);
                        activity.num = MAX;
                        activity.reGetValidate.setText(LanguageUtil.getInstance().getString("resend_email"));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

}
