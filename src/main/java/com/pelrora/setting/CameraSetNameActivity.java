/*
 * Lets the user edit a camera's display name, or, when opened with isSetPhoneNumber, a phone
 * number kept in local preferences under the device uid. For a name, submitCameraSet checks the
 * text, then updateDeviceName sends it to the server with the saved account credentials. On a zero
 * ret the name is saved locally, set on the matched MyCamera and sent to the device as IO control
 * 2307, and a 15-second timeout is armed. HTTP results and camera callbacks are all turned into
 * messages for one Handler, whose what is a device message type, a server ret code or a negative
 * failure constant. The screen closes through startSettingActivity when 2308 arrives or the
 * timeout fires, and onDestroy unregisters the listener and clears pending handler work.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.common.UserAction;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.HttpConnectUtilV2;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.NetworkUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UidAndImeiUtils;
import com.pelrora.utils.network.ICallback;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the camera listener so that the camera matched in initData can send its session and
 * IO control callbacks here.
 */
public class CameraSetNameActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private ImageView iv_right;

    private EditText et_cameraName;
    private TextView tv_showUid;
    private TextView title_name;
    private Button btn_save;
    private ImageView iv_deletetxt;
    private TextView camera_name_uid;

    private String mUid;
    private String mImei;
    private String mUuid;

    /**
     * Set in initData only when a device list entry matches mUid or mImei; stays null in
     * phone-number mode or when nothing matches, and then saving a name reports a server failure.
     */
    private MyCamera mCamera;
    /**
     * Read once from the intent extras; it picks which of the two editing modes every later method
     * follows.
     */
    private boolean isSetPhoneNumber = false;
    /**
     * These are negative so they differ from the positive server ret codes and device message
     * types handled in the same switch.
     */
    public static final int CHANGE_DEVICE_NAME_FAIL_NET = -1;
    public static final int CHANGE_DEVICE_NAME_FAIL_NULL = -2;
    public static final int CHANGE_DEVICE_NAME_FAIL_SERVER = -3;

    /**
     * Runs if the activity is still alive 15 seconds after the name command was sent; it marks the
     * name as unconfirmed on the camera but still closes with -1, which equals Activity.RESULT_OK.
     */
    private Runnable setNameTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            //超过15s
            Toast.makeText(CameraSetNameActivity.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
            DialogUtils.stopLoadingDialog2();

            if (mCamera != null) {
                mCamera.setIsDeviceNameSetSuccess(false);//设置失败，因为15s都没有返回2308
            }
            startSettingActivity(-1);
        }
    };

    /**
     * Created during construction, so it runs on the thread that built the activity; network and
     * camera callbacks post here and never touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Arrives through receiveIOCtrlData as the message type of a device reply, and is
                // taken as the device's answer to the 2307 command.
                case 2308:
                    if (mCamera != null) {
                        //标记当前修改的设备名字修改成功
                        mCamera.setIsDeviceNameSetSuccess(true);
                    }

                    Toast.makeText(CameraSetNameActivity.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    DialogUtils.stopLoadingDialog2();
                    startSettingActivity(-1);
                    break;

                case CHANGE_DEVICE_NAME_FAIL_NET:
                    showDialog(CameraSetNameActivity.this, LanguageUtil.getInstance().getString("network_error"));
                    break;
                case CHANGE_DEVICE_NAME_FAIL_NULL:
                    showDialog(CameraSetNameActivity.this, LanguageUtil.getInstance().getString("name_not_null"));
                    break;
                case CHANGE_DEVICE_NAME_FAIL_SERVER:
                    showDialog(CameraSetNameActivity.this, LanguageUtil.getInstance().getString("setup_failed"));
                    break;
                // Server ret codes passed on by updateDeviceName; pressing OK on either dialog
                // logs the user out.
                case 203:
                case 204: {
                    String msgStr;
                    if (msg.what == 203) {
                        msgStr = LanguageUtil.getInstance().getString("email_not_registered");
                    } else {
                        msgStr = LanguageUtil.getInstance().getString("account_or_password_modified");
                    }
                    DialogUtils.creatDialog_oneButton(CameraSetNameActivity.this,
                            msgStr, LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.stopDialog_oneButton();
                                    UserAction.getInstance().LoginOut(CameraSetNameActivity.this);
                                }
                            });
                }
                default:
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_camera_name);
        // Extras may be missing, in which case mUid, mImei and mUuid stay null and
        // isSetPhoneNumber stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mUid = bundle.getString("uid");
            mImei = bundle.getString("dev_imei");
            mUuid = bundle.getString("uuid");
            isSetPhoneNumber = bundle.getBoolean("isSetPhoneNumber", false);
        }
        initView();
        initData();
        initEvent();

    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_deletetxt.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Phone-number mode needs no camera, so the lookup, length filter and ID text are all
        // skipped.
        if (isSetPhoneNumber) return;
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            String uid = camera.getUID();
            String imei = camera.getImei();
            if (UidAndImeiUtils.isUidOrImeiEquals(uid, mUid, imei, mImei)) {
                mCamera = camera;
                // Registration lets the camera call receiveIOCtrlData and receiveSessionInfo on
                // this activity; onDestroy undoes it.
                mCamera.registerIOTCListener(this);
                break;
            }
        }

        AdnNameLengthFilter mADNFilter5 = new AdnNameLengthFilter();
        et_cameraName.setFilters(new InputFilter[]{mADNFilter5});

        // The IMEI is shown when present, otherwise the uid, followed by the device type if a
        // camera matched; with an empty IMEI, uid "U1" and type "T" the label reads "U1T".
        String showId = (TextUtils.isEmpty(mImei) ? mUid : mImei) + (mCamera == null ? "" : mCamera.getRealDeviceType());
        tv_showUid.setText(showId);

        if (mCamera != null) {
            et_cameraName.setText(mCamera.getName());
            // Puts the cursor after the current name so typing appends to it.
            et_cameraName.setSelection(et_cameraName.getText().length());
        } else {
            et_cameraName.setText("");
            et_cameraName.setSelection(0);
        }
    }

    /**
     * 初始化title
     */
    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("device_name"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        tv_showUid = (TextView) findViewById(R.id.tv_showUid);
        et_cameraName = (EditText) findViewById(R.id.et_cameraName);
        et_cameraName.setHint(LanguageUtil.getInstance().getString("input_device_name"));
        iv_deletetxt = (ImageView) findViewById(R.id.iv_deletetxt);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setText(LanguageUtil.getInstance().getString("public_save"));
        camera_name_uid = (TextView) findViewById(R.id.camera_name_uid);
        camera_name_uid.setText(LanguageUtil.getInstance().getString("public_ID") + ": ");
        // The title and hint are changed here because phone-number mode reuses the same layout.
        if (isSetPhoneNumber) {
            title_name.setText(LanguageUtil.getInstance().getString("device_sim_card_number_yoyo"));
            et_cameraName.setHint(LanguageUtil.getInstance().getString("device_sim_card_number_yoyo"));
            // Reads the number that submitCameraSet saved earlier under this mUid, so the field
            // shows it again next time.
            String rebootNumber = (String) SharedPreferencesUtil.getData(this, mUid, "rebootNumber", "");
            if (!TextUtils.isEmpty(rebootNumber)) {
                et_cameraName.setText(rebootNumber);
            }
        }
    }

    /**
     * 点击事件监听
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                submitCameraSet();
                break;
            case R.id.iv_left:
                //返回按钮
                startSettingActivity(Activity.RESULT_CANCELED);
                break;
            case R.id.iv_deletetxt:
                //删除按钮
                et_cameraName.setText("");
                break;
        }
    }

    private void submitCameraSet() {
        // Trimmed, so a name made only of spaces counts as empty below.
        String name = et_cameraName.getText().toString().trim();
        //设置重启手机号
        if (isSetPhoneNumber) {
            // The trimmed text is saved, while the result extra carries the field text as typed.
            SharedPreferencesUtil.saveData(this, mUid, "rebootNumber", name);
            Intent intent = new Intent();
            intent.putExtra("phoneNumber", et_cameraName.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
            AnimationUtils.animationRunOut(this);
            return;
        }

        //名字不能是emoji表情
        if (name.matches(".*\\p{So}.*")) {
            Toast.makeText(this, LanguageUtil.getInstance().getString("invalid_device_name"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(name)) {
            //修改设备名称，首先修改服务器数据，然后下发给设备

            //判断网络情况
            DialogUtils.creatLoadingDialog2(this);
            boolean network = NetworkUtil.isNetworkAvailable(this);
            if (!network) {
                Message msg = handler.obtainMessage();
                msg.what = CHANGE_DEVICE_NAME_FAIL_NET;
                handler.sendMessage(msg);
                return;
            }

            //修改服务器保存的名字
            if (mCamera != null) {
                updateDeviceName(mCamera.getUID(), mCamera.getImei(), name);
            } else {
                handler.sendEmptyMessage(CHANGE_DEVICE_NAME_FAIL_SERVER);
            }
        } else {
            //设备名称为空
            Toast.makeText(this, LanguageUtil.getInstance().getString("name_not_null"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 修改设备名字到服务器
     *
     * @param uid        摄像机uid(uid或者imei不能共存，这里uid可以为空)
     * @param imei       摄像机imei(uid或者imei不能共存，这里imei可以为空)
     * @param deviceName 设备名字
     */
    private void updateDeviceName(String uid, String imei, final String deviceName) {
        String account = (String) SharedPreferencesUtil.getData(this, "account", "account", "");
        String pass = (String) SharedPreferencesUtil.getData(this, "account", "pass", "");
        //修改设备名称支持imei/uid

        if (UidAndImeiUtils.isImeiValid(imei)) {
            uid = "";
        } else {
            imei = "";
        }
        HttpConnectUtilV2.updateCameraName(account, pass, uid, imei, deviceName, new ICallback() {
            @Override
            public void onSuccess(String response) {
                // Stays -1 if the body is not a JSON object or has no integer ret, and that leads
                // to the server-failure message.
                int ret = -1;
                if (response != null && !response.equals("")) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(response);
                        JSONObject person = (JSONObject) jsonParser.nextValue(); //代表括号内的内容。{"name": "json"}
                        ret = person.getInt("ret");
                        Log.i("app", ret + "");
                    } catch (Exception e) {
                    }
                    // Success means the server accepted the name; the device is then told, and the
                    // screen waits for its 2308 reply or the timeout.
                    if (ret == 0) {
                        SharedPreferencesUtil.saveData(CameraSetNameActivity.this, mCamera.getUID(), "dev_nickname", deviceName);
                        if (mCamera != null) {
                            mCamera.setName(deviceName);
                            mCamera.sendIOCtrl(0,
                                    2307,
                                    AVIOCTRLDEFs.SMsgAVIoctrlSetUserInfoReq.parseContent("", "", "", mCamera.getName()));
                            // Removing first means repeated saves leave only one pending timeout,
                            // counted from the latest send.
                            handler.removeCallbacks(setNameTimeoutRunnable);
                            handler.postDelayed(setNameTimeoutRunnable, 15 * 1000);//保存并下发主动超时15s
                        }
                    } else if (ret == 203 || ret == 204) {
                        // 203 and 204 are passed on unchanged, so the handler can pick the dialog
                        // text from msg.what.
                        handler.sendEmptyMessage(ret);//普通提醒
                    } else {//失败
                        Message msg = handler.obtainMessage();
                        msg.what = CHANGE_DEVICE_NAME_FAIL_SERVER;
                        handler.sendMessage(msg);
                    }
                } else {
                    //返回数据为空
                    Message msg = handler.obtainMessage();
                    msg.what = CHANGE_DEVICE_NAME_FAIL_NULL;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                Message msg = handler.obtainMessage();
                msg.what = CHANGE_DEVICE_NAME_FAIL_NULL;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Only name mode sets a result, putting the current field text in "device_name"; phone-number
     * mode has already set its result in submitCameraSet.
     */
    private void startSettingActivity(int state) {
        if (!isSetPhoneNumber) {
            Intent intent = new Intent();
            intent.putExtra("device_name", et_cameraName.getText().toString());
            setResult(state, intent);
        }

        finish();
        AnimationUtils.animationRunOut(this);
    }

    /**
     * Closes the loading dialog first, and skips the new dialog when the activity has been
     * destroyed, since a late network reply can still arrive.
     */
    private void showDialog(final Activity context, String msg) {
        DialogUtils.stopLoadingDialog2();

        if (!isDestroyed()) {
            DialogUtils.creatDialog_oneButton(context, msg, LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.stopDialog_oneButton();
                }
            });
        }
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
        // Forwards the session result code as the message type; it has an effect only if it equals
        // one of the handled cases.
        Bundle bundle = new Bundle();
        bundle.putString("requestDevice", ((MyCamera) camera).getUUID());
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
        //nothing..
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
        //nothing..
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
        //nothing..
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Every IO control reply is forwarded with its channel and payload, but only type 2308 is
        // handled.
        if (mCamera != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", avChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] byYBuffer, byte[] byUBuffer, byte[] byVBuffer) {
        //nothing..
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back works like the left arrow: the activity closes with RESULT_CANCELED in name
            // mode, and false is returned instead of calling the default handler.
            startSettingActivity(Activity.RESULT_CANCELED);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }

        // Drops the pending timeout and queued messages, so no toast or finish runs after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
