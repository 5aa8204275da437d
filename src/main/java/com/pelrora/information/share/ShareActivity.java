/*
 * Lets the user share a device with another account or, in verification mode, bind a device by
 * entering a code. In normal mode the confirm icon checks the typed email or phone number. A
 * ThreadShareToCamera then sends the request and posts the server's ret value to the handler,
 * while a runnable posts -45 after 10 seconds as a timeout. In verification mode the OK button
 * sends the code through an OkHttp callback, which also reports back to the handler. The handler
 * turns the replies from both paths into toasts, navigation and finish(). onDestroy interrupts the
 * worker and closes the loading dialog.
 */
package com.pelrora.information.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.pelrora.Config.Flag;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private String TAG ="ShareActivity";

    private String uid = "";
    private String imei = "";
    /**
     * Written by the worker thread. It is reset to -1032 before parsing and then set from the
     * reply's ret, so a failed parse still gives the handler an error code.
     */
    private int ret;
    /**
     * uidArray, jsonObject and jsonParser are filled inside ThreadShareToCamera.run from the share
     * reply. The bind-by-code callback uses its own local variables instead.
     */
    private JSONArray uidArray;
    private JSONObject jsonObject;
    private JSONTokener jsonParser;
    /**
     * Worker for the current share request. The handler's case 0, -45 and default branches, and
     * onDestroy, interrupt it and set this field back to null.
     */
    private ThreadShareToCamera threadShareToCamera;

    /**
     * Text from the SMSContent extra (null when absent), copied into the input field when the
     * screen opens in verification mode.
     */
    private String SMSContent;

    /** table header **/
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private ImageView iv_right;

    /** share view **/
    private EditText et_share_email;

    private Button btn_submit_sms_verify;
    /**
     * Read from the intent in initData. It switches initView to code entry, with the OK button
     * shown and the confirm icon hidden.
     */
    private boolean isVerification = false; // 是否处于验证绑定设备的状态，默认不是

    /**
     * True when LanguageUtil.getLanguageType returns "1". Together with Flag.isOpenPhoneLogin it
     * allows a phone number in place of an email.
     */
    private boolean isChinese = false;
    /**
     * Set on each confirm click that passes the empty-input check. The handler's case 0 reads it
     * later to choose the success toast.
     */
    private boolean inputIsPhone = false;

    /** handler **/
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.what = -45;
            handler.sendMessage(msg);
        }
    };

    /**
     * Sent only by the bind-by-code path when its ret is 0. A zero ret from the share thread
     * arrives as what 0 instead, so the two successes take different branches.
     */
    private final int SUBMIT_SUCCESS = 1042;
    private final int SUBMIT_FAIL = -1042;

    /**
     * Created with no Looper argument while the activity is being constructed on the main thread,
     * so every message below is handled there. That is where the toasts, startActivity and finish
     * run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            AppLogger.i("shareActivityA----msg.what:"+msg.what);
            switch (msg.what) {
                // Bind by code succeeded: open MainActivity with bindShareSuccess=true and close
                // this screen.
                case SUBMIT_SUCCESS:
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(getApplicationContext(), LanguageUtil.getInstance().getString("bind_successful"), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                    intent.putExtra("bindShareSuccess",true);
                    startActivity(intent);
                    finish();
                    AnimationUtils.animationRunOut(ShareActivity.this);
                    break;
                case 0:
                    // Share succeeded. The pending timeout is removed first so that it cannot post
                    // -45 later and toast a failure after this success.
                    handler.removeCallbacks(runnable);

                    if (threadShareToCamera != null) {
                        threadShareToCamera.interrupt();
                        threadShareToCamera = null;
                    }

                    DialogUtils.stopLoadingDialog2();
                    // inputIsPhone was set by the click that started this share. A phone recipient
                    // gets a message from getChineseString; an email recipient gets the localised
                    // one.
                    if (inputIsPhone) {
                        Toast.makeText(
                                ShareActivity.this,
                                LanguageUtil.getInstance()
                                        .getChineseString(
                                                "share_success_tips_constantLang"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                ShareActivity.this,
                                LanguageUtil.getInstance().getString(
                                        "device_share_success"),
                                Toast.LENGTH_LONG).show();
                    }

                    setResult(0);
                    finish();
                    AnimationUtils.animationRunOut(ShareActivity.this);
                    break;
                case -45:

                    // The timeout fired. The worker is interrupted and dropped, but the screen
                    // stays open, so a new confirm click starts a fresh thread.
                    DialogUtils.stopLoadingDialog2();

                    if (threadShareToCamera != null) {
                        threadShareToCamera.interrupt();
                        threadShareToCamera = null;
                    }

                    Toast.makeText(ShareActivity.this, LanguageUtil.getInstance().getString("share_failed"), Toast.LENGTH_SHORT).show();

                    break;
                default:
                    // Any other code is an error: either the server's ret or a local code such as
                    // -7 (request failure or empty reply), 147 (no network) or -1032 (unparseable
                    // reply). The timeout is removed before the text is chosen.
                    AppLogger.i("shareActivityB----msg.what:" + msg.what);
                    handler.removeCallbacks(runnable);

                    if (threadShareToCamera != null) {
                        threadShareToCamera.interrupt();
                        threadShareToCamera = null;
                    }

                    String errorReason = "";
                    // For example, a share tried with no network posts 147 and shows
                    // network_error. Codes other than -7, 147 and -6 are turned into text by
                    // getErrorMessageByCode.
                    if (msg.what == -7 || msg.what == 147) {
                        errorReason = LanguageUtil.getInstance().getString(
                                "network_error");
                    } else if (msg.what == -6) {
                        errorReason = LanguageUtil.getInstance().getString(
                                "unknown_error");
                    } else {
                        errorReason = HttpConnectUtilV2.getErrorMessageByCode(
                                getApplicationContext(), msg.what);
                    }

                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(ShareActivity.this, errorReason, Toast.LENGTH_LONG).show();
                    break;
            }

        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to);
        isChinese = LanguageUtil.getLanguageType(this).equals("1");
        // initData must run before initView, which reads isVerification and SMSContent. initEvent
        // must run after initView, because it attaches listeners to the views that initView looks
        // up.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        btn_submit_sms_verify.setOnClickListener(this);

    }

    private void initView() {

        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("share_device"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.confirm_qr_btn_selector);

        btn_submit_sms_verify = (Button) findViewById(R.id.btn_submit_sms_verify);
        btn_submit_sms_verify.setText(LanguageUtil.getInstance()
                .getString("public_OK"));

        et_share_email = (EditText) findViewById(R.id.et_share_email);
        et_share_email.setHint(LanguageUtil.getInstance().getString("share_email"));

        Log.d("jimilog", "jimilog share_email="+LanguageUtil.getInstance().getString("share_email"));

        // In verification mode the same field takes the code, and any SMSContent is pre-filled
        // with the cursor placed after it.
        if (isVerification) { //处于验证状态
            btn_submit_sms_verify.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.GONE);

            title_name.setText(LanguageUtil.getInstance().getString("not_shared_yet"));

            if (!TextUtils.isEmpty(SMSContent)) {
                et_share_email.setText(SMSContent);
                et_share_email.setSelection(SMSContent.length());
            }
        }

        // This setHint runs after the earlier one, so it replaces the email hint whenever phone
        // login is enabled and isChinese is true.
        if (Flag.isOpenPhoneLogin && isChinese) {
            et_share_email.setHint(LanguageUtil.getInstance().getString("share_email_or_phone_number"));
            Log.d("jimilog", "jimilog share_email_or_phone_number="+LanguageUtil.getInstance().getString("share_email_or_phone_number"));
        }

    }

    /**
     * uid and imei are read only when extras exist; otherwise both keep their initial empty
     * strings. The isVerification and SMSContent reads fall back to false and null.
     */
    private void initData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("uid");
            imei = bundle.getString("dev_imei");

        }
        isVerification = this.getIntent().getBooleanExtra("isVerification",
                false);
        SMSContent = this.getIntent().getStringExtra("SMSContent");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            finish();
            AnimationUtils.animationRunOut(this);
            break;
        case R.id.iv_right: // 确定
            String shareMail = et_share_email.getText().toString().trim();
            String sharedAccount = "";
            String sharedEmail = "";
            String pass = "";
            String bindPhone = "";

            // Account, email, phone and password come from the account preferences. Missing keys
            // give empty strings, so the self-share comparison below never runs on null.
            SharedPreferences sp = getSharedPreferences("account",
                    Context.MODE_PRIVATE);
            if (sp != null) {
                sharedAccount = sp.getString("account", "");
                sharedEmail = sp.getString("email", "");
                bindPhone = sp.getString("phone", "");
                pass = sp.getString("pass", "");
            }

            if (TextUtils.isEmpty(shareMail)) {
                Toast.makeText(this,
                        LanguageUtil.getInstance().getString("fill_in_account"),
                        Toast.LENGTH_SHORT).show();

            } else {
                // The input is treated as a phone number only when phone login is enabled,
                // isChinese is true and the input has no '@'. Input containing '@' is always
                // validated as an email.
                inputIsPhone = Flag.isOpenPhoneLogin && isChinese
                        && (!shareMail.contains("@"));
                if (!inputIsPhone && (!DataUtils.isEmail(shareMail))) {
                    Toast.makeText(
                            ShareActivity.this,
                            LanguageUtil.getInstance().getString(
                                    "invalid_email_address"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inputIsPhone && !MixUtils.isChinaPhoneLegal(shareMail)) {
                    Toast.makeText(
                            ShareActivity.this,
                            LanguageUtil
                                    .getInstance()
                                    .getChineseString(
                                            "enter_valid_phone_number_constantLang"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Refuses to share with the signed-in user's own email or bound phone.
                if (sharedEmail.equals(shareMail)
                        || bindPhone.equals(shareMail)) {
                    Toast.makeText(ShareActivity.this, LanguageUtil.getInstance().getString("not_share_yourself"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every handler branch closes this dialog, and so does onDestroy.
                DialogUtils.creatLoadingTextDialog2(ShareActivity.this, LanguageUtil.getInstance().getString("sharing"));
                String type = LanguageUtil.getUploadLanguageType(this);
                // Argument order matters: the stored account goes into the constructor's email
                // parameter, and the typed recipient goes into shareMail.
                threadShareToCamera = new ThreadShareToCamera(sharedAccount,
                        pass, uid, imei, shareMail, type);
                threadShareToCamera.start();

                // Arms the timeout; -45 follows unless a reply reaches case 0 or the default
                // branch first.
                handler.postDelayed(runnable, 10 * 1000);
            }
            break;
        case R.id.btn_submit_sms_verify:// 提交验证码

            // In verification mode the same text field holds the code rather than an email.
            String verification = et_share_email.getText().toString().trim();
            if (!TextUtils.isEmpty(verification)) {
                bindByShareCode(verification);
            } else {
                Toast.makeText(ShareActivity.this, "Please enter verification code", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * Sends the code together with a phone-style account to the bind-by-SMS-code endpoint. The
     * OkHttp callback runs off the main thread and reaches the UI only through handler messages.
     */
    private void bindByShareCode(String verification) {
        /* input may be "prefix#code"; only the part after '#' is used */
        if (verification.contains("#")) {
            // Example: "ab#1234" gives "1234" and "a#b#c" gives "b". With limit -1, "ab#" keeps a
            // trailing empty part, so index 1 exists whenever '#' is present and the code becomes
            // "".
            verification = verification.split("#", -1)[1];
        }

        String userAccount = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account" , "account", "");
        String bindAccount = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account" , "bindAccount", "");

        // The account is used as the phone only if it is non-empty and has no '@'. Otherwise
        // bindAccount is used when it is set and has no '@'. If neither fits, the account is
        // cleared, so the toast below is shown and no request is sent.
        if (TextUtils.isEmpty(userAccount) || userAccount.contains("@")) {
            if (!TextUtils.isEmpty(bindAccount) && !bindAccount.contains("@")) {
                userAccount = bindAccount;
            }else {
                userAccount = "";
            }
        }

        if (!TextUtils.isEmpty(userAccount)) {

            Map<String , String > map = new HashMap<String ,String>();
            map.put("phone",userAccount);
            map.put("code",verification);

            HttpConnectUtilV2.okHttpAccessServer(HttpConnectUtilV2.BIND_DEVICE_BY_SMS_CODE_URLS, map, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure becomes -7, which the handler shows as network_error.
                    handler.sendEmptyMessage(-7);
                    e.printStackTrace();

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String result = response.body().string().toString();
                    AppLogger.i("bindByShareCode--->result:" + result);

                    JSONTokener jsonParser = new JSONTokener(result);

                    try {
                        // A body whose top-level value is not a JSON object makes this cast throw
                        // ClassCastException, which is caught together with JSONException below.
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            // 等待 2 秒后再通知绑定成功
                            try {
                                // The sleep blocks the OkHttp callback thread, not the UI. An
                                // interrupt only cuts the wait short, and success is still posted.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(SUBMIT_SUCCESS);

                        }else {
                            // A non-zero ret goes to the handler unchanged and is mapped to text
                            // in the default branch.
                            handler.sendEmptyMessage(ret);
                        }

                    } catch (JSONException | ClassCastException e1) {

                        e1.printStackTrace();
                        // -1032 reaches the handler's default branch as an ordinary error code.
                        handler.sendEmptyMessage(-1032);
                    }

                }
            });
        }else {
            Toast.makeText(getApplicationContext(), LanguageUtil.getInstance().getString("account_not_bind_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Worker that sends one share request and posts one message to the handler: the reply's ret,
     * -7 for a null or empty reply, or 147 when no network is available.
     */
    private class ThreadShareToCamera extends Thread {
        private String UID;
        private String imei;
        private String email;
        private String pass;
        private String shareMail;
        private String type;

        public ThreadShareToCamera(String email, String pass, String UID,
                                   String imei, String shareMail, String type) {
            this.UID = UID;
            this.imei = imei;
            this.email = email;
            this.pass = pass;
            this.shareMail = shareMail;
            this.type = type;
        }

        @Override
        public void run() {

            String result = "";
            if (NetworkUtil.isNetworkAvailable(ShareActivity.this)) {
                try {
                    // An IMEI that passes isImeiValid takes priority and is sent with an empty
                    // UID. Otherwise a valid UID is sent with an empty IMEI. If neither passes, no
                    // request is made, result stays "", and the outcome is -7.
                    if (UidAndImeiUtils.isImeiValid(imei)) {
                        result = HttpConnectUtilV2.shareCamera(email, "", imei,
                                pass, shareMail, type);
                    } else if (UidAndImeiUtils.isUidValid(UID)) {
                        result = HttpConnectUtilV2.shareCamera(email, UID, "",
                                pass, shareMail, type);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null && !result.equals("")) {
                    try {
                        ret = -1032;
                        jsonParser = new JSONTokener(result);
                        jsonObject = (JSONObject) jsonParser.nextValue();
                        ret = jsonObject.getInt("ret");
                        // The arr lookup runs after ret is assigned, so a reply without arr still
                        // reports its ret.
                        uidArray = jsonObject.getJSONArray("arr");

                    } catch (Exception e) {

                    }
                    // Any parse failure above is swallowed; if it happens before ret is read,
                    // msg.what stays -1032, which the handler reports as an error.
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

    public static Animation shakeAnimation(int counts) {
        // Builds a 1-second horizontal shake. CycleInterpolator runs counts sine cycles, so the 10
        // px target makes the view swing between +10 and -10 px; counts 3 gives three full swings.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the worker and closes any loading dialog left open by a request still in flight
        // when the screen is destroyed.
        if (threadShareToCamera != null) {
            threadShareToCamera.interrupt();
            threadShareToCamera = null;
        }

        DialogUtils.stopLoadingDialog2();
    }

}
