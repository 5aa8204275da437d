/*
 * Lets the user set a camera's face detection: minimum and maximum face width, four edge offsets,
 * a zoom value and a voice switch. initData finds the camera whose UID matches the intent's uid in
 * its first 20 characters and registers this activity as its listener. It also loads the values
 * kept in per-UID preferences, which initView then writes into the input fields. Each OK button
 * checks its field, sends one command through sendIOCtrl, shows a loading dialog and arms a shared
 * timeout. Replies arrive in receiveIOCtrlData and are passed to the handler, which only then
 * stores the sent value and reports success.
 */
package com.pelrora.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.SettingItemSwitchView;

/**
 * Acts as both the click listener for every button on the screen and the IOTC listener of the
 * chosen camera, so camera replies and user clicks meet in the same object.
 */
public class CameraSetFaceDetectionSize extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {

    public static final String TAG = "FACE_DETECT_SET";
    /**
     * Stays null when no camera in DeviceListsManager matches the uid, and in that case no
     * listener is registered.
     */
    private MyCamera mCamera;
    private String mUid;
    /**
     * screenVoice is the stored voice switch state, where 0 means off and anything else means on.
     * screenVoiceTemp is the state requested from the camera, and it is saved only when the 4176
     * reply comes back. cameraZoomValue is used only to fill the zoom field.
     */
    private int screenVoiceTemp, screenVoice, cameraZoomValue;
    //人脸识别音频开关
    private SettingItemSwitchView iv_voice;
    /**
     * Set by settingTimeout when a request gets no reply in time. The zoom and voice replies are
     * dropped while it is true, and both of those sends reset it to false before a new request
     * goes out.
     */
    private boolean isTimeOut = false;
    private RelativeLayout title;
    private TextView title_name;
    private ImageView iv_left;
    private EditText et_min_faces_value;
    private Button btn_min_faces_set;
    private EditText et_max_faces_value;
    private Button btn_max_faces_set;
    /**
     * Loaded from preferences in initData and used only to fill the input fields in initView.
     * Replies update the preferences, not these fields.
     */
    private int faceRectMinimumWidth;
    private int faceRectMaximumWidth;
    private EditText et_camera_zoom_value;
    private Button btn_camera_zoom_set;
    private EditText editText_left_offset;
    private Button bt_sure_left_offset;
    private EditText editText_right_offset;
    private Button bt_sure_right_offset;
    private EditText editText_top_offset;
    private Button bt_sure_top_offset;
    private EditText editText_bottom_offset;
    private Button bt_sure_bottom_offset;
    /**
     * Edge offsets read from preferences, defaulting to 0, and shown in the four offset fields
     * when the screen opens.
     */
    private int faceRectLeftOffSet;
    private int faceRectRightOffSet;
    private int faceRectTopOffSet;
    private int faceRectBottomOffSet;
    /**
     * Each holds the value exactly as it was sent, so the matching reply stores that value even if
     * the user edits the field while waiting.
     */
    private int pendingMin, pendingMax, pendingLeft, pendingRight, pendingTop, pendingBottom, pendingZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detection);

        // initData must run first: initView copies the loaded widths, offsets, zoom and voice
        // state into the views, and in the wrong order every field would show 0.
        initData();
        initView();
    }

    /**
     * Looks up the views, fills each field from the loaded values with the cursor placed at the
     * end, sets the voice icon, labels every confirm button with the localized "public_OK" text
     * and wires all clicks to onClick.
     */
    private void initView() {
        title = (RelativeLayout) findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.face_detection_set));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);

        iv_voice = (SettingItemSwitchView) findViewById(R.id.iv_voice);
        iv_voice.showBottomLine(false);

        et_min_faces_value = (EditText) findViewById(R.id.et_min_faces_value);
        btn_min_faces_set = (Button) findViewById(R.id.btn_min_faces_set);
        // Integer-to-text conversion. With the default width of 50, the field shows "50" and
        // setSelection(2) puts the cursor after the last digit.
        String min_face_value = faceRectMinimumWidth + "";
        et_min_faces_value.setText(min_face_value);
        et_min_faces_value.setSelection(min_face_value.length());
        et_max_faces_value = (EditText) findViewById(R.id.et_max_faces_value);
        btn_max_faces_set = (Button) findViewById(R.id.btn_max_faces_set);
        String max_face_value = faceRectMaximumWidth + "";
        et_max_faces_value.setText(max_face_value);
        et_max_faces_value.setSelection(max_face_value.length());
        editText_left_offset = (EditText) findViewById(R.id.face_detection_set_left_rang_value);
        bt_sure_left_offset = (Button) findViewById(R.id.face_detection_set_left_rang_sure);
        String str_left_rang_value = faceRectLeftOffSet + "";
        editText_left_offset.setText(str_left_rang_value);
        editText_left_offset.setSelection(str_left_rang_value.length());
        editText_right_offset = (EditText) findViewById(R.id.face_detection_set_right_rang_value);
        bt_sure_right_offset = (Button) findViewById(R.id.face_detection_set_right_rang_sure);
        String str_right_rang_value = faceRectRightOffSet + "";
        editText_right_offset.setText(str_right_rang_value);
        editText_right_offset.setSelection(str_right_rang_value.length());
        editText_top_offset = (EditText) findViewById(R.id.face_detection_set_top_rang_value);
        bt_sure_top_offset = (Button) findViewById(R.id.face_detection_set_top_rang_sure);
        String str_top_rang_value = faceRectTopOffSet + "";
        editText_top_offset.setText(str_top_rang_value);
        editText_top_offset.setSelection(str_top_rang_value.length());
        editText_bottom_offset = (EditText) findViewById(R.id.face_detection_set_bottom_rang_value);
        bt_sure_bottom_offset = (Button) findViewById(R.id.face_detection_set_bottom_rang_sure);
        String str_bottom_rang_value = faceRectBottomOffSet + "";
        editText_bottom_offset.setText(str_bottom_rang_value);
        editText_bottom_offset.setSelection(str_bottom_rang_value.length());
        et_camera_zoom_value = (EditText) findViewById(R.id.et_zoom_value);
        btn_camera_zoom_set = (Button) findViewById(R.id.btn_camera_zoom_set);

        // Makes the pending voice state start out equal to the stored one, so the switch icon
        // below matches what the preferences say.
        screenVoiceTemp = screenVoice;
        if (screenVoice == 0) {
            iv_voice.setRightIcon_src(R.drawable.switch_close_icon);
        } else {
            iv_voice.setRightIcon_src(R.drawable.switch_open_icon);
        }

        btn_min_faces_set.setText(LanguageUtil.getInstance().getString("public_OK"));
        btn_max_faces_set.setText(LanguageUtil.getInstance().getString("public_OK"));
        bt_sure_left_offset.setText(LanguageUtil.getInstance().getString("public_OK"));
        bt_sure_right_offset.setText(LanguageUtil.getInstance().getString("public_OK"));
        bt_sure_top_offset.setText(LanguageUtil.getInstance().getString("public_OK"));
        bt_sure_bottom_offset.setText(LanguageUtil.getInstance().getString("public_OK"));
        btn_camera_zoom_set.setText(LanguageUtil.getInstance().getString("public_OK"));
        et_camera_zoom_value.setText(String.valueOf(cameraZoomValue));

        // All clickable views share this activity as their listener; onClick tells them apart by
        // view id.
        iv_left.setOnClickListener(this);
        btn_min_faces_set.setOnClickListener(this);
        btn_max_faces_set.setOnClickListener(this);
        bt_sure_left_offset.setOnClickListener(this);
        bt_sure_right_offset.setOnClickListener(this);
        bt_sure_top_offset.setOnClickListener(this);
        bt_sure_bottom_offset.setOnClickListener(this);
        btn_camera_zoom_set.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
    }

    /**
     * Reads the uid extra, finds the matching camera and loads all saved settings under keys
     * scoped by that uid.
     */
    private void initData() {
        mUid = getIntent().getExtras().getString("uid");
        // With no uid the method returns before reading preferences, so every setting keeps its
        // field default of 0, including cameraZoomValue.
        if (mUid == null) return;
        for (MyCamera temp : DeviceListsManager.getCameraList()) {
            String uid = temp.getUID();
            // UIDs shorter than 20 characters can never match, because substring(0, 20) is only
            // called when both strings are at least that long. Two UIDs that differ only after
            // character 20 count as the same camera, and the first such camera in the list wins.
            if (uid.length() >= 20 && mUid.length() >= 20) {
                if (uid.substring(0, 20).equals(mUid.substring(0, 20))) {//比较UID的前20位
                    mCamera = temp;
                    break;
                }
            }
        }
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }
        // Defaults for the first visit to a device are a minimum width of 50, a maximum of 800,
        // offsets of 0, voice off (0) and zoom 1.
        faceRectMinimumWidth = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectMinimumWidth", 50);
        faceRectMaximumWidth = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectMaximumWidth", 800);
        faceRectLeftOffSet = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectLeftOffSet", 0);
        faceRectRightOffSet = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectRightOffSet", 0);
        faceRectTopOffSet = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectTopOffSet", 0);
        faceRectBottomOffSet = (int) SharedPreferencesUtil.getData(this, mUid, "faceRectBottomOffSet", 0);
        screenVoice = (Integer) SharedPreferencesUtil.getData(this, mUid, "voiceEnableOnFaceDetect", 0);
        cameraZoomValue = (int) SharedPreferencesUtil.getData(this, mUid, "cameraZoomValue", 1);
    }

    @Override
    public void onClick(View v) {
        byte[] data;
        switch (v.getId()) {
            case R.id.btn_min_faces_set:
                if (et_min_faces_value.getText() == null || et_min_faces_value.getText().toString().equals("")) {
                    break;
                }
                // Empty text is ruled out above, but any other text that is not a plain integer
                // makes parseInt throw NumberFormatException.
                int min_value = Integer.parseInt(et_min_faces_value.getText().toString());
                // The minimum width must lie in 50..100 inclusive. For example, 40 or 120 only
                // shows the size error toast.
                if (min_value < 50 || min_value > 100) {
                    DialogUtils.showToast(CameraSetFaceDetectionSize.this, Toast.LENGTH_SHORT, getString(R.string.face_detection_set_size_error));
                    return;
                }
                // The width is packed with the library's little-endian int helper and sent under
                // command 4157. The handler treats 4158 as the reply to it.
                data = Packet.intToByteArray_Little(min_value);
                pendingMin = min_value;
                mCamera.sendIOCtrl(0, 4157, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                // Removing the callback first means only one timeout is ever pending, so a second
                // request restarts the 10-second window instead of adding another timer.
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;
            case R.id.btn_max_faces_set:
                if (et_max_faces_value.getText() == null || et_max_faces_value.getText().toString().equals("")) {
                    break;
                }
                int max_value = Integer.parseInt(et_max_faces_value.getText().toString());
                // The maximum width must lie in 100..1920 inclusive. It is sent under 4167, and
                // 4168 is handled as its reply.
                if (max_value < 100 || max_value > 1920) {
                    DialogUtils.showToast(CameraSetFaceDetectionSize.this, Toast.LENGTH_SHORT, getString(R.string.face_detection_set_size_error));
                    return;
                }
                data = Packet.intToByteArray_Little(max_value);
                pendingMax = max_value;
                mCamera.sendIOCtrl(0, 4167, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;

            // Each offset is checked against the opposite offset's field, which counts as 0 when
            // empty. For example, left 1500 with right 500 gives 2000, which is above 1920, so
            // nothing is sent.
            case R.id.face_detection_set_left_rang_sure:
                if (editText_left_offset.getText() == null || editText_left_offset.getText().toString().equals("")) {
                    break;
                }
                left_offset = Integer.parseInt(editText_left_offset.getText().toString());
                // The shared fields left_offset and right_offset are overwritten here on every
                // click, and only the pending value is used later.
                if (editText_right_offset.getText() == null || editText_right_offset.getText().toString().equals("")) {
                    right_offset = 0;
                } else {
                    right_offset = Integer.parseInt(editText_right_offset.getText().toString());
                }
                // A single horizontal offset may not be above 1920. This check comes before the
                // sum check, so an oversized value gets its own message.
                if (left_offset > 1920) {
                    Toast.makeText(this, getString(R.string.face_detection_left_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (left_offset + right_offset > 1920) {
                    Toast.makeText(this, getString(R.string.face_detection_left_right_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the left value is sent, under 4159, and the right offset is not changed on
                // the device. The handler treats 4160 as the reply.
                data = Packet.intToByteArray_Little(left_offset);
                pendingLeft = left_offset;
                mCamera.sendIOCtrl(0, 4159, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;
            // Mirrors the left case with the roles swapped: the right offset is capped at 1920
            // alone and together with the left field. It is sent under 4161, and 4162 is handled
            // as its reply.
            case R.id.face_detection_set_right_rang_sure:
                if (editText_right_offset.getText() == null || editText_right_offset.getText().toString().equals("")) {
                    break;
                }
                right_offset = Integer.parseInt(editText_right_offset.getText().toString());
                if (editText_left_offset.getText() == null || editText_left_offset.getText().toString().equals("")) {
                    left_offset = 0;
                } else {
                    left_offset = Integer.parseInt(editText_left_offset.getText().toString());
                }
                if (right_offset > 1920) {
                    Toast.makeText(this, getString(R.string.face_detection_right_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (left_offset + right_offset > 1920) {
                    Toast.makeText(this, getString(R.string.face_detection_left_right_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                data = Packet.intToByteArray_Little(right_offset);
                pendingRight = right_offset;
                mCamera.sendIOCtrl(0, 4161, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;
            // The vertical offsets use 1080 as their cap, both alone and as the sum of top and
            // bottom. For example, top 600 with bottom 500 gives 1100, which is rejected. Top is
            // sent under 4163, and 4164 is handled as its reply.
            case R.id.face_detection_set_top_rang_sure:
                if (editText_top_offset.getText() == null || editText_top_offset.getText().toString().equals("")) {
                    break;
                }
                top_offset = Integer.parseInt(editText_top_offset.getText().toString());
                if (editText_bottom_offset.getText() == null || editText_bottom_offset.getText().toString().equals("")) {
                    bottom_offset = 0;
                } else {
                    bottom_offset = Integer.parseInt(editText_bottom_offset.getText().toString());
                }
                if (top_offset > 1080) {
                    Toast.makeText(this, getString(R.string.face_detection_top_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (top_offset + bottom_offset > 1080) {
                    Toast.makeText(this, getString(R.string.face_detection_top_bottom_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                data = Packet.intToByteArray_Little(top_offset);
                pendingTop = top_offset;
                mCamera.sendIOCtrl(0, 4163, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;
            // Mirrors the top case: the bottom offset is capped at 1080 alone and with the top
            // field, then sent under 4165. 4166 is handled as its reply.
            case R.id.face_detection_set_bottom_rang_sure:
                if (editText_bottom_offset.getText() == null || editText_bottom_offset.getText().toString().equals("")) {
                    break;
                }
                bottom_offset = Integer.parseInt(editText_bottom_offset.getText().toString());
                if (editText_top_offset.getText() == null || editText_top_offset.getText().toString().equals("")) {
                    top_offset = 0;
                } else {
                    top_offset = Integer.parseInt(editText_top_offset.getText().toString());
                }
                if (bottom_offset > 1080) {
                    Toast.makeText(this, getString(R.string.face_detection_bottom_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (top_offset + bottom_offset > 1080) {
                    Toast.makeText(this, getString(R.string.face_detection_top_bottom_size_limit), Toast.LENGTH_SHORT).show();
                    return;
                }
                data = Packet.intToByteArray_Little(bottom_offset);
                pendingBottom = bottom_offset;
                mCamera.sendIOCtrl(0, 4165, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;

            case R.id.btn_camera_zoom_set:
                // Unlike the other fields, the text is trimmed, so a field holding only spaces
                // counts as empty.
                if (et_camera_zoom_value.getText().toString().trim().equals("")) {
                    break;
                }
                int zoom_value = Integer.parseInt(et_camera_zoom_value.getText().toString().trim());
                // Zoom must lie in 1..10 inclusive.
                if (zoom_value < 1 || zoom_value > 10) {
                    Toast.makeText(this, getString(R.string.camera_zoom_value_range_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Zoom goes as one byte in a 4-byte buffer whose other bytes stay zero. For
                // example, zoom 3 sends {3, 0, 0, 0} under 4177, and 4178 is handled as its reply.
                data = new byte[4];
                data[0] = (byte) zoom_value;
                isTimeOut = false;
                pendingZoom = zoom_value;
                mCamera.sendIOCtrl(0, 4177, data);
                DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                handler.removeCallbacks(settingTimeout);
                handler.postDelayed(settingTimeout, 10000);
                break;
            // Toggles the face detection voice. The new state is the opposite of the value stored
            // in preferences, not of the icon shown. For example, stored 0 sends 1 in the first
            // byte under 4169. The stored value and the icon change only when the 4176 reply
            // arrives.
            case R.id.iv_voice:
                if (mCamera != null) {
                    // Reading the stored state again here means a toggle whose reply never came is
                    // not counted, so the next tap asks for the same change again.
                    screenVoice = (Integer) SharedPreferencesUtil.getData(this, mUid, "voiceEnableOnFaceDetect", 0);
                    if (screenVoice == 0) {
                        screenVoiceTemp = 1;
                    } else {
                        screenVoiceTemp = 0;
                    }
                    byte[] data2 = new byte[4];
                    data2[0] = (byte) screenVoiceTemp;
                    DialogUtils.creatLoadingDialog2(CameraSetFaceDetectionSize.this);
                    isTimeOut = false;
                    mCamera.sendIOCtrl(0, 4169, data2);
                    handler.removeCallbacks(settingTimeout);
                    // The voice request waits 15 seconds for a reply instead of the 10 used by the
                    // other settings.
                    handler.postDelayed(settingTimeout, 15 * 1000);
                    Log.i(TAG, "IOTYPE_USER_IPCAM_SET_FACE_DETECT_VOICE_ENABLED_REQ:" + screenVoice);
                }
                break;
            // Closes the screen and plays the exit animation. Any pending timeout is cleared in
            // onDestroy.
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the handler when no reply cancelled it in time. It closes the loading dialog and
     * shows the localized "setup_failed" toast.
     */
    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            // Marks the request as timed out so that a late zoom or voice reply does not save
            // anything or show success.
            isTimeOut = true;
            DialogUtils.stopLoadingDialog2();
            DialogUtils.showToast(CameraSetFaceDetectionSize.this, Toast.LENGTH_SHORT, LanguageUtil.getInstance().getString("setup_failed"));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Working values for the offset checks in onClick, shared by the paired cases. Only the
     * pending fields carry values on to the reply handler.
     */
    int right_offset = 0;
    int left_offset = 0;
    int top_offset = 0;
    int bottom_offset = 0;
    /**
     * Built with the no-argument constructor during construction of the activity, so it is bound
     * to the looper of the thread creating the activity. That is where dialogs, toasts and views
     * are touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message comes from receiveIOCtrlData with the reply bytes under "data". The
            // what field holds the reply command, which selects the case below.
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                case 4178: // 变焦设置返回
                    // The zoom reply is applied only when bytes arrived and the request has not
                    // timed out. It then stops the timer and saves and shows the pending zoom, not
                    // what the field holds now.
                    if (data != null && !isTimeOut) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(settingTimeout);
                        String zoom_value = String.valueOf(pendingZoom);
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "cameraZoomValue", Integer.parseInt(zoom_value));
                        et_camera_zoom_value.setText(zoom_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The voice reply saves screenVoiceTemp and switches the icon to match it, so the
                // icon changes only once the camera has answered.
                case 4176: // 声音开关设置返回
                    if (data != null && !isTimeOut) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(settingTimeout);
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "voiceEnableOnFaceDetect", screenVoiceTemp);
                        if (screenVoiceTemp == 0) {
                            iv_voice.setRightIcon_src(R.drawable.switch_close_icon);
                        } else {
                            iv_voice.setRightIcon_src(R.drawable.switch_open_icon);
                        }
                        Log.i(TAG, "IOTYPE_USER_IPCAM_SET_FACE_DETECT_VOICE_ENABLED_RESP");
                    }
                    break;
                // The width and offset replies close the dialog and stop the timer as soon as they
                // arrive, whatever isTimeOut holds. Saving and the success toast still need a
                // non-null reply. The first reply byte is only logged.
                case 4158: // 最小宽度设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置图片大小的返回结果：" + data[0]);
                        // The value saved is the one that was sent, kept when the request was
                        // made, so edits to the field while waiting are not stored.
                        int min_value = pendingMin;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectMinimumWidth", min_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stores the pending maximum width under "faceRectMaximumWidth" once the 4167
                // request is answered.
                case 4168: // 最大宽度设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置图片大小的返回结果：" + data[0]);
                        int max_value = pendingMax;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectMaximumWidth", max_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stores the pending left offset. Only the left key changes; the right key keeps
                // whatever was saved before.
                case 4160: // 左偏移量设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置左偏移量的返回结果：" + data[0]);
                        int left_value = pendingLeft;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectLeftOffSet", left_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stores the pending right offset under "faceRectRightOffSet".
                case 4162: // 右偏移量设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置右偏移量的返回结果：" + data[0]);
                        int right_value = pendingRight;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectRightOffSet", right_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stores the pending top offset under "faceRectTopOffSet".
                case 4164: // 上偏移量设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置上偏移量的返回结果：" + data[0]);
                        int top_value = pendingTop;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectTopOffSet", top_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Stores the pending bottom offset under "faceRectBottomOffSet".
                case 4166: // 下偏移量设置返回
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(settingTimeout);
                    if (data != null) {
                        Log.i("CameraSetFaceDetection", "设置下偏移量的返回结果：" + data[0]);
                        int bottom_value = pendingBottom;
                        SharedPreferencesUtil.saveData(CameraSetFaceDetectionSize.this, mUid, "faceRectBottomOffSet", bottom_value);
                        Toast.makeText(CameraSetFaceDetectionSize.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Frame, session and channel callbacks are part of the listener interface, but this screen
     * only uses control replies, so they are left empty.
     */
    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int i) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] ints, byte[] bytes, byte[] bytes1, byte[] bytes2) {
    }

    /**
     * Wraps each control reply in a Message and posts it to the handler, so the work runs on the
     * handler's thread rather than the caller's. The first int argument is not used.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        Message msg = new Message();
        // The second int argument is used as the reply command code that handleMessage switches
        // on, for example 4158 for the minimum width.
        msg.what = i1;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
