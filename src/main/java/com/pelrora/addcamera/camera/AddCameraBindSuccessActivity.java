/*
 * Shows the screen that confirms a camera was bound, plays a success sound in Chinese or English,
 * and offers two exits: the more-settings link to the location screen, or the next button (and
 * back key) to the main screen. Before the next button leaves, it may look up dealer details for a
 * listed camera over HTTP on an IO thread. The result is cached in the "AppData" preferences so
 * that later taps skip the query. Every path to the main screen goes through startActivity(),
 * which closes the loading dialog, forwards the device extras and finishes this screen.
 */
package com.pelrora.addcamera.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvilix.camera.R;
import com.pelrora.Audio.AudioPlay;
import com.pelrora.bean.DealerInfoBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.main_function.MainActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 摄像机配置成功<br>
 * <br>
 * 增加完成摄像机配置成功后跳转更多页面
 *
 */
public class AddCameraBindSuccessActivity extends BaseActivity implements View.OnClickListener {

    public static String TAG = "AddCameraBindSuccessActivity";

    private Button bt_next;
    private ImageView iv_left;
    private TextView title_name;
    private TextView tv_right;

    private int number = 0;
    private String dev_uid;
    private String dev_imei;
    private String nick_name;
    private ImageView icon;
    private TextView tip;
    private String mAddWay;
    private boolean isAPDirectConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_bind_success);
        // initView must run first, because initEvents and initData use the views it looks up.
        initView();
        initEvents();
        initData();
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, the device fields stay null and isAPDirectConnection stays false.
        if (bundle != null) {
            dev_uid = bundle.getString("dev_uid");
            dev_imei = bundle.getString("dev_imei");
            mAddWay = bundle.getString("add_way");
            nick_name = bundle.getString("nick_name");
            isAPDirectConnection = bundle.getBoolean("isAPDirectConnection", false);
        }
        Log.i("AddCamera", "AddCameraBindSuccessActivity dev_uid:" + dev_uid + " ,mAddWay:" + mAddWay);
        tv_right.setVisibility(isAPDirectConnection ? View.GONE : View.VISIBLE);
        // waitConfigIcon is a drawable resource id chosen by the calling screen and is shown as
        // the device picture.
        int waitConfigIcon = getIntent().getExtras().getInt("waitConfigIcon");
        icon.setImageResource(waitConfigIcon);

        //播放配对成功提示音
        if (LanguageUtil.isChineseLanguage(this)) {
            AudioPlay.getInstance().StartAudio(this, R.raw.binding_successful_zh);
        } else {
            AudioPlay.getInstance().StartAudio(this, R.raw.binding_successful_en);
        }

        // This runs after the visibility set above, so an AP direct connection ends up INVISIBLE
        // rather than GONE and keeps its layout space; devices whose add_way is in the GM01N group
        // also lose the more-settings link here.
        if (DeviceTypeUtils.isContainInCameraGroupListGM01N(mAddWay) || isAPDirectConnection) {
            tv_right.setVisibility(View.INVISIBLE);
        }

        // The SD card note is hidden for add ways in the 168 group.
        if (DeviceTypeUtils.isContainInCameraGroupList168(mAddWay)) {
            tip.setVisibility(View.GONE);
        }
    }

    private void initEvents() {
        bt_next.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        // The back arrow is hidden; the back key is handled in onKeyDown instead.
        iv_left.setVisibility(View.INVISIBLE);
        iv_left.setImageResource(R.drawable.return_add_camera_btn_selector);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("bind_successful"));
        title_name.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));
        title_name.getPaint().setFakeBoldText(true);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(LanguageUtil.getInstance().getString("more_settings"));
        UIUtils.setTestSize(tv_right);
        tv_right.setTextColor(getResources().getColor(R.color.add_camera_title_text_color));

        icon = (ImageView) findViewById(com.weldalia.tcpp.R.id.icon);

        bt_next = (Button)findViewById(R.id.bt_next);
        bt_next.setText(LanguageUtil.getInstance().getString("start_using"));

        tip = (TextView)findViewById(R.id.tip);
        tip.setText(LanguageUtil.getInstance().getString("insert_SD_card_note"));

        // Styling depends on the LanguageType string resource: "121" gets the selector background,
        // a color state list and the base-color link, "122" only changes the button text color,
        // and other values keep the layout defaults.
        if (getString(R.string.LanguageType).equals("121")) {
            bt_next.setBackgroundResource(R.drawable.account_btn_bac_selector);
            bt_next.setTextColor(getResources().getColorStateList(R.color.common_btn_color_state));
            tv_right.setTextColor(getResources().getColor(R.color.app_base_color));
        } else if (getString(R.string.LanguageType).equals("122")) {
            bt_next.setTextColor(getResources().getColor(R.color.add_camera_button_test_color));
        }
    }

    @Override
    public void onClick(View view) {
        int index = view.getId();
        switch (index) {
            case R.id.bt_next:
                nextStep(number);
                break;
            case R.id.tv_right:
                OperateLog.i(TAG, "onClick()  tv_right");
                Intent intent = new Intent();
                // The location screen receives uid, IMEI and nickname only; add_way and the AP
                // flag are not passed on.
                intent.setClass(AddCameraBindSuccessActivity.this, AddCameraSelectLocationActivity.class);
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
                // one, and finish() drops this screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", dev_uid);
                bundle.putString("dev_imei", dev_imei);
                bundle.putString("nick_name", nick_name);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                AnimationUtils.animationRunIn(this);
                break;
        }
    }

    private void nextStep(int numberStep) {
        // The default is "", so the lookup runs only while no dealer name has been stored; a
        // stored "unregistered" also counts as known and skips it.
        String dealer = (String)SharedPreferencesUtil.getData(this, "AppData", "dealerName", "");
        if(!TextUtils.isEmpty(dealer) || isAPDirectConnection) {
            startActivity();
            return;
        }

        // With no cameras in the list there is nothing to query, so the user goes straight to the
        // main screen.
        int size = DeviceListsManager.getCameraList().size();
        if (size <= 0) {
            startActivity();
            return;
        }
        List<MyCamera> list = DeviceListsManager.getCameraList();
        MyCamera myCamera = null;
        // When there are at least two cameras, the second-to-last one is used; otherwise the only
        // one is used. For example, size 3 gives index 1 and size 1 gives index 0.
        if(size >= 2){
            myCamera = list.get(size - 2);
        }else{
            myCamera = list.get(size - 1);
        }

        // The product id is the IMEI; without one it is the UID plus "0" plus the device type when
        // that type is under three characters. For example, UID "ABC" with type "12" gives
        // "ABC012".
        String pid = myCamera.getImei();
        if (TextUtils.isEmpty(pid)) {
            pid = myCamera.getUID();
            if (myCamera.getDeviceType().length() < 3) {
                pid = pid + "0" + myCamera.getDeviceType();
            }
        }

        AppLogger.i("经销商查询 uid："+  pid);
        // If no id can be built, the method returns without navigating and the user stays on this
        // screen.
        if(TextUtils.isEmpty(pid))
            return;

        // startActivity() closes this dialog on every outcome of the request below.
        DialogUtils.creatLoadingDialog2(this);

        // getDealerInfo runs on the IO scheduler, and the reply is handled back on the main
        // thread, where views and preferences are used.
        Observable.just(pid)
                .map(productId -> HttpConnectUtilV2.getDealerInfo(productId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if(!TextUtils.isEmpty(result)){

                        Gson gson = new Gson();
                        DealerInfoBean bean = gson.fromJson(result, DealerInfoBean.class);
                        // ret 0 stores the dealer name and email; an empty name is stored as
                        // "unregistered" in both keys, so the next visit skips the lookup.
                        if (bean.ret == 0) {
                            String dealerName = bean.arr.dealerName;
                            String dealerEmail = bean.arr.email;
                            if(TextUtils.isEmpty(dealerName)){
                                dealerName = "unregistered";
                                dealerEmail = "unregistered";
                            }
                            SharedPreferencesUtil.saveData(this, "AppData", "dealerName", dealerName);
                            SharedPreferencesUtil.saveData(this, "AppData", "dealerEmail", dealerEmail);
                            startActivity();

                        }else if(bean.ret == 101 || bean.ret == 310){
                            SharedPreferencesUtil.saveData(this, "AppData", "dealerName", "unregistered");
                            SharedPreferencesUtil.saveData(this, "AppData", "dealerEmail", "unregistered");
                            startActivity();

                        }else{
                            startActivity();
                        }
                    }else{
                        startActivity();
                    }
                }, error -> {
                    startActivity();
                });
    }

    /** 返回键直接进入主界面 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the main screen like the next button, but without the dealer
        // lookup.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OperateLog.i(TAG, "KeyEvent.KEYCODE_BACK");
            startActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startActivity() {
        // Closes the loading dialog that nextStep may have opened, since this is the single exit
        // after the request.
        DialogUtils.stopLoadingDialog2();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", dev_uid);
        bundle.putString("dev_imei", dev_imei);
        bundle.putString("nick_name", nick_name);
        Intent intent = new Intent();
        // The main screen is launched with isFromAddCameraSuccess set to true and the device
        // extras, then this screen finishes.
        intent.putExtra("isFromAddCameraSuccess", true);
        intent.setClass(AddCameraBindSuccessActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
        MainActivity.isEnterApp = true;

        finish();
        AnimationUtils.animationRunIn(AddCameraBindSuccessActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i(TAG, "onDestroy()");
        // Stops the success sound started in initData, so it does not keep playing after the
        // screen closes.
        AudioPlay.getInstance().StopAudio();
    }

}
