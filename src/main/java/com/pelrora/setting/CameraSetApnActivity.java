/*
 * Collects cellular APN settings for a camera being added and passes them on to the QR animation
 * step. onCreate builds the rows with localized labels and placeholder values, then routes every
 * row and both title controls to one onClick, then reads the device extras. Tapping a row opens
 * either a free-text dialog or a single-choice list dialog, and each one writes its result back
 * into that row through setValues. Saving turns rows still showing the "not set" placeholder into
 * empty strings, bundles them with the device extras, starts AddCameraQRAnimationActivity and
 * finishes. The left icon and the back key ask for confirmation before returning to MainActivity.
 */
package com.pelrora.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.adapter.ApnSingleChoiceDialogAdapter;
import com.pelrora.addcamera.camera.AddCameraQRAnimationActivity;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.ApnItemView;

/**
 * The activity is its own click listener, so onClick receives clicks from the title controls and
 * all twenty rows and tells them apart by view id.
 */
public class CameraSetApnActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout title;
    private TextView title_name, tv_right;
    private ImageView iv_left;

    /**
     * Each row pairs a label, read with getName and used as the dialog title, with a value written
     * by setValues and read with getValues when saving.
     */
    private ApnItemView apn_name, apn_apn, apn_type, apn_proxy,
            apn_port, apn_user_name, apn_password, apn_server, apn_mmsc, apn_mms_proxy,
            apn_mms_port, apn_mcc, apn_mnc, apn_authentication_type, apn_protocol,
            apn_roaming_protocol, apn_start_stop, apn_carrying_system, apn_mvno_type, apn_mvno_values;

    /**
     * The input, choice and alert dialogs all share this field, and each show method replaces it.
     * The button listeners dismiss through the field, so it must still point at their own dialog
     * when they are clicked.
     */
    private Dialog mDialog;
    /**
     * Holds the current pick of the open choice dialog. It starts at the first item, changes on
     * each tap and is written to the row only on OK.
     */
    private String selectedValues;

    /**
     * These three values come from the launching intent and are written back under the same keys
     * in nextStep.
     */
    private String mDev_UID;
    private String mDev_IMEI;
    private String mAddWay;
    /**
     * The authentication and bearer option strings are fixed and not localized, unlike the "none"
     * and "unspecified" options placed beside them.
     */
    private static final String PAP = "PAP";
    private static final String CHAP = "CHAP";
    private static final String PAPOrCHAP = "PAP/CHAP";
    private static final String LTE = "LTE";
    private static final String eHRPD = "eHRPD";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must run before initEvent because initEvent attaches
        // listeners to the fields initView assigns. initData only reads extras.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_camera_apn);
        initView();
        initEvent();
        initData();
    }

    /**
     * If the intent has no extras, the three fields stay null and nextStep forwards nulls under
     * those keys.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            mDev_UID = bundle.getString("dev_uid");
            mDev_IMEI = bundle.getString("dev_imei");
            mAddWay = bundle.getString("add_way");
        }
    }

    /**
     * Sets the starting row values. nextStep treats a row as empty when its value equals the
     * localized "not_set" string, so the placeholders here must come from that same key.
     */
    @SuppressLint("SetTextI18n")
    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("modify_access_port"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.white));
        tv_right.setText(LanguageUtil.getInstance().getString("public_save"));

        apn_name = (ApnItemView) findViewById(R.id.apn_name);
        apn_apn = (ApnItemView) findViewById(R.id.apn_apn);
        apn_type = (ApnItemView) findViewById(R.id.apn_type);
        apn_proxy = (ApnItemView) findViewById(R.id.apn_proxy);
        apn_port = (ApnItemView) findViewById(R.id.apn_port);
        apn_user_name = (ApnItemView) findViewById(R.id.apn_user_name);
        apn_password = (ApnItemView) findViewById(R.id.apn_password);
        apn_server = (ApnItemView) findViewById(R.id.apn_server);
        apn_mmsc = (ApnItemView) findViewById(R.id.apn_mmsc);
        apn_mms_proxy = (ApnItemView) findViewById(R.id.apn_mms_proxy);
        apn_mms_port = (ApnItemView) findViewById(R.id.apn_mms_port);
        apn_mcc = (ApnItemView) findViewById(R.id.apn_mcc);
        apn_mnc = (ApnItemView) findViewById(R.id.apn_mnc);
        apn_authentication_type = (ApnItemView) findViewById(R.id.apn_authentication_type);
        apn_protocol = (ApnItemView) findViewById(R.id.apn_protocol);
        apn_roaming_protocol = (ApnItemView) findViewById(R.id.apn_roaming_protocol);
        apn_start_stop = (ApnItemView) findViewById(R.id.apn_start_stop);
        apn_carrying_system = (ApnItemView) findViewById(R.id.apn_carrying_system);
        apn_mvno_type = (ApnItemView) findViewById(R.id.apn_mvno_type);
        apn_mvno_values = (ApnItemView) findViewById(R.id.apn_mvno_values);

        apn_name.setText(LanguageUtil.getInstance().getString("hotspot_name")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_apn.setText("APN",LanguageUtil.getInstance().getString("not_set"));
        // The type row starts at the literal "default", which nextStep turns into an empty "type"
        // extra.
        apn_type.setText(LanguageUtil.getInstance().getString("APN_type")
                ,"default");
        apn_proxy.setText(LanguageUtil.getInstance().getString("public_proxy")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_port.setText(LanguageUtil.getInstance().getString("public_port")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_user_name.setText(LanguageUtil.getInstance().getString("user_name")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_password.setText(LanguageUtil.getInstance().getString("public_password")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_server.setText(LanguageUtil.getInstance().getString("public_server")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_mmsc.setText("MMSC",LanguageUtil.getInstance().getString("not_set"));
        apn_mms_proxy.setText(LanguageUtil.getInstance().getString("MMS_proxy")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_mms_port.setText(LanguageUtil.getInstance().getString("MMS_port")
                ,LanguageUtil.getInstance().getString("not_set"));
        apn_mcc.setText("MCC", LanguageUtil.getInstance().getString("not_set"));
        apn_mnc.setText("MNC", LanguageUtil.getInstance().getString("not_set"));
        apn_authentication_type.setText(LanguageUtil.getInstance().getString("authentication_type")
                ,LanguageUtil.getInstance().getString("not_set"));
        // Both protocol rows start at the literal "IPV4" and take their choices from the same
        // string array in onClick.
        apn_protocol.setText(LanguageUtil.getInstance().getString("APN_protocol")
                ,"IPV4");
        apn_roaming_protocol.setText(LanguageUtil.getInstance().getString("APN_roam_protocol")
                ,"IPV4");
        apn_start_stop.setText(LanguageUtil.getInstance().getString("APN_switch")
                ,LanguageUtil.getInstance().getString("unspecified"));
        apn_carrying_system.setText(LanguageUtil.getInstance().getString("bearer_system")
                ,LanguageUtil.getInstance().getString("unspecified"));
        apn_mvno_type.setText(LanguageUtil.getInstance().getString("MVNO_type")
                ,LanguageUtil.getInstance().getString("public_none"));
        apn_mvno_values.setText(LanguageUtil.getInstance().getString("MVNO_value")
                ,LanguageUtil.getInstance().getString("not_set"));
    }

    /**
     * Registers this activity as the click listener on both title controls and on all twenty rows,
     * so a new row also needs a case in onClick.
     */
    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        apn_name.setOnClickListener(this);
        apn_apn.setOnClickListener(this);
        apn_type.setOnClickListener(this);
        apn_proxy.setOnClickListener(this);
        apn_port.setOnClickListener(this);
        apn_user_name.setOnClickListener(this);
        apn_password.setOnClickListener(this);
        apn_server.setOnClickListener(this);
        apn_mmsc.setOnClickListener(this);
        apn_mms_proxy.setOnClickListener(this);
        apn_mms_port.setOnClickListener(this);
        apn_mcc.setOnClickListener(this);
        apn_mnc.setOnClickListener(this);
        apn_authentication_type.setOnClickListener(this);
        apn_protocol.setOnClickListener(this);
        apn_roaming_protocol.setOnClickListener(this);
        apn_start_stop.setOnClickListener(this);
        apn_carrying_system.setOnClickListener(this);
        apn_mvno_type.setOnClickListener(this);
        apn_mvno_values.setOnClickListener(this);
    }

    /**
     * Rows with fixed options open the choice dialog. Type and the two protocols read their
     * options from array resources, while authentication and bearer build theirs inline. Every
     * other row opens the text input dialog.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        Resources res = getResources();
        switch (view.getId()) {
            case R.id.iv_left:
                goBack();
                break;
            case R.id.tv_right:
                nextStep();
                break;
            case R.id.apn_name:
                showInputDialog(apn_name.getName(), apn_name);
                break;
            case R.id.apn_apn:
                showInputDialog(apn_apn.getName(), apn_apn);
                break;
            case R.id.apn_type:
                showChoiceDialog(apn_type.getName(), res.getStringArray(R.array.APN_type_item), apn_type);
                break;
            case R.id.apn_protocol:
                showChoiceDialog(apn_protocol.getName(), res.getStringArray(R.array.APN_protocol_item), apn_protocol);
                break;
            case R.id.apn_roaming_protocol:
                showChoiceDialog(apn_roaming_protocol.getName(), res.getStringArray(R.array.APN_protocol_item), apn_roaming_protocol);
                break;
            case R.id.apn_proxy:
                showInputDialog(apn_proxy.getName(), apn_proxy);
                break;
            case R.id.apn_port:
                showInputDialog(apn_port.getName(), apn_port);
                break;
            case R.id.apn_user_name:
                showInputDialog(apn_user_name.getName(), apn_user_name);
                break;
            case R.id.apn_password:
                showInputDialog(apn_password.getName(), apn_password);
                break;
            case R.id.apn_server:
                showInputDialog(apn_server.getName(), apn_server);
                break;
            case R.id.apn_mmsc:
                showInputDialog(apn_mmsc.getName(), apn_mmsc);
                break;
            case R.id.apn_mms_proxy:
                showInputDialog(apn_mms_proxy.getName(), apn_mms_proxy);
                break;
            case R.id.apn_mms_port:
                showInputDialog(apn_mms_port.getName(), apn_mms_port);
                break;
            case R.id.apn_mcc:
                showInputDialog(apn_mcc.getName(), apn_mcc);
                break;
            case R.id.apn_mnc:
                showInputDialog(apn_mnc.getName(), apn_mnc);
                break;
            case R.id.apn_authentication_type:
                // The localized "none" comes first, so it is the preselected and default pick.
                showChoiceDialog(apn_authentication_type.getName(), new String[]{LanguageUtil.getInstance().getString("public_none"), PAP, CHAP, PAPOrCHAP}, apn_authentication_type);
                break;
            case R.id.apn_start_stop:
                // The switch row uses the free-text dialog, even though it starts at the localized
                // "unspecified".
                showInputDialog(apn_start_stop.getName(), apn_start_stop);
                break;
            case R.id.apn_carrying_system:
                showChoiceDialog(apn_carrying_system.getName(), new String[]{LTE, eHRPD, LanguageUtil.getInstance().getString("unspecified")}, apn_carrying_system);
                break;
            case R.id.apn_mvno_type:
                showInputDialog(apn_mvno_type.getName(), apn_mvno_type);
                break;
            case R.id.apn_mvno_values:
                showInputDialog(apn_mvno_values.getName(), apn_mvno_values);
                break;
        }
    }

    /**
     * Reuses the launching extras bundle, so any other incoming extras pass through unchanged, and
     * overwrites the keys below. Authentication type, the two protocols, the switch, the bearer
     * and both MVNO rows are not written into the bundle.
     */
    private void nextStep() {
        Resources res = getResources();
        String not_set = LanguageUtil.getInstance().getString("not_set");
        Intent intent = new Intent();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("dev_uid", mDev_UID);
        bundle.putString("dev_imei", mDev_IMEI);
        bundle.putString("add_way", mAddWay);
        // A value is sent as "" when it equals the placeholder, and this includes typed text that
        // happens to match it. Calling equals on getValues() assumes each row returns a non-null
        // value.
        bundle.putString("name", apn_name.getValues().equals(not_set) ? "" : apn_name.getValues());
        bundle.putString("apn", apn_apn.getValues().equals(not_set) ? "" : apn_apn.getValues());
        bundle.putString("proxy", apn_proxy.getValues().equals(not_set) ? "" : apn_proxy.getValues());
        bundle.putString("port", apn_port.getValues().equals(not_set) ? "" : apn_port.getValues());
        bundle.putString("user", apn_user_name.getValues().equals(not_set) ? "" : apn_user_name.getValues());
        bundle.putString("server", apn_server.getValues().equals(not_set) ? "" : apn_server.getValues());
        bundle.putString("password", apn_password.getValues().equals(not_set) ? "" : apn_password.getValues());
        bundle.putString("mmsc", apn_mmsc.getValues().equals(not_set) ? "" : apn_mmsc.getValues());
        // mcc and mnc are computed separately so they can be joined for "numeric". For example,
        // MCC "460" and MNC "01" give "46001". If MCC is still "not set", numeric is just the MNC.
        String mnc = apn_mnc.getValues().equals(not_set) ? "" : apn_mnc.getValues();
        String mcc = apn_mcc.getValues().equals(not_set) ? "" : apn_mcc.getValues();
        bundle.putString("mnc", apn_mnc.getValues().equals(not_set) ? "" : apn_mnc.getValues());
        bundle.putString("mcc", apn_mcc.getValues().equals(not_set) ? "" : apn_mcc.getValues());
        bundle.putString("mmsproxy", apn_mms_proxy.getValues().equals(not_set) ? "" : apn_mms_proxy.getValues());
        bundle.putString("mmsport", apn_mms_port.getValues().equals(not_set) ? "" : apn_mms_port.getValues());
        // numeric operator id is MCC followed by MNC
        bundle.putString("numeric", mcc + mnc);
        // "default" maps to "", so a type left untouched sends an empty type.
        bundle.putString("type", apn_type.getValues().equals("default") ? "" : apn_type.getValues());
        intent.putExtras(bundle);
        // The flag is added after putExtras and goes into the same extras, letting the next screen
        // tell that it was reached from here.
        intent.putExtra("isFromApnSet",true);
        intent.setClass(this, AddCameraQRAnimationActivity.class);
        // REORDER_TO_FRONT brings an existing AddCameraQRAnimationActivity instance to the front
        // instead of stacking a new one, and that instance then gets this intent through
        // onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        AnimationUtils.animationRunIn(this);
        // Finishing removes this screen, so going back from the next screen does not return here.
        finish();
    }

    /**
     * Shows a message-only dialog with the localized "name_not_null" text and one OK button that
     * dismisses it. Outside touches do not close it, but the back key does.
     */
    private void showAlertDialog() {
        mDialog = new Dialog(this, R.style.mydialog);
        mDialog.setContentView(R.layout.dialog_apn_set_alert);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView tv_info = (TextView) mDialog.findViewById(R.id.dialog_apn_set_alert_tv);
        tv_info.setText(LanguageUtil.getInstance().getString("name_not_null"));
        tv_info.setTextColor(getResources().getColor(com.weldalia.tcpp.R.color.black));
        Button btn = (Button) mDialog.findViewById(R.id.dialog_apn_set_alert_btn);
        btn.setText(LanguageUtil.getInstance().getString("public_OK"));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        // The dialog takes 80% of the screen width; on a screen 1080 px wide, lp.width is 864.
        lp.width = (int) (width * 0.8);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void showInputDialog(String title, ApnItemView view) {
        final ApnItemView mApnView = view;
        final String mTitle = title;
        mDialog = new Dialog(CameraSetApnActivity.this, R.style.mydialog);
        mDialog.setContentView(R.layout.dialog_editpwd);
        TextView middleTv = (TextView) mDialog.findViewById(R.id.tv_remind);
        middleTv.setText(LanguageUtil.getInstance().getString("show_password"));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        // Text and choice dialogs take 72% of the width; 1080 × 0.72 = 777.6, which the int cast
        // cuts to 777.
        lp.width = (int) (width * 0.72);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);

        TextView tv_title = (TextView) mDialog.findViewById(R.id.dialog_title);
        tv_title.setText(mTitle);
        tv_title.getPaint().setFakeBoldText(true);
        final EditText edit = (EditText) mDialog.findViewById(R.id.et_input);
        final boolean needCheck = false;
        /* hide the show-password checkbox row */
        final LinearLayout ll_check_pass = (LinearLayout) mDialog.findViewById(R.id.check_pass);
        ll_check_pass.setVisibility(View.GONE);

        Button ok = (Button) mDialog.findViewById(R.id.btnok);
        Button cancel = (Button) mDialog.findViewById(R.id.btncancel);
        ok.setText(LanguageUtil.getInstance().getString("public_OK"));
        cancel.setText(LanguageUtil.getInstance().getString("public_close"));
        edit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        edit.setHintTextColor(getResources().getColor(R.color.set_delete_edit_hint_text_color));
        // The hint is the localized "public_input" text joined directly to the row title with no
        // separator, for example "public_input" text plus "APN".
        edit.setHint(LanguageUtil.getInstance().getString("public_input") + mTitle);

        cancel.getPaint().setFakeBoldText(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!needCheck) {
                    // The trimmed text is stored even when empty, so clearing a field leaves "" in
                    // the row instead of the placeholder, and nextStep sends "" either way. For
                    // example, "  cmnet " is stored as "cmnet".
                    String input = edit.getText().toString().trim();
                    mApnView.setValues(input);
                }
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needRedDel = false;
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * The adapter starts with index 0 selected, matching selectedValues = items[0], so pressing OK
     * without a tap writes the first option. items must not be empty, or items[0] throws. This
     * dialog uses the default dialog theme, not R.style.mydialog.
     */
    private void showChoiceDialog(String title, String[] items, ApnItemView view) {
        final ApnItemView mApnView = view;
        selectedValues = null;
        selectedValues = items[0];

        mDialog = new Dialog(this);
        View dialogView = View.inflate(this, R.layout.dialog_apn_single_choice, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.dialog_apn_choice_lv);
        final ApnSingleChoiceDialogAdapter adapter = new ApnSingleChoiceDialogAdapter(this, items, 0);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter moves the highlight, and the value is read back through the list's
                // adapter at the tapped position.
                adapter.setChoiceItem(position);
                selectedValues = (String) parent.getAdapter().getItem(position);
            }
        });
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;
        lp.width = (int) (width * 0.72);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);

        TextView tx_title = (TextView) mDialog.findViewById(R.id.dialog_title);
        tx_title.setText(title);
        tx_title.getPaint().setFakeBoldText(true);
        Button ok = (Button) mDialog.findViewById(R.id.btnok);
        ok.setText(LanguageUtil.getInstance().getString("public_OK"));
        Button cancel = (Button) mDialog.findViewById(R.id.btncancel);
        cancel.setText(LanguageUtil.getInstance().getString("public_cancel"));
        cancel.getPaint().setFakeBoldText(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips this line, so the row keeps its previous value. The next
                // showChoiceDialog resets selectedValues.
                mApnView.setValues(selectedValues);
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Shows a two-button confirmation. The "public_close" button only closes the prompt. The
     * "public_OK" button returns to MainActivity with REORDER_TO_FRONT and the run-out animation,
     * then finishes, and nothing entered here is forwarded.
     */
    private void goBack() {
        DialogUtils.creatDialog_twoButton(this, "",
                LanguageUtil.getInstance().getString("quit_device_config"),
                LanguageUtil.getInstance().getString("public_close")
                , LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        Intent intent = new Intent();
                        intent.setClass(CameraSetApnActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        AnimationUtils.animationRunOut(CameraSetApnActivity.this);
                        finish();
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is not called, so the confirmation from goBack replaces the
        // default back handling in super.onKeyDown. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
