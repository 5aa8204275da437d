/*
 * Shows one screen that either binds an email or phone number to the signed-in account or changes
 * one that is already bound. Four boolean intent extras, read in initData and applied to the
 * layout in initView, choose the mode. The code button asks the server for an SMS code and starts
 * a countdown. The submit button validates the fields, compares the typed password with the one
 * stored in SharedPreferences, and then sends the change or bind request. Each network callback
 * only posts a message code to MyHandler, which updates the views, the stored account values and
 * the thumbnail file names, and finishes the activity on success.
 */
package com.pelrora.information.Account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.MixUtils;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TimerUtils;
import com.pelrora.utils.network.ICallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Handles its own clicks: initView registers it as the listener for the back arrow, the SMS code
 * button and the submit button, and onClick tells them apart by view id.
 */
public class BindEmailOrPhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(com.weldalia.tcpp.R.id.title)
    RelativeLayout title;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.et_old_account)
    EditText et_account;
    @BindView(R.id.et_new_account)
    EditText et_new_account;
    @BindView(R.id.et_sms_code)
    EditText et_sms_code;
    @BindView(R.id.et_login_pass)
    EditText et_login_pass;
    @BindView(R.id.sms_code)
    TextView get_sms_code;
    @BindView(R.id.btn_submitchange)
    Button btn_submitchange;
    @BindView(R.id.rl_new_account)
    RelativeLayout rl_new_account;
    @BindView(R.id.rl_sms_code)
    RelativeLayout rl_sms_code;

    /**
     * Login account loaded from the "account" preferences file; after a successful phone change it
     * is replaced by the new number when it holds no "@".
     */
    private String account;
    private String email;
    private String phone;
    /**
     * Stored bound account; it is passed to submitData in bind mode and overwritten with the new
     * value after a successful bind.
     */
    private String bindAccount;
    /**
     * Mode flags from the intent. initView and onClick test the two change flags before the bind
     * flags, so a change flag wins if both kinds are set; with none set, submit takes the bind
     * path and sends no request.
     */
    private boolean isChangePhone=false, isChangeEmail=false, isBindEmail=false, isBindPhone=false;
    /**
     * Seconds left before another SMS code may be requested. MyHandler resets it to 60 on each
     * successful send and decrements it once per 1032 message, never below 0.
     */
    private int countdown = 60;
    /**
     * Handler() binds to the looper of the thread that builds the activity, so network callbacks
     * post codes here instead of touching views themselves.
     */
    Handler handler = new MyHandler(this);
    /**
     * These share MyHandler's message-code space with nonzero server result codes, which the
     * default branch turns into error text.
     */
    private static final int SUBMIT_SUCCESS = 1042, SUBMIT_FAIL = -1042;//绑定、修改成功、失败
    private static final int SMS_CODE_SEND_SUCCESS = 1034, SMS_CODE_SEND_FAIL = 1035;//验证码发送成功、失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_or_email);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData(){
        // The empty-string defaults mean a missing key compares as empty in the same-number check
        // and the password check.
        account = (String) SharedPreferencesUtil.getData(this,"account","account","");
        bindAccount = (String) SharedPreferencesUtil.getData(this,"account","bindAccount","");
        email = (String) SharedPreferencesUtil.getData(this,"account","email","");
        phone = (String) SharedPreferencesUtil.getData(this,"account","phone","");
        isChangePhone = getIntent().getBooleanExtra("isChangePhone",false);
        isChangeEmail = getIntent().getBooleanExtra("isChangeEmail",false);
        isBindEmail = getIntent().getBooleanExtra("isBindEmail",false);
        isBindPhone = getIntent().getBooleanExtra("isBindPhone",false);
    }
    private void initView() {
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        iv_left.setImageResource(R.drawable.return_btn_selector);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        // These hints are defaults; the change branch below replaces the new-account and
        // old-account hints for its mode.
        et_new_account.setHint(LanguageUtil.getInstance().getString("input_new_password"));
        get_sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
        et_sms_code.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
        et_login_pass.setHint(LanguageUtil.getInstance().getString("input_password"));
        btn_submitchange.setVisibility(View.VISIBLE);
        // Change mode keeps the new-account row and prefills the old field with the stored phone
        // or email, so the user only types the new value.
        if (isChangeEmail || isChangePhone) {
            title_name.setText(isChangePhone?LanguageUtil.getInstance().getChineseString("change_binding_phone_number_constantLang")
                    : LanguageUtil.getInstance().getChineseString("change_bind_email_constantLang"));
            et_account.setHint(isChangePhone?LanguageUtil.getInstance().getChineseString("enter_old_phone_number_constantLang")
                    : LanguageUtil.getInstance().getChineseString("enter_old_email_constantLang"));//输入旧手机号或旧邮箱账号
            et_new_account.setHint(isChangePhone?LanguageUtil.getInstance().getChineseString("enter_new_phone_number_constantLang")
                    :LanguageUtil.getInstance().getChineseString("enter_new_email_constantLang"));
            et_account.setText(isChangePhone? phone:email);
            et_new_account.requestFocus();

            // Only a phone change needs an SMS code; an email change hides the code row and button
            // and submits with an empty code.
            rl_sms_code.setVisibility(isChangePhone?View.VISIBLE: View.GONE);
            get_sms_code.setVisibility(isChangePhone?View.VISIBLE: View.GONE);
            et_sms_code.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
            btn_submitchange.setText(LanguageUtil.getInstance().getString("commit"));
        } else if (isBindEmail){
            title_name.setText(LanguageUtil.getInstance().getChineseString("bind_email_constantLang"));//绑定邮箱
            // Binding uses only the first field, so the new-account row is hidden; an email bind
            // also hides the SMS row.
            rl_new_account.setVisibility(View.GONE);
            rl_sms_code.setVisibility(View.GONE);
            et_account.setHint(LanguageUtil.getInstance().getString("please_enter_email"));
            btn_submitchange.setText(LanguageUtil.getInstance().getString("public_OK"));
        } else if (isBindPhone){
            title_name.setText(LanguageUtil.getInstance().getChineseString("bind_phone_number_constantLang"));//绑定手机号
            rl_new_account.setVisibility(View.GONE);
            rl_sms_code.setVisibility(View.VISIBLE);
            get_sms_code.setVisibility(View.VISIBLE);
            et_account.setHint(LanguageUtil.getInstance().getChineseString("enter_phone_number_constantLang"));
            et_sms_code.setHint(LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"));
            btn_submitchange.setText(LanguageUtil.getInstance().getString("public_OK"));
        }
        get_sms_code.setOnClickListener(this);
        btn_submitchange.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left:
                //返回
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.sms_code:
                //手机验证码
                String phoneNumber;
                // When changing, the code goes to the new number in the second field; when
                // binding, it goes to the number typed in the first field.
                if (isChangePhone){
                    phoneNumber = et_new_account.getText().toString().trim();
                }else
                    phoneNumber = et_account.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    //老手机与新手机号相同
                    if (TextUtils.equals(phone,phoneNumber)){
                        Toast.makeText(this,"新手机号不能和原手机号相同",Toast.LENGTH_SHORT).show();
                    }else if (MixUtils.isChinaPhoneLegal(phoneNumber)){
                        getSMSCode(phoneNumber);
                    }else
                        Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"),
                                Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_submitchange:
                String language = LanguageUtil.getUploadLanguageType(this) ;
                String pass = et_login_pass.getText().toString();
                // Change path: the new value must be non-empty and valid for its kind. A phone
                // change also needs a typed SMS code and submits the stored phone as the old
                // account.
                if (isChangePhone||isChangeEmail){
                    //更改手机号或邮箱
                    String newAccount = et_new_account.getText().toString().trim();
                    if (!TextUtils.isEmpty(newAccount)){
                        if (isChangePhone){
                            if (MixUtils.isChinaPhoneLegal(newAccount)){
                                String smsCode = et_sms_code.getText().toString().trim();
                                if (!TextUtils.isEmpty(smsCode)){
                                    //更改手机号、邮箱
                                    submitData(phone,newAccount,smsCode,pass,language);
                                }else
                                    Toast.makeText(BindEmailOrPhoneActivity.this, LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"),
                                            Toast.LENGTH_SHORT).show();
                            }else
                                Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"),
                                        Toast.LENGTH_SHORT).show();
                        }else {
                            // An email change sends the stored email as the old account and an
                            // empty SMS code.
                            if (DataUtils.isEmail(newAccount)){
                                //更改手机号、邮箱
                                submitData(email,newAccount,"",pass,language);
                            }else
                                Toast.makeText(this,LanguageUtil.getInstance().getString("invalid_email_address"),Toast.LENGTH_SHORT).show();
                        }
                    }else
                       Toast.makeText(BindEmailOrPhoneActivity.this, isChangePhone? LanguageUtil.getInstance().getString("fill_in_account"):LanguageUtil.getInstance().getString("fill_in_email"),
                            Toast.LENGTH_SHORT).show();
                }else {
                    //绑定邮箱或手机
                    String newAccount = et_account.getText().toString().trim();
                    String smsCode = et_sms_code.getText().toString().trim();
                    // Bind path checks run in order and the first failure returns with a toast:
                    // empty account, then invalid email (email bind only), then empty code (phone
                    // bind only).
                    if(TextUtils.isEmpty(newAccount)){
                        Toast.makeText(BindEmailOrPhoneActivity.this, isBindEmail?LanguageUtil.getInstance().getString("fill_in_email")
                                        :LanguageUtil.getInstance().getChineseString("enter_valid_phone_number_constantLang"),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isBindEmail&&!DataUtils.isEmail(newAccount)){
                        Toast.makeText(this,LanguageUtil.getInstance().getString("invalid_email_address"),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isBindPhone&&TextUtils.isEmpty(smsCode)){
                        Toast.makeText(this, LanguageUtil.getInstance().getChineseString("enter_verification_code_constantLang"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitData(bindAccount, newAccount,smsCode,pass,language);
                }
                break;
        }
    }

    //验证密码后，进行提交选择的内容
    private void submitData(String account, String newAccount, String smsCode, String pass, String language){
        // The password is checked only locally: an empty entry is rejected first, then it must
        // equal the value stored under "pass", before any request is sent.
        String saved_pass = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account","pass","");
        if (TextUtils.isEmpty(pass)){
            Toast.makeText(this,LanguageUtil.getInstance().getString("password_not_null"),Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.equals(pass,saved_pass)){
            // The loading dialog stays up until MyHandler handles the result, through showHint,
            // stopLoadingDialog2 or the default branch.
            DialogUtils.creatLoadingDialog2(this);
            if (isChangeEmail||isChangePhone){
                AppLogger.i("Change参数---->oldAccount:"+account+" ,newAccount:"+newAccount);
                HttpConnectUtilV2.changeAccount(account,newAccount,pass,smsCode,language,new MyCallback());
            }else {
                AppLogger.i("Bind参数---->account:"+this.account+" ,newAccount:"+newAccount);
                if (isBindEmail){
                    // The bind call receives the account's other identifier: the stored phone when
                    // binding an email, and the stored email when binding a phone.
                    HttpConnectUtilV2.bindEmailOrPhone(phone,newAccount,smsCode,language,new MyCallback());
                }else if (isBindPhone){
                    HttpConnectUtilV2.bindEmailOrPhone(email,newAccount,smsCode,language,new MyCallback());
                }
            }
        }else
            Toast.makeText(this,LanguageUtil.getInstance().getString("password_error"),Toast.LENGTH_SHORT).show();
    }

    private void getSMSCode(final String account){
        // Disabled at once so repeated taps cannot send several requests. On success it stays
        // disabled until the countdown ends (1033); on failure it is re-enabled 100 ms later.
        get_sms_code.setEnabled(false);
        HashMap<String,String> params = new HashMap<>();
        params.put("phone",account);
        DialogUtils.creatLoadingDialog2(this);
        // 4：更换手机号，3：绑定手机号
        HttpConnectUtilV2.getSMSValidCode(account,
                isChangePhone?4:3, new ICallback() {
            @Override
            public void onSuccess(String result) {
                AppLogger.i("getSMSValidCode--->result:"+result);
                // A zero result starts the countdown. Any other value is posted as the message
                // code, so the default branch looks up its error text.
                int code = HttpConnectUtilV2.getCodeByParseResult(result);
                if (code == 0){
                    handler.sendEmptyMessage(SMS_CODE_SEND_SUCCESS);
                }else {
                    handler.sendEmptyMessage(code);
                    // These callbacks touch the button only through postDelayed, so the re-enable
                    // runs on the view's UI thread.
                    get_sms_code.postDelayed(() -> get_sms_code.setEnabled(true),100);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                handler.sendEmptyMessage(SMS_CODE_SEND_FAIL);
                get_sms_code.postDelayed(() -> get_sms_code.setEnabled(true),100);
            }
        });
    }
    /**
     * Static and holding the activity only weakly, so pending messages do not keep a finished
     * activity alive. Every branch first checks that the activity still exists.
     */
    private static class MyHandler extends Handler {
        WeakReference<BindEmailOrPhoneActivity> mActivity;
        public MyHandler(BindEmailOrPhoneActivity activity){
            mActivity = new WeakReference<BindEmailOrPhoneActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindEmailOrPhoneActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what){
                // For example, after "60s" the first tick shows "59S"; once countdown reaches 0,
                // later ticks change nothing until 1033 arrives.
                case 1032://倒计时中
                    if (activity.countdown>0){
                        activity.countdown--;
                        activity.get_sms_code.setText(activity.countdown+"S");
                    }
                    break;
                // Stops the shared timer, restores the button label and lets the user request a
                // new code.
                case 1033://倒计时结束
                    TimerUtils.getmInstance().cancelTimer();
                    activity.get_sms_code.setText(LanguageUtil.getInstance().getChineseString("verify_code_constantLang"));
                    activity.get_sms_code.setEnabled(true);
                    break;
                // A phone change renames the thumbnail files, updates the stored login account
                // when it is a phone number, saves the new phone, and then falls through to the
                // success toast. An email change and an email bind instead show a note dialog
                // whose OK button finishes the activity, and break before that toast.
                case SUBMIT_SUCCESS:
                    DialogUtils.stopLoadingDialog2();
                    if (activity.isChangeEmail||activity.isChangePhone){
                        if (activity.isChangePhone){
                            //改号时，字段更改后要重新设定
                            String newPhone = activity.et_new_account.getText().toString().trim();
                            // Files are keyed by the current login account. For example, old
                            // account "13800000000" and new "13900000000" move
                            // THUMANAILPHOTOURL+"13800000000" to THUMANAILPHOTOURL+"13900000000",
                            // and the same for the video path.
                            activity.renameTo(activity.account,newPhone);
                            // An account containing "@" is treated as an email login, so it stays
                            // unchanged and only the "phone" key is updated.
                            if (!activity.account.contains("@")){//登录账号为手机号
                                activity.account = newPhone;
                                SharedPreferencesUtil.saveData(activity.getApplicationContext(),"account", "account",activity.account);
                            }
                            SharedPreferencesUtil.saveData(activity.getApplicationContext(),"account","phone",newPhone);
                        }else {
                            DialogUtils.creatDialog_oneButton(activity, LanguageUtil.getInstance().getString("email_verification_note"),
                                    LanguageUtil.getInstance().getString("public_OK"), view -> {
                                        DialogUtils.stopDialog_oneButton();
                                        activity.setResult(RESULT_OK);
                                        activity.finish();
                                        AnimationUtils.animationRunOut(activity);
                                    });
                            break;
                        }
                    }else {//绑定
                        String newAccount = activity.et_account.getText().toString().trim();
                        // Every successful bind stores the typed value as bindAccount, whether it
                        // is an email or a phone number.
                        SharedPreferencesUtil.saveData(activity.getApplicationContext(),"account","bindAccount",newAccount);
                        if (activity.isBindEmail){//绑定邮箱成功后，弹出提示
                            // An email bind also stores when the validation email was sent, in
                            // milliseconds since the epoch.
                            SharedPreferencesUtil.saveData(activity.getApplicationContext(), "account", "sendValidateEmailTime", System.currentTimeMillis());
                            DialogUtils.creatDialog_oneButton(activity, LanguageUtil.getInstance().getString("email_verification_note"),
                                    LanguageUtil.getInstance().getString("public_OK"), view -> {
                                        DialogUtils.stopDialog_oneButton();
                                        activity.setResult(RESULT_OK);
                                        activity.finish();
                                        AnimationUtils.animationRunOut(activity);
                                    });
                            break;
                        }
                    }
                    // Reached after a phone change or a phone bind; showHint also dismisses the
                    // loading dialog.
                    activity.showHint(activity.isChangeEmail||activity.isChangePhone?
                            LanguageUtil.getInstance().getString("change_successful"):LanguageUtil.getInstance().getString("bind_successful"));
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    AnimationUtils.animationRunOut(activity);
                    break;
                case SUBMIT_FAIL://请求失败
                    activity.showHint(LanguageUtil.getInstance().getString("bind_failed"));
                    break;
                case SMS_CODE_SEND_SUCCESS:
                    activity.get_sms_code.setText("60s");
                    activity.countdown = 60;
                    // Restarts from 60 and gives the timer this activity's handler, which then
                    // receives the 1032 and 1033 countdown messages.
                    TimerUtils.getmInstance().startCountdownTimer( activity.handler,activity.countdown, 1);
                    activity.showHint(LanguageUtil.getInstance().getChineseString("check_verification_code_constantLang"));
                    break;
                case SMS_CODE_SEND_FAIL:
                    activity.showHint(LanguageUtil.getInstance().getChineseString("sms_verification_code_send_error_constantLang"));
                    break;
                // Any other code, such as a server error or -1032 from an unparsable response, is
                // turned into text by getErrorMessageByCode and shown after the loading dialog is
                // dismissed.
                default:
                    String str = HttpConnectUtilV2.getErrorMessageByCode(activity.getApplicationContext(),msg.what);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(activity,str, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Dismisses the loading dialog before showing the text, so every result message that goes
     * through here clears it.
     */
    private  void showHint(String str){
        DialogUtils.stopLoadingDialog2();
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }
    /**
     * 用新手机号重命名图片和视频缩略图文件
     */
    private void renameTo(String oldPhone,String newPhone){
        // Both paths append the account string to fixed directory prefixes from Urls; the photo
        // and video files are moved independently.
        String oldFilePhoto = Urls.THUMANAILPHOTOURL+oldPhone;
        String newFilePhoto = Urls.THUMANAILPHOTOURL+newPhone;
        String oldFileMp4 = Urls.THUMANAILVIDEOURL+oldPhone;
        String newFileMp4 = Urls.THUMANAILVIDEOURL+newPhone;
        File oldP = new File(oldFilePhoto);
        File newP = new File(newFilePhoto);
        // Each rename happens only if the old file exists; renameTo's boolean result is not
        // checked, so a failed move is silent.
        if (oldP.exists()) oldP.renameTo(newP);
        File oldV = new File(oldFileMp4);
        File newV = new File(newFileMp4);
        if (oldV.exists()) oldV.renameTo(newV);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the singleton countdown timer that was started with this activity's handler.
        TimerUtils.getmInstance().cancelTimer();
    }

    /**
     * Inner class, so it posts to the enclosing activity's handler; used as the result callback
     * for both the change request and the bind request.
     */
    class MyCallback implements ICallback {

        @Override
        public void onFailure(int statusCode, Throwable error) {
            handler.sendEmptyMessage(SUBMIT_FAIL);
            error.printStackTrace();
        }

        @Override
        public void onSuccess(String result) {
            AppLogger.i("MyCallback--->result:"+result);
            JSONTokener jsonTokener = new JSONTokener(result);
            try {
                JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                // Needs a top-level JSON object with an integer "ret"; zero means success, and any
                // other value is posted as the message code.
                int ret = jsonObject.getInt("ret");
                if (ret == 0){
                    handler.sendEmptyMessage(SUBMIT_SUCCESS);
                }else {
                    handler.sendEmptyMessage(ret);
                }
            } catch (JSONException | ClassCastException e) {
                // A body that is not a JSON object, or that lacks an integer "ret", is reported as
                // -1032 and ends in the default error branch.
                handler.sendEmptyMessage(-1032);
                e.printStackTrace();
            }
        }
    }
}
