/*
 * Shows and edits a camera's SIM traffic-warning settings, sends a reboot SMS command to the
 * device, and opens a SIM detail screen. onCreate reads the device uid and password from the
 * launching intent, builds the views and the threshold input dialog, then initData fetches the SIM
 * record. A successful fetch sets the warning switch and threshold label and stores the nested Sim
 * for the reboot prompt and detail screen. Every server call follows one pattern: show a loading
 * dialog, run the blocking HttpConnectUtilV2 call on the io scheduler, and handle the result on
 * the main thread, mapping nonzero codes through codeToString.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.pelrora.bean.SimInfo;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.view.SettingItemSwitchView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraSimCardQuery extends BaseActivity implements View.OnClickListener {

    /**
     * Device uid from the intent extra "uid", passed to every request together with devicePass.
     */
    private String uid;
    private String devicePass;
    private TextView traffic_num;
    private TextView traffic_query;
    private RelativeLayout set_traffic_value;
    private SettingItemSwitchView swWarn;
    private ImageView iv_left;
    private RelativeLayout title;
    /**
     * Stays null until initData gets ret == 0; the reboot prompt and the detail button both check
     * it before use.
     */
    private com.pelrora.bean.SimInfo.Sim simInfo;
    private ImageView iv_right;
    private TextView title_set_traffic_value;
    private TextView traffic_title;
    private TextView msg_restart;
    /**
     * Built once in iniDialog and reused; changeStatus dismisses it whenever a request starts.
     */
    private Dialog dialogInput;
    private TextView title_name;
    private TextView sim_note;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_query);
        uid = getIntent().getStringExtra("uid");
        devicePass = getIntent().getStringExtra("devicePass");
        initView();
        // The dialog must exist before any click can reach set_traffic_value or changeStatus,
        // since both use dialogInput without a null check.
        iniDialog();
        initData();
    }

    private void initView() {
        title = findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        set_traffic_value = findViewById(R.id.set_traffic_value);
        set_traffic_value.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        swWarn = findViewById(R.id.iv_traffic_warming);
        traffic_title = findViewById(R.id.simqury_title_name);
        traffic_title.setText(LanguageUtil.getInstance().getString("sim_set"));
        title_name.setText(LanguageUtil.getInstance().getString("sim_set"));
        swWarn.setTitle(LanguageUtil.getInstance().getString("traffic_warning"));
        title_set_traffic_value = findViewById(R.id.set_traffic_value_title);
        traffic_num = findViewById(R.id.traffic_num);
        traffic_query = findViewById(R.id.traffic_query);
        traffic_query.setOnClickListener(this);
        msg_restart = findViewById(R.id.msg_restart);
        sim_note = findViewById(R.id.simqury_note);

        title_set_traffic_value.setText(LanguageUtil.getInstance().getString("traffic_warning_set"));
        traffic_query.setText(LanguageUtil.getInstance().getString("traffic_query"));
        msg_restart.setText(LanguageUtil.getInstance().getString("msg_restart"));
        sim_note.setText(LanguageUtil.getInstance().getString("sim_note"));

        msg_restart.setOnClickListener(this);
        // The switch does not toggle itself; setShakeSoundState flips it by hand and then saves
        // the new state.
        swWarn.setOnClickListener(v -> setShakeSoundState());
    }

    /**
     * Flips the switch and the threshold row's enabled look first, then sends the new state with
     * the current threshold. The "MB" suffix is stripped, so a label of "500MB" is sent as "500".
     */
    private void setShakeSoundState() {
        if (swWarn.getSwitchState()) {
            setTrafficColor(false);
            swWarn.openOrClose(false);
        } else {
            setTrafficColor(true);
            swWarn.openOrClose(true);
        }
        // Case trace: an empty label with the switch now on shows the prompt and sends nothing,
        // while an empty label with the switch now off still sends "" as the threshold.
        if (traffic_num.getText().length() != 0 || !swWarn.getSwitchState()) {
            changeStatus(traffic_num.getText().toString().replace("MB",""));
        }else {
            Toast.makeText(this, LanguageUtil.getInstance().getString("please_input"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.set_traffic_value:
                dialogInput.show();
                break;
            case R.id.msg_restart:
                // Negative SMS counts are clamped to 0, and the count is also 0 when the SIM info
                // never loaded; the number replaces "X" in the prompt text.
                final int count = simInfo != null ? Math.max(simInfo.smsNum, 0) : 0;
                // Cancel only closes the prompt; OK closes it and then starts the reboot SMS
                // request.
                DialogUtils.creatDialog_twoButton(CameraSimCardQuery.this, "", LanguageUtil.getInstance().getString("sim_prompt").replace("X", "" + count), LanguageUtil.getInstance().getString("public_cancel"), LanguageUtil.getInstance().getString("public_OK"), v1 -> DialogUtils.stopDialog_twoButton(), v1 -> {
                    DialogUtils.stopDialog_twoButton();
                    senSms();
                });
                break;
            case R.id.traffic_query:
                // The detail screen reads the Sim fields without null checks, so it is not opened
                // until initData has stored a record.
                if (simInfo == null) {
                    return;
                }
                Intent intent = new Intent(this, CameraSimInfoActivity.class);
                // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // CameraSimInfoActivity reads this back with getParcelableExtra under the same
                // "info" key.
                intent.putExtra("info", simInfo);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
        }
    }

    /**
     * true gives the threshold row its normal colour and enables it; false greys it out and
     * disables it, so the input dialog cannot be opened from it.
     */
    private void setTrafficColor(boolean bool) {
        if (bool) {
            title_set_traffic_value.setTextColor(ContextCompat.getColor(this, R.color.set_function_text_color));
            traffic_num.setTextColor(ContextCompat.getColor(this, R.color.set_function_text_color));
            set_traffic_value.setEnabled(true);
        } else {
            title_set_traffic_value.setTextColor(ContextCompat.getColor(this, R.color.set_small_title_text_color));
            traffic_num.setTextColor(ContextCompat.getColor(this, R.color.set_small_title_text_color));
            set_traffic_value.setEnabled(false);
        }
    }

    private void initData() {
        // When the network is unavailable nothing is requested and no message is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            DialogUtils.creatLoadingDialog2(this);
            // map runs the blocking fetch on the io scheduler; the subscriber runs on the main
            // thread, so it can touch views.
            Observable.just(uid)
                    .map(uid -> HttpConnectUtilV2.getSimInfo(uid, devicePass))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(string -> {
                        // An empty response shows the load-failed toast; a parsed response with
                        // nonzero ret shows the text from codeToString.
                        if (!TextUtils.isEmpty(string)) {
                            final SimInfo simInfo = new Gson().fromJson(string, SimInfo.class);
                            if (simInfo.ret == 0) {
                                if (simInfo.arr.warnInfo.isWarn == 1) {
                                    // The threshold row is enabled in both branches; only the
                                    // switch follows isWarn, on when it equals 1.
                                    setTrafficColor(true);
                                    swWarn.openOrClose(true);
                                } else {
                                    setTrafficColor(true);
                                    swWarn.openOrClose(false);
                                }
                                // The "MB" added here is what setShakeSoundState removes before
                                // resending the value.
                                traffic_num.setText(simInfo.arr.warnInfo.warmPoint + "MB");
                                // Only the nested Sim is kept; the warning info is already
                                // reflected in the switch and label.
                                this.simInfo = simInfo.arr.simInfo;
                            } else {
                                DialogUtils.showToast(this, 1, codeToString(simInfo.ret));
                            }
                        } else {
                            DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("sim_info_load_failed_constantLanguage"));
                        }
                        // On the success path the loading dialog closes after the result is
                        // handled; the error handler closes it first.
                        DialogUtils.stopLoadingDialog2();
                    }, throwable -> {
                        DialogUtils.stopLoadingDialog2();
                        DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("network_error"));
                    });
        }
    }

    /**
     * Sends the "REBOOT" command through the SIM's SMS channel. A code of 0 means success; any
     * other code is shown through codeToString.
     */
    private void senSms() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            DialogUtils.creatLoadingTextDialog2(this, LanguageUtil.getInstance().getString("sending"));
            Observable.just(uid)
                    .map(uid -> HttpConnectUtilV2.sendSms(uid, devicePass, "REBOOT"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(string -> {
                        // The raw response goes straight to getCodeByParseResult with no
                        // empty-string check.
                        int code = HttpConnectUtilV2.getCodeByParseResult(string);
                        if (code == 0) {
                            DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("sim_send_success"));
                        } else {
                            DialogUtils.showToast(this, 1, codeToString(code));
                        }
                        DialogUtils.stopLoadingDialog2();
                    }, throwable -> {
                        DialogUtils.stopLoadingDialog2();
                        DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("network_error"));
                    });
        }
    }

    /**
     * Saves the switch state as 1 or 0 together with the threshold text. The input dialog is
     * closed first so it does not stay over the loading dialog. When offline, it shows a
     * one-button dialog rather than a toast.
     */
    private void changeStatus(String trafficValue) {
        if (dialogInput.isShowing()) {
            dialogInput.dismiss();
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            DialogUtils.creatLoadingDialog2(this);
            Observable.just(uid)
                    .map(uid -> HttpConnectUtilV2.createWarnInfo(uid, devicePass, swWarn.getSwitchState() ? 1 : 0, trafficValue))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(string -> {
                        if (!TextUtils.isEmpty(string)) {
                            int code = HttpConnectUtilV2.getCodeByParseResult(string);
                            if (code == 0) {
                                // The label is changed only after the server returns 0, so a
                                // failed save leaves the old threshold showing.
                                traffic_num.setText(trafficValue + "MB");
                                DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("setting_success"));
                            } else {
                                DialogUtils.showToast(this, 1, codeToString(code));
                            }
                        } else {
                            // An empty response is shown as a network error dialog, not as a
                            // toast.
                            showDialog(this, LanguageUtil.getInstance().getString("network_error"));
                        }
                        DialogUtils.stopLoadingDialog2();
                    }, throwable -> {
                        DialogUtils.stopLoadingDialog2();
                        DialogUtils.showToast(this, 1, LanguageUtil.getInstance().getString("network_error"));
                    });
        } else {
            showDialog(this, LanguageUtil.getInstance().getString("network_error"));
        }
    }

    /**
     * Closes any loading dialog first. It skips the dialog once the activity is destroyed, because
     * a dialog cannot be shown on a finished window.
     */
    private void showDialog(Activity activity, String content) {
        DialogUtils.stopLoadingDialog2();
        if (!isDestroyed()) {
            DialogUtils.creatDialog_oneButton(activity, content, LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.stopDialog_oneButton();
                }
            });
        }
    }

    /**
     * Builds the threshold input dialog once: localized labels, OK and Cancel handlers, and a
     * centred window 80% of the screen width.
     */
    private void iniDialog() {
        dialogInput = new Dialog(this, R.style.mydialog);
        dialogInput.setContentView(R.layout.dialog_input);
        dialogInput.setCancelable(true);
        dialogInput.setCanceledOnTouchOutside(true);
        dialogInput.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        EditText editText = dialogInput.findViewById(R.id.et_input);
        TextView dialogTitle = dialogInput.findViewById(R.id.dialog_title);
        Button btnCancel = dialogInput.findViewById(R.id.btncancel);
        Button btnOk = dialogInput.findViewById(R.id.btnok);
        btnCancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        btnOk.setText(LanguageUtil.getInstance().getString("public_OK"));
        dialogTitle.setText(LanguageUtil.getInstance().getString("traffic_warning_set"));
        btnOk.setOnClickListener(v -> {
            // An empty field is rejected only while the switch is on; with the switch off, OK
            // sends an empty threshold.
            if (editText.getText().length() <= 0 && swWarn.getSwitchState()) {
                Toast.makeText(this, LanguageUtil.getInstance().getString("sim_warn_value_hint_constantLanguage"), Toast.LENGTH_LONG).show();
                return;
            }
            // The entered text is sent unchanged; changeStatus dismisses the dialog.
            changeStatus(editText.getText().toString());
        });
        // Cancel only hides the dialog and sends nothing.
        btnCancel.setOnClickListener(v -> dialogInput.dismiss());


        Window dialogWindow = dialogInput.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Example: a 1080-pixel-wide screen gives a dialog 864 pixels wide.
        lp.width = (int) (0.8 * screenWidth);
        lp.alpha = 1.0f; // 透明度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Maps server result codes from the SIM requests to localized messages. Codes 1101 to 1105 and
     * 1201 to 1202 have their own text; any other code falls back to the load-failed message.
     */
    private String codeToString(final int code) {
        switch (code) {
            case 1103:
                return LanguageUtil.getInstance().getString("sim_sended_msg_to_limit_constantLanguage");
            case 1104:
                return LanguageUtil.getInstance().getString("sim_sended_failed_constantLanguage");
            case 1105:
                return LanguageUtil.getInstance().getString("sim_not_exist_constantLanguage");
            case 1101:
                return LanguageUtil.getInstance().getString("sim_not_update_iccid_constantLanguage");
            case 1102:
                return LanguageUtil.getInstance().getString("sim_balance_not_enough_constantLanguage");
            case 1201:
                return LanguageUtil.getInstance().getString("sim_create_warninfo_failed_constantLanguage");
            case 1202:
                return LanguageUtil.getInstance().getString("sim_device_noticice_not_no_constantLanguage");
            default:
                return LanguageUtil.getInstance().getString("sim_info_load_failed_constantLanguage");
        }
    }
}
