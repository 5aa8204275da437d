package com.pelrora.setting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.SettingItemSwitchView;
import com.pelrora.view.SettingItemView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraSetHotspotActivity extends BaseFragmentActivity implements OnClickListener, IRegisterIOTCListener {

    @BindView(R.id.root_hotspot)
    LinearLayout root_ll;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(com.weldalia.tcpp.R.id.title)
    RelativeLayout title;
    @BindView(R.id.title_name)
    TextView title_name;
    @BindView(R.id.set_hotspot_switch)
    SettingItemSwitchView set_hotspot_switch;
    @BindView(R.id.set_hotspot_name)
    SettingItemView set_hotspot_name;
    @BindView(R.id.set_hotspot_password)
    SettingItemView set_hotspot_password;
    @BindView(R.id.set_hotspot_security)
    SettingItemView set_hotspot_security;
    @BindView(R.id.set_hotspot_qr)
    SettingItemView set_hotspot_qr;
    @BindView(R.id.set_hotspot_connected)
    SettingItemView connected_device;
    @BindView(R.id.set_hotspot_blackList)
    SettingItemView set_hotspot_blackList;

    @BindView(R.id.tv_data_load_fail)
    TextView tv_data_load_fail;

    private boolean isFirstRequestDataFail = false;
    private String mUid;
    private MyCamera mCamera;
    private ReConnectDeviceThread reConnectDeviceThread;

    private Dialog editDialog;
    private String newSSID, newPassword;//要设置的热点信息
    private String mac_address;//需要添加或移除的设备的mac地址
    private String ssid;//获取到的热点的名称
    private String password;//获取到的热点的密码
    private int security;//热点加密类型，0x00:开放, 0x04:密码
    private int maxConnect;//最大连接数
    private int connected;//已连接数
    private int blackList_count;//黑名单最大个数
    public final int NETWORK_TYPE_WIFI = 1;

    private ArrayList<String> connected_Clients = new ArrayList<>();//已连接设备名称列表
    private ArrayList<String> blackList = new ArrayList<>();//将被拒绝的设备MAC地址列表

    private Runnable getDataTimeout = new Runnable() {

        @Override
        public void run() {
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetHotspotActivity.this, LanguageUtil.getInstance().getString("hotspot_information_pull_timeout"), Toast.LENGTH_SHORT).show();
            tv_data_load_fail.setVisibility(View.VISIBLE);
        }
    };

    private Runnable settingDataGetTimeout = new Runnable() {

        @Override
        public void run() {
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetHotspotActivity.this, LanguageUtil.getInstance().getString("timeout"), Toast.LENGTH_SHORT).show();
        }
    };

    private MyHandler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<CameraSetHotspotActivity> weakReference;

        public MyHandler(CameraSetHotspotActivity activity) {
            weakReference = new WeakReference<CameraSetHotspotActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraSetHotspotActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            final Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            int what = msg.what;
            switch (what) {
                case 4130:// 设置热点开关的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data.length > 0 && data[0] == 0) {
                        int enable = (int) SharedPreferencesUtil.getData(activity, activity.mUid, "hotspot_enable", 0);
                        if (enable == 1) {
                            activity.set_hotspot_switch.setRightIcon_src(R.drawable.switch_close_icon);
                            enable = 0;
                        } else {
                            activity.set_hotspot_switch.setRightIcon_src(R.drawable.switch_open_icon);
                            enable = 1;
                        }

                        SharedPreferencesUtil.saveData(activity, activity.mUid, "hotspot_enable", enable);
                        if ((int) SharedPreferencesUtil.getData(activity, activity.mUid, "on_3g", 0) == 0) {
                            if (activity.reConnectDeviceThread != null) {
                                activity.reConnectDeviceThread.isRun = false;
                                activity.reConnectDeviceThread.interrupt();
                                try {
                                    activity.reConnectDeviceThread.join();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                activity.reConnectDeviceThread = null;
                            }
                            DialogUtils.creatLoadingDialog2(activity);
                            activity.reconnectCamera();
                        }
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("setup_failed"));
                    }
                    break;
                case 4148:// 获取热点信息的返回
                    activity.handler.removeCallbacks(activity.getDataTimeout);
                    DialogUtils.stopLoadingDialog2();
                    Log.i("HotspotActivity", "返回数组的长度：" + (data == null ? -1 : data.length));
                    if (data != null && data.length > 0) {
                        activity.analyticalData(data);
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("hotspot_information_pull_failed"));
                    }
                    break;
                case 4132:// 设置热点名称的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data[0] == 0) {
                        activity.ssid = "" + activity.newSSID;
                        activity.set_hotspot_name.setPrompt(activity.ssid);
                    }
                    break;
                case 4136:// 设置热点密码的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data[0] == 0) {
                        activity.password = "" + activity.newPassword;
                        activity.set_hotspot_password.setPrompt(activity.password);
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("setup_failed"));
                    }
                    break;
                case 4134:// 设置热点加密方式的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data[0] == 0) {
                        int height = activity.set_hotspot_security.getMeasuredHeight();
                        if (activity.security == 0x00) {
                            activity.security = 0x04;
                            activity.set_hotspot_security.setPrompt(LanguageUtil.getInstance().getString("hotpot_security_password"));
                            AnimationUtils.viewShowAnimation(activity.set_hotspot_password, height);
                        } else {
                            activity.security = 0x00;
                            activity.set_hotspot_security.setPrompt(LanguageUtil.getInstance().getString("hotspot_security_open"));
                            AnimationUtils.viewHideAnimation(activity.set_hotspot_password, height);
                        }
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("setup_failed"));
                    }
                    break;
                case 4146:// 添加黑名单的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data[0] == 0) {
                        if (!activity.blackList.contains(activity.mac_address)) {
                            activity.blackList.add(activity.mac_address);
                        }
                        if (activity.connected_Clients.contains(activity.mac_address)) {
                            activity.connected_Clients.remove(activity.mac_address);
                        }
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(LanguageUtil.getInstance().getString("connected_device"));
                        Log.i("CameraSetHotspot", "设置黑名单的fragment：" + fragment);
                        if (fragment != null && fragment instanceof CameraSetHotspotFragment) {
                            ((CameraSetHotspotFragment) fragment).notifyDataSetChanged(activity.connected_Clients, activity.blackList);
                        }
                        activity.connected_device.setPrompt(activity.connected_Clients.size() + "");
                        activity.set_hotspot_blackList.setPrompt(activity.blackList.size() + "");
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("setup_failed"));
                    }
                    break;
                case 4150:// 移除黑名单的返回
                    activity.handler.removeCallbacks(activity.settingDataGetTimeout);
                    DialogUtils.stopLoadingDialog2();
                    if (data != null && data[0] == 0) {
                        if (activity.blackList.contains(activity.mac_address)) {
                            activity.blackList.remove(activity.mac_address);
                        }
                        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(LanguageUtil.getInstance().getString("black_list"));
                        Log.i("CameraSetHotspot", "Hotspot_blacklist设置黑名单的fragment：" + fragment);
                        if (fragment != null && fragment instanceof CameraSetHotspotFragment) {
                            ((CameraSetHotspotFragment) fragment).notifyDataSetChanged(activity.connected_Clients, activity.blackList);
                        }
                        activity.set_hotspot_blackList.setPrompt(activity.blackList.size() + "");
                    } else {
                        DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("setup_failed"));
                    }
                    break;
                case 192:
                    DialogUtils.stopLoadingDialog2();
                    DialogUtils.showToast(activity, 0, LanguageUtil.getInstance().getString("home_offline"));
                    break;
                case 193:
                    DialogUtils.stopLoadingDialog2();

                    if (activity.isFirstRequestDataFail) {
                        activity.isFirstRequestDataFail = false;
                        if (activity.mCamera != null)
                            activity.mCamera.sendIOCtrl(0, 4147,
                                    new byte[4]);
                        activity.handler.postDelayed(activity.getDataTimeout, 15000);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_move_hotspot);
        ButterKnife.bind(this);
        initView();
        initDate();
        initEvent();
    }

    private void initView() {
        root_ll.setVisibility(View.GONE);
        title.setBackgroundColor(getResources().getColor(
                R.color.app_base_color));
        title_name.setText(LanguageUtil.getInstance().getString("hotspot_setting"));
        title_name.setTextColor(getResources().getColor(
                R.color.tab_title_text_color));
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right.setVisibility(View.INVISIBLE);
        set_hotspot_switch.setTitle(LanguageUtil.getInstance().getString("public_hotspot"));
        set_hotspot_name.setTitle(LanguageUtil.getInstance().getString("hotspot_name"));
        set_hotspot_security.setTitle(LanguageUtil.getInstance().getString("hotspot_security"));
        set_hotspot_password.setTitle(LanguageUtil.getInstance().getString("public_password"));
        connected_device.setTitle(LanguageUtil.getInstance().getString("connected_device"));
        set_hotspot_blackList.setTitle(LanguageUtil.getInstance().getString("black_list"));
        tv_data_load_fail.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
    }

    private void initDate() {
        mUid = getIntent().getStringExtra("uid");
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            String uid = camera.getUID();
            if (uid.length() >= 20 && uid.substring(0, 20).equals(mUid.substring(0, 20))) {
                mCamera = camera;
                this.mCamera.registerIOTCListener(this);
                break;
            }
        }
        if (mCamera != null) {
            if (mCamera.Online) {// 在线发送获取热点信息的IO命令
                // 获取热点状态IO命令
                mCamera.sendIOCtrl(0, 4147,
                        new byte[4]);
                handler.postDelayed(getDataTimeout, 15 * 1000);
                DialogUtils.creatLoadingDialog2(this);
            } else {
                isFirstRequestDataFail = true;
                DialogUtils.creatLoadingDialog2(this);
                reconnectCamera();
                return;
            }
        }

        int hubStatus = (Integer) SharedPreferencesUtil.getData(this, mUid, "hotspot_enable",
                0);
        if (hubStatus == 1) {
            set_hotspot_switch.setRightIcon_src(R.drawable.switch_open_icon);
        } else {
            set_hotspot_switch.setRightIcon_src(R.drawable.switch_close_icon);
        }
    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        set_hotspot_name.setOnClickListener(this);
        set_hotspot_password.setOnClickListener(this);
        set_hotspot_qr.setOnClickListener(this);
        set_hotspot_security.setOnClickListener(this);
        set_hotspot_switch.setOnClickListener(this);
        set_hotspot_blackList.setOnClickListener(this);
        connected_device.setOnClickListener(this);
        tv_data_load_fail.setOnClickListener(this);
    }

    @Override
    public void onClick(View mView) {
        Fragment fragment;
        int status;
        switch (mView.getId()) {
            case R.id.iv_left:
                this.finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.set_hotspot_name:
                showEditPopWindows(true);
                break;
            case R.id.set_hotspot_password:
                showEditPopWindows(false);
                break;
            case R.id.set_hotspot_security:
                showSecurityDialog();
                break;
            case R.id.set_hotspot_switch:
                status = (int) SharedPreferencesUtil.getData(this, mUid, "hotspot_enable", 0);
                status = status == 1 ? 0 : 1;
                byte[] data = new byte[4];
                data[0] = (byte) status;
                mCamera.sendIOCtrl(0, 4129,
                        data);
                handler.postDelayed(settingDataGetTimeout, 15 * 1000);
                DialogUtils.creatLoadingDialog2(this);
                break;
            case R.id.set_hotspot_blackList:
            case R.id.set_hotspot_connected:
                String tag = "";
                if (mView.getId() == R.id.set_hotspot_connected) {
                    tag = LanguageUtil.getInstance().getString("connected_device");
                } else {
                    tag = LanguageUtil.getInstance().getString("black_list");
                }
                fragment = CameraSetHotspotFragment.newInstance(tag, connected_Clients, blackList);
                getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out).add(android.R.id.content, fragment, tag).addToBackStack(fragment.getClass().getSimpleName())
                        .commit();
                break;
            case R.id.tv_data_load_fail:
                if (this.mCamera != null) {
                    if (mCamera.Online) {// 在线发送获取热点信息的IO命令
                        mCamera.sendIOCtrl(0, 4147,
                                new byte[4]);
                        handler.postDelayed(getDataTimeout, 15 * 1000);
                        DialogUtils.creatLoadingDialog2(this);
                    }
                }
                break;
        }
    }


    private void showEditPopWindows(final boolean isChangeName) {
        String title = "";
        String hit = "";
        String inputValue = "";
        if (isChangeName) {// 设置热点名称
            title = LanguageUtil.getInstance().getString("hotspot_name");
            hit = LanguageUtil.getInstance().getString("hotspot_name");
            inputValue = set_hotspot_name.getPrompt().toString();
        } else {// 设置热点密码
            title = LanguageUtil.getInstance().getString("public_password");
            hit = LanguageUtil.getInstance().getString("input_password");
        }

        String ok = LanguageUtil.getInstance().getString("public_OK");
        String cancel = LanguageUtil.getInstance().getString("public_cancel");
        editDialog = DialogUtils.creatPassWordInputDialog(this, title, cancel, ok);
        final EditText ed_email = (EditText) editDialog.findViewById(R.id.et_input);
        ed_email.setHint(hit);
        ed_email.setText(inputValue);
        ed_email.setInputType(InputType.TYPE_CLASS_TEXT);
        ed_email.setSelection(inputValue.length());
        UIUtils.setEditTextSize(ed_email);
        LinearLayout ll_checkPass = (LinearLayout) editDialog.findViewById(R.id.check_pass);
        ImageView mImageView = (ImageView) editDialog.findViewById(R.id.iv_check);
        ll_checkPass.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        final Button btnOK = (Button) editDialog.findViewById(R.id.btnok);

        Button btnCancel = (Button) editDialog.findViewById(R.id.btncancel);

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                byte[] data = new byte[32];
                int CMD = 0;
                String value = ed_email.getText().toString().trim();
                try {
                    byte[] bu = value.getBytes("utf-8");
                    int code = bu.length;
                    if (isChangeName) {// 更改热点名称
                        if (TextUtils.equals(set_hotspot_name.getPrompt().toString(),
                                value)) {// 跟原来的名称相同则退出
                            editDialog.dismiss();
                            return;
                        }
                        CMD = 4131;
                        if (code == 0) {
                            DialogUtils.showToast(CameraSetHotspotActivity.this, 0,
                                    LanguageUtil.getInstance().getString("hotspot_name_empty"));
                            return;
                        } else if (code > 32) {
                            DialogUtils.showToast(CameraSetHotspotActivity.this, 0,
                                    LanguageUtil.getInstance().getString("hotspot_name_max_length"));
                            return;
                        }
                        newSSID = value;
                    } else {// 修改热点密码
                        CMD = 4135;
                        if (code < 8) {
                            DialogUtils.showToast(CameraSetHotspotActivity.this, 0,
                                    LanguageUtil.getInstance().getString("hotspot_password_min_length"));
                            return;
                        } else if (code > 32) {
                            DialogUtils.showToast(CameraSetHotspotActivity.this, 0,
                                    LanguageUtil.getInstance().getString("hotspot_password_max_length"));
                            return;
                        }
                        newPassword = value;
                    }
                    System.arraycopy(bu, 0, data, 0, bu.length);
                    mCamera.sendIOCtrl(0, CMD, data);

                    handler.postDelayed(settingDataGetTimeout, 15 * 1000);
                    DialogUtils.creatLoadingDialog2(CameraSetHotspotActivity.this);
                    editDialog.dismiss();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();

    }

    private void showSecurityDialog() {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_hotspot_security, null);

        TextView title = (TextView) view.findViewById(R.id.set_hotspot_security_title);
        title.setText(LanguageUtil.getInstance().getString("hotspot_security"));
        final SettingItemView set_hotspot_security_open = (SettingItemView) view.findViewById(R.id.set_hotspot_security_open);
        set_hotspot_security_open.setTitle(LanguageUtil.getInstance().getString("hotspot_security_open"));
        final SettingItemView set_hotspot_security_password = (SettingItemView) view.findViewById(R.id.set_hotspot_security_password);
        set_hotspot_security_password.setTitle(LanguageUtil.getInstance().getString("hotpot_security_password"));
        if (security == 0) {
            set_hotspot_security_open.showRight_icon(true);
            set_hotspot_security_open.setRight_icon(R.drawable.listview_select_icon);
            set_hotspot_security_password.showRight_icon(false);
        } else {
            set_hotspot_security_password.showRight_icon(true);
            set_hotspot_security_password.setRight_icon(R.drawable.listview_select_icon);
            set_hotspot_security_open.showRight_icon(false);
        }

        set_hotspot_security_open.setOnClickListener((v) -> {
            if (security == 0x00) {
                dialog.dismiss();
            } else {
                sendSecurityIOCtrl(0, dialog);
            }
        });

        set_hotspot_security_password.setOnClickListener((v) -> {
            if (security == 0x04) {
                dialog.dismiss();
            } else {
                sendSecurityIOCtrl(0x04, dialog);

            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(com.weldalia.tcpp.R.color.transparent);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = (int) (dm.widthPixels * 0.72);
        lp.alpha = 1.0f;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void sendSecurityIOCtrl(int value, Dialog dialog) {
        if (value == security) {
            dialog.dismiss();
            return;
        }
        byte[] data = new byte[4];
        data[0] = (byte) value;
        mCamera.sendIOCtrl(0, 4133, data);

        handler.postDelayed(settingDataGetTimeout, 15 * 1000);
        DialogUtils.creatLoadingDialog2(CameraSetHotspotActivity.this);
        dialog.dismiss();
    }

    public void sendBlacklistIOCtrl(boolean addBlacklist, String mac) {
        mac_address = mac;
        byte[] data = new byte[32];
        byte[] bytes = mac.getBytes();
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        if (addBlacklist) {//添加黑名单
            this.mCamera.sendIOCtrl(0, 4145, data);
        } else {//移除黑名单
            this.mCamera.sendIOCtrl(
                    0, 4149, data);
        }
        handler.postDelayed(settingDataGetTimeout, 15 * 1000);
        DialogUtils.creatLoadingDialog2(CameraSetHotspotActivity.this);
    }

    @Override
    public void receiveChannelInfo(Camera mCamera, int resultCode, int channelID) {
    }

    @Override
    public void receiveFrameInfo(Camera mCamera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera mCamera, int resultCode) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int type, int what, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message message = new Message();
        message.what = what;
        Log.i("HotspotActivity", "receiveIOCtrlData---->" + what);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    private void analyticalData(byte[] byteData) {
        Observable.just(byteData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//
                .map((data) -> {
                    byte[] ssid = new byte[32];
                    byte[] pwd = new byte[32];
                    byte[] clients = new byte[256];
                    byte[] blackList = new byte[320];

                    security = data[64];
                    maxConnect = data[65];
                    connected = data[66];
                    blackList_count = data[643];

                    System.arraycopy(data, 0, ssid, 0, ssid.length);
                    System.arraycopy(data, 32, pwd, 0, pwd.length);
                    System.arraycopy(data, 67, clients, 0, clients.length);
                    System.arraycopy(data, 323, blackList, 0, blackList.length);

                    Charset charset = Charset.forName("Utf-8");
                    this.ssid = new String(ssid, charset).trim();
                    this.password = DataUtils.getString(pwd);

                    //解析已连接设备名称
                    for (int i = 0; i < 8; i++) {//默认8个
                        byte[] client = new byte[32];
                        System.arraycopy(clients, i * 32, client, 0, client.length);
                        String device = DataUtils.getString(client);
                        if (!TextUtils.isEmpty(device)) {
                            connected_Clients.add(device);
                        }
                    }

                    //解析将被拒绝的设备MAC地址
                    for (int i = 0; i < 10; i++) {
                        byte[] bl = new byte[32];
                        System.arraycopy(blackList, i * 32, bl, 0, bl.length);
                        String bl_s = DataUtils.getString(bl);
                        if (!TextUtils.isEmpty(bl_s)) {
                            this.blackList.add(bl_s);
                        }
                    }
                    return "解析数据了";
                }).subscribe((s) -> {
            Log.i("HotspotActivity", "A---" + s);
        }, (e) -> {
            tv_data_load_fail.setVisibility(View.VISIBLE);
            Log.i("HotspotActivity", "解析热点数据出错了！！！！");
        }, () -> {
            set_hotspot_name.setPrompt(this.ssid);
            set_hotspot_password.setPrompt(this.password);
            if (security == 0x00) {//加密方式：0x00:开放  0x04:密码
                set_hotspot_password.setVisibility(View.GONE);
            }
            set_hotspot_security.setPrompt(
                    security == 0x00 ? LanguageUtil.getInstance().getString("hotspot_security_open") : LanguageUtil.getInstance().getString("hotpot_security_password"));

            connected_device.setPrompt(connected + "");
            set_hotspot_blackList.setPrompt(this.blackList.size() + "");

            root_ll.setVisibility(View.VISIBLE);
            tv_data_load_fail.setVisibility(View.GONE);
            DialogUtils.stopLoadingDialog2();
            Log.i("HotspotActivity", "解析热点数据成功B");
            Log.i("HotspotActivity", "ssid：" + ssid + "-----长度：" + ssid.getBytes().length);
            Log.i("HotspotActivity", "安全性：" + security);
            Log.i("HotspotActivity", "最大连接数：" + maxConnect);
            Log.i("HotspotActivity", "已连接数：" + connected);
            Log.i("HotspotActivity", "已连接的设备名：" + connected_Clients.toString());
            Log.i("HotspotActivity", "黑名单最大长度：" + blackList_count);
            Log.i("HotspotActivity", "黑名单：" + blackList.toString());
        });

    }

    private class ReConnectDeviceThread extends Thread {
        public boolean isRun = false;
        private long startTime = 0;

        public ReConnectDeviceThread() {
            this.isRun = true;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            if (mCamera != null) {
                mCamera.Online = false;
                DeviceConnectThreadManger.getInstance(CameraSetHotspotActivity.this, handler)
                        .refreshCameraThread(mCamera);
                try {
                    Thread.sleep(2 * 1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                while (isRun) {
                    long endTime = System.currentTimeMillis();
                    if (endTime - startTime > 80 * 1000) {// 超时
                        isRun = false;
                        Message message = handler.obtainMessage();
                        message.what = 192;
                        handler.sendMessage(message);
                        return;
                    }

                    Log.i("Connect", "网络连接------- mDevice.Online:" + mCamera.Online);

                    if (mCamera.Online) {
                        isRun = false;
                        Message message = handler.obtainMessage();
                        message.what = 193;
                        handler.sendMessage(message);
                        return;
                    }

                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void reconnectCamera() {
        if (reConnectDeviceThread != null) {
            reConnectDeviceThread.isRun = false;
            reConnectDeviceThread.interrupt();
            try {
                reConnectDeviceThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            reConnectDeviceThread = null;
        }
        reConnectDeviceThread = new ReConnectDeviceThread();
        reConnectDeviceThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            finish();
            AnimationUtils.animationRunOut(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveFrameData(Camera mCamera, int sessionChannel,
                                 Bitmap mBitmap) {
    }

    @Override
    public void receiveFrameDataYUV(Camera mCamera, int[] type,
                                    byte[] byY, byte[] byU, byte[] byV) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
    }

}
