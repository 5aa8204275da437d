/*
 * Shows which phone number, email and WeChat account are bound to the signed-in account, and lets
 * the user bind, change, verify or unbind each one. Each time the screen starts, initData fetches
 * the user info for the stored account. It fills the three setting rows and writes the phone and
 * email back into the "account" preferences, where sendVerifyMail and the unbind flow later read
 * them. Taps go through onClick, which either opens BindEmailOrPhoneActivity with a flag chosen
 * from the loaded state or runs a password-gated dialog. The WeChat bind result arrives
 * asynchronously as an RxBus event, subscribed in onCreate and released in onDestroy.
 */
package com.pelrora.information.Account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.telvilix.camera.wxapi.WXUtils;
import com.pelrora.bean.UserInfoBean;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.network.ICallback;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.SettingItemView;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AccountBindStateActivity extends BaseActivity implements View.OnClickListener{

    //获取控件
    @BindView(com.weldalia.tcpp.R.id.title)
    RelativeLayout title_rl;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.iv_left)
    ImageView iv_left;

    @BindView(R.id.account_bind_phone_state)
    SettingItemView siv_phone;
    @BindView(R.id.account_bind_email_state)
    SettingItemView siv_email;
    @BindView(R.id.account_bind_weixin_state)
    SettingItemView siv_weixin;
    @BindView(R.id.tv_again_get_email)
    TextView tv_again_get_email;

    /**
     * Kept so onDestroy can end the RxBus subscription that onCreate starts.
     */
    private Subscription subscription;//微信授权监听

    //变量
    String str_email;
    /**
     * Both are filled by initData from the server response and are tested for emptiness in
     * onClick. Until the first response arrives they are null, which TextUtils.isEmpty treats as
     * not bound.
     */
    String str_phone;
    /**
     * Login name read from preferences; a value containing '@' counts as an email login when
     * choosing what to save as bindAccount.
     */
    String account;
    /**
     * Only the value 1 counts as verified. Any other value shows the email with a
     * pending-verification suffix, and makes the email row open the bind flow instead of the
     * change flow.
     */
    int emailValidateState;
    /**
     * 1 means bound. The bind event and a successful unbind update it locally, so the next tap
     * picks the right dialog without reloading.
     */
    int isBindWechat;//是否绑定微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind_state);

        ButterKnife.bind(this);//绑定ButterKnife

        initView();

        // Subscribed once here rather than in onStart, so it lives for the whole activity and is
        // released only in onDestroy.
        subscription=subscribeWXBindEvent();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the rows each time the screen comes
        // back to the foreground, for example after returning from BindEmailOrPhoneActivity.
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        account = (String) SharedPreferencesUtil.getData(AccountBindStateActivity.this, "account", "account", "");
        AppLogger.i("getUserInfo的account:" + account);
        // The loading dialog opened here is closed by whichever UI-thread branch below handles the
        // response.
        DialogUtils.creatLoadingDialog2(AccountBindStateActivity.this);

        HttpConnectUtilV2.getUserInfo(account, new ICallback() {
            @Override
            public void onFailure(int errorCode, Throwable throwable) {
                // A failed request and an empty response both use code -100 to pick the error
                // message.
                runOnUiThread(() -> {
                    DialogUtils.stopLoadingDialog2();
                    String errorStr=HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this,-100);
                    Toast.makeText(AccountBindStateActivity.this,errorStr,Toast.LENGTH_SHORT).show();
                });
            }
            @Override
            public void onSuccess(String response) {
                AppLogger.e(response);
                if (!TextUtils.isEmpty(response)) {
                    // Gson parses the body; ret 0 means success, and arr then carries email,
                    // phone, validate and isBindWechat.
                    UserInfoBean userInfoBean = new Gson().fromJson(response, UserInfoBean.class);
                    if (userInfoBean != null) {
                        if (userInfoBean.ret == 0) {
                            str_email = userInfoBean.arr.email;
                            str_phone = userInfoBean.arr.phone;
                            emailValidateState = userInfoBean.arr.validate; //1 为已经验证

                            AppLogger.i("str_email:" + str_email + " ,str_phone:" + str_phone);

                            // View updates are posted with runOnUiThread so they run on the main
                            // thread whatever thread delivers the callback.
                            runOnUiThread(() -> {
                                DialogUtils.stopLoadingDialog2();
                                //设置绑定手机
                                siv_phone.setPrompt(TextUtils.isEmpty(str_phone) ? LanguageUtil.getInstance().getString("device_not_bound") : str_phone);
                                //设置绑定邮箱
                                if (TextUtils.isEmpty(str_email)) {
                                    siv_email.setPrompt(LanguageUtil.getInstance().getString("device_not_bound"));
                                } else {
                                    if (emailValidateState == 1) {
                                        siv_email.setPrompt(str_email);
                                    } else {
                                        // Unverified email: the row shows the address followed by
                                        // a to-be-verified text, and the resend link is made
                                        // visible.
                                        siv_email.setRightTip_ShowMore(str_email + LanguageUtil.getInstance().getChineseString("to_verified_constantLang"));
                                        tv_again_get_email.setVisibility(View.VISIBLE);
                                    }
                                }
                                //设置绑定微信
                                isBindWechat=userInfoBean.arr.isBindWechat;
                                // The WeChat row is made visible only when bound; otherwise its
                                // visibility is left as the layout sets it.
                                if (isBindWechat==1){
                                    siv_weixin.setVisibility(View.VISIBLE);
                                    siv_weixin.setPrompt(LanguageUtil.getInstance().getChineseString("bound_constantLang"));
                                }else{
                                    siv_weixin.setPrompt(LanguageUtil.getInstance().getString("device_not_bound"));
                                }

                                // Null or empty values become "" so the preferences below never
                                // receive null.
                                String tempEmail = TextUtils.isEmpty(userInfoBean.arr.email) ? "" : userInfoBean.arr.email, tempPhone = TextUtils.isEmpty(userInfoBean.arr.phone) ? "" : userInfoBean.arr.phone;
                                boolean isLoginByPhone = account.contains("@") ? false : true;
                                SharedPreferencesUtil.saveData(getApplicationContext(), "account", "bindAccount", isLoginByPhone ? tempEmail : tempPhone);
                                // sendVerifyMail reads "email" and the unbind flow reads "phone"
                                // from these keys, so those actions use whatever the last
                                // successful load saved.
                                SharedPreferencesUtil.saveData(getApplicationContext(), "account", "phone", tempPhone);
                                SharedPreferencesUtil.saveData(getApplicationContext(), "account", "email", tempEmail);
                            });
                        } else {
                            runOnUiThread(() -> {
                                DialogUtils.stopLoadingDialog2();
                                // A nonzero ret is turned into a message by getErrorMessageByCode
                                // for that code.
                                String errorStr=HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this,userInfoBean.ret);
                                Toast.makeText(AccountBindStateActivity.this,errorStr,Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                } else {
                    runOnUiThread(() -> {
                        DialogUtils.stopLoadingDialog2();
                        String errorStr=HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this,-100);
                        Toast.makeText(AccountBindStateActivity.this,errorStr,Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Only styles the title and wires click listeners; the row contents are filled later by
        // initData.
        title_rl.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name.setText(LanguageUtil.getInstance().getString("bind_account"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(this);
        siv_phone.setOnClickListener(this);
        siv_email.setOnClickListener(this);
        siv_weixin.setOnClickListener(this);
        tv_again_get_email.setOnClickListener(this);
    }

    /**
     * 绑定微信结果回调
     */
    private Subscription subscribeWXBindEvent(){
        // bindResult 0 marks the row bound and sets isBindWechat, so a later tap opens the unbind
        // dialog. -1001 is ignored without a message, and any other code shows the message for
        // that code.
        return RxBus.getCacheInstance().toObservable(RxEvent.BindingWXEvent.class).subscribe(new Action1<RxEvent.BindingWXEvent>(){
            @Override
            public void call(RxEvent.BindingWXEvent bindingWXEvent) {
                int ret = bindingWXEvent.bindResult;
                switch (ret){
                    case 0:
                        Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getChineseString("bound_constantLang"), Toast.LENGTH_SHORT).show();
                        isBindWechat=1;
                        siv_weixin.setPrompt(LanguageUtil.getInstance().getChineseString("bound_constantLang"));
                        break;
                    case -1001:
                        break;
                    default:
                        String errorMessage = HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this,ret);
                        Toast.makeText(AccountBindStateActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                        break;
                }
                AppLogger.i("wx绑定结果---ret:"+ret);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent per click; only the phone and email cases use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.account_bind_phone_state:
                intent.setClass(AccountBindStateActivity.this, BindEmailOrPhoneActivity.class);
                // No phone yet sends isBindPhone, otherwise isChangePhone; exactly one of the two
                // extras is set.
                if (TextUtils.isEmpty(str_phone)){
                    intent.putExtra("isBindPhone",true);
                }else{
                    intent.putExtra("isChangePhone",true);
                }
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.account_bind_email_state:
                intent.setClass(AccountBindStateActivity.this, BindEmailOrPhoneActivity.class);
                // An email that exists but is unverified still goes to the bind flow: an email set
                // with validate 0 gives isBindEmail, and only validate 1 gives isChangeEmail.
                if (TextUtils.isEmpty(str_email) || emailValidateState!=1){
                    intent.putExtra("isBindEmail",true);
                }else{
                    intent.putExtra("isChangeEmail",true);
                }
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.account_bind_weixin_state:
                // A bound account (isBindWechat 1) opens the unbind dialog, and any other value
                // opens the bind dialog.
                showGoBindWeiXinDialog(isBindWechat==1?true:false);
                break;
            case R.id.tv_again_get_email:
                // Confirmation dialog in which both buttons close it first, and only the send
                // button calls sendVerifyMail.
                DialogUtils.creatDialog_twoButton(AccountBindStateActivity.this, "", LanguageUtil.getInstance().getString("send_email_remind"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_send"), (View.OnClickListener) v1 -> {
                    DialogUtils.stopDialog_twoButton();
                }, (View.OnClickListener) v1 -> {
                    DialogUtils.stopDialog_twoButton();
                    sendVerifyMail();
                });
                break;
        }
    }

    /**
     * 重新邮箱验证邮件
     */
    private void sendVerifyMail() {
        // Sends to the email cached in preferences by initData, not to the str_email field,
        // together with the stored password. Before any save, both default to "".
        String account = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account", "email", "");
        String pass = (String) SharedPreferencesUtil.getData(getApplicationContext(), "account", "pass", "");
        String language = LanguageUtil.getUploadLanguageType(getApplicationContext());
        DialogUtils.creatLoadingDialog2(AccountBindStateActivity.this);

        // The request runs on the IO scheduler and its result is handled on the main thread. An
        // empty response shows the connection-failure text, ret 0 the check-your-email text, and
        // any other ret its code message. A thrown error shows the send-failed text, and both
        // subscriber paths close the loading dialog.
        Observable.just("sendVerifyMail").map(s -> HttpConnectUtilV2.getValidateEmail(account, pass, language)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                s -> {
            DialogUtils.stopLoadingDialog2();
            if (!TextUtils.isEmpty(s)) {
                int ret = HttpConnectUtilV2.getCodeByParseResult(s);
                if (ret == 0) {
                    Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getChineseString("check_email_verification_code_constantLang"), Toast.LENGTH_SHORT).show();
                } else {
                    String errorMessage = HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this, ret);
                    Toast.makeText(AccountBindStateActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("to_connect_network_is_fail"), Toast.LENGTH_SHORT).show();
            }
        }, throwable -> {
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("send_failed_yoyo"), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * 显示是否跳转到绑定微信界面Dialog
     * @param isUnbinding
     */
    private void showGoBindWeiXinDialog(boolean isUnbinding) {
        // Binding requires a phone number first; unbinding skips this check.
        if (!(isUnbinding) && TextUtils.isEmpty(str_phone)){
            Toast.makeText(AccountBindStateActivity.this,"绑定微信前，请先绑定手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        // One password dialog serves both directions; only the title text differs.
        final Dialog dialog = DialogUtils.creatPassWordInputDialog(AccountBindStateActivity.this, isUnbinding?LanguageUtil.getInstance().getChineseString("unbind_wechat_constantLang"):LanguageUtil.getInstance().getChineseString("bind_wechat_constantLang"), LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"));
        final EditText inputpass = (EditText) dialog.findViewById(R.id.et_input);
        inputpass.setHint(LanguageUtil.getInstance().getString("input_password"));
        final Button btnok = (Button) dialog.findViewById(R.id.btnok);
        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        btnok.setOnClickListener((View v) -> {
            // Trimmed input is compared with the password saved under "pass". A blank entry just
            // re-prompts without closing the dialog, and a wrong one shows password_error.
            String pass = inputpass.getText().toString().trim();
            if (pass.equals("")) {
                Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("input_password"), Toast.LENGTH_SHORT).show();
                return;
            }
            if (pass.equals((String) SharedPreferencesUtil.getData(AccountBindStateActivity.this, "account", "pass", ""))) {
                dialog.dismiss();
                // Unbinding sends the phone stored in preferences. Binding starts the WeChat
                // login, whose outcome comes back through the BindingWXEvent subscription rather
                // than here.
                if (isUnbinding){
                    unBindWeiXin((String) SharedPreferencesUtil.getData(AccountBindStateActivity.this, "account", "phone", ""));
                }else{
                    WXUtils.getInstance().WXLogin();
                }
            } else {
                Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("password_error"), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * 解绑微信
     */
    private void unBindWeiXin(String phone){
        DialogUtils.creatLoadingDialog2(AccountBindStateActivity.this);
        // Builds a form with the phone as its only field and posts it on the IO scheduler.
        Observable.just(phone).map(s -> {
            Map<String, String> mapData = new HashMap<>();
            mapData.put("phone", s);
            return HttpConnectUtilV2.okHttpAccessServer(HttpConnectUtilV2.UNBINDING_WECHAT_URLS, mapData, "POST");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    DialogUtils.stopLoadingDialog2();
                    // Starting at -100 means an empty response falls through to the same error
                    // message that initData shows for a failed request.
                    int codeResult=-100;
                    if (!TextUtils.isEmpty(s)) {
                        codeResult=HttpConnectUtilV2.getCodeByParseResult(s);
                        if (codeResult==0){
                            Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("unbinding_device_successful"), Toast.LENGTH_SHORT).show();
                            siv_weixin.setPrompt(LanguageUtil.getInstance().getString("device_not_bound"));
                            // Resetting the flag makes the next tap on the row open the bind
                            // dialog.
                            isBindWechat=0;
                            return;
                        }
                    }
                    String errorMessage= HttpConnectUtilV2.getErrorMessageByCode(AccountBindStateActivity.this,codeResult);
                    Toast.makeText(AccountBindStateActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                }, throwable -> {
                    DialogUtils.stopLoadingDialog2();
                    // A thrown error shows the delete-failed text instead of a code message.
                    Toast.makeText(AccountBindStateActivity.this, LanguageUtil.getInstance().getString("public_delete_failed"), Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check handles a destroy that happens before the subscription was assigned.
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }
}
