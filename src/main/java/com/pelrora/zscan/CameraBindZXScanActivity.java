/*
 * Reads a device code from a camera QR scan or from typed input, checks it, and opens the
 * bind-wait screen. The scanner callbacks fill the edit box with the decoded code and place the
 * input box and description around the scan frame. The frame is cached in preferences so a later
 * launch can lay out before the camera reports it. The confirm button runs
 * jumpToAddCameraWaitConfigActivity, which rejects empty, already-listed and unsupported codes,
 * then either calls startBindDevice directly or starts GetBindStatusThread, whose outcome reaches
 * MyHandler on the main thread. The camera is started in onResume and stopped in onPause.
 */
package com.pelrora.zscan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.zxing.Result;
import com.telvilix.camera.R;
import com.pelrora.addcamera.camera.AddCameraWaitConfigActivity;
import com.pelrora.addcamera.camera.DeviceBindUtil;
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
import com.pelrora.utils.UidAndImeiUtils;

public class CameraBindZXScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler,View.OnClickListener{
    private ToggleButton btn_light_control;
    private ImageView iv_left, iv_right;
    private TextView title_name;
    private EditText editText_result;
    private ZXingScannerView zxScannerView;
    private Rect mFramingRect;
    private TextView mNote;
    private RelativeLayout title;
    private LinearLayout ll_des;
    /**
     * Set only while a server status query is pending; MyHandler interrupts and clears it when any
     * reply message arrives.
     */
    GetBindStatusThread getBindStatusThread;
    /**
     * Built while the activity is constructed on the main thread, so messages posted by
     * GetBindStatusThread are handled on the main thread.
     */
    Handler handler = new MyHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera_zx_scan);
        initView();
        // Created in onCreate, before onResume and onPause use it, since the lifecycle always runs
        // onCreate first.
        beepManager = new BeepManager(this);
    }

    private void initView() {
        zxScannerView = (ZXingScannerView) findViewById(R.id.zx_scan);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("scan_UID"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.confirm_qr_btn_selector);
        title = (RelativeLayout) findViewById(R.id.rel_title);
        title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));
        editText_result = (EditText) findViewById(R.id.capture_scan_result);
        editText_result.setHint(LanguageUtil.getInstance().getString("input_UID"));
        ll_des = (LinearLayout) findViewById(R.id.ll_des);
        btn_light_control = (ToggleButton) findViewById(R.id.btn_light_control);
        mNote = (TextView) findViewById(R.id.note);
        mNote.setText(LanguageUtil.getInstance().getString("scan_device_QR"));
        // If switching the torch throws, the toggle is flipped back so its checked state still
        // matches the real flash; that setChecked call fires this listener again with the old
        // value.
        btn_light_control.setOnCheckedChangeListener((compoundButton, b) -> {
            try {
                zxScannerView.setFlash(b);
                compoundButton.setBackgroundResource(b ? R.drawable.zxing_torch_on:R.drawable.zxing_torch_off);
            }catch (Exception e){
                btn_light_control.setChecked(!b);
            }
        });
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        // -10 marks a frame that was never saved; previewFrameListener writes these keys once the
        // scanner reports its frame.
        SharedPreferences spf = getSharedPreferences("QRScanParameter", MODE_PRIVATE);
        int left = spf.getInt("scan_frame_left", -10);
        int right = spf.getInt("scan_frame_right", -10);
        int top = spf.getInt("scan_frame_top", -10);
        int bottom = spf.getInt("scan_frame_bottom", -10);
        // Only left is tested because previewFrameListener writes all four keys in one commit, so
        // a saved left implies the other three.
        if (left != -10){
            Rect rect = new Rect(left, top, right, bottom);
            // Lays out the box at once from the cached frame; because this sets mFramingRect, the
            // scanner's own frame report is ignored later.
            previewFrameListener(rect);
        }else {
            // With no cached frame, the box and description stay hidden until previewFrameListener
            // places and shows them.
            editText_result.setVisibility(View.INVISIBLE);
            ll_des.setVisibility(View.INVISIBLE);
        }
        // A false flag is treated as a failed camera open, and the dialog it shows ends the
        // screen.
        zxScannerView.setCameraListener(b -> {
            if (!b){
                showCheckPermissions();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (zxScannerView != null){
            zxScannerView.startCamera();          // Start camera on resume
            zxScannerView.setResultHandler(this);
        }
        beepManager.updatePrefs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (zxScannerView != null){
            zxScannerView.stopCamera();           // Stop camera on pause
        }
        beepManager.close();
    }

    /**
     * 获取解码信息
     * @param rawResult
     */
    @Override
    public void handleResult(Result rawResult) {
        if (rawResult == null) {
            return;
        }
        beepManager.playBeepSoundAndVibrate();
        // Trims the decoded text, cuts it to at most DeviceTypeUtils.CAMERA_NEW_DEVICE characters,
        // then drops everything from the first semicolon, so "ABC;x" becomes "ABC" when it is
        // under the limit.
        String contents = rawResult.toString().trim();
        if (contents.length()>DeviceTypeUtils.CAMERA_NEW_DEVICE){
            contents = contents.substring(0,DeviceTypeUtils.CAMERA_NEW_DEVICE);
        }
        if (contents.contains(";")){
            contents = contents.substring(0,contents.indexOf(";"));
        }
        Log.i("handleDecode", "扫码结果:"+contents);
        // Decoding only fills the edit box; binding waits for the confirm button, so the user can
        // check or change the code first.
        editText_result.setText(contents);
        // Re-arms the scanner with this activity as handler after 2000 ms, leaving a gap before
        // the next decode is delivered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (zxScannerView != null){
                    zxScannerView.resumeCameraPreview(CameraBindZXScanActivity.this);
                }
            }
        },2000);

    }

    @Override
    public void previewFrameListener(Rect frame) {
        // Only the first frame is used, whether it comes from the preference cache in initView or
        // from the scanner; later reports change nothing.
        if (mFramingRect == null){
            mFramingRect = frame;
            Log.i("previewFrameListener", "扫码框的矩阵范围："+mFramingRect);
            if (mFramingRect != null){
                // Posted to the UI thread so the view changes run there whatever thread reports
                // the frame.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SharedPreferences spf = getSharedPreferences("QRScanParameter", MODE_PRIVATE);
                        int h = editText_result.getMeasuredHeight();
                        // Before the edit box has been measured its height reads 0, so the height
                        // saved on an earlier run is used instead; it stays 0 if none was saved.
                        if (h == 0){
                            int height = spf.getInt("editTextHeight", 0);
                            if (height != 0){
                                h = height;
                            }
                        }
                        int margin = UIUtils.dp2px(getApplicationContext(), 20);
                        int rightMargin = UIUtils.dp2px(getApplicationContext(), 50);
                        int leftMargin = UIUtils.dp2px(getApplicationContext(), 50);
                        FrameLayout.LayoutParams margin1 = (FrameLayout.LayoutParams) editText_result.getLayoutParams();
                        // Puts the box's bottom 20 dp above the frame top. For example, a frame
                        // top of 600 px, a box of 120 px and a 60 px margin give a top margin of
                        // 420 px.
                        margin1.setMargins(leftMargin, mFramingRect.top - h  - margin, rightMargin,0);
                        editText_result.setLayoutParams(margin1);
                        Log.i("previewFrameListener", "编辑框："+(mFramingRect.top - h  - margin)+"---margin1.leftMargin:"+leftMargin);

                        FrameLayout.LayoutParams margin2 = (FrameLayout.LayoutParams) ll_des.getLayoutParams();
                        // The description starts right at the frame's bottom edge.
                        margin2.setMargins(0, mFramingRect.bottom, 0,0);
                        ll_des.setLayoutParams(margin2);

                        editText_result.setVisibility(View.VISIBLE);
                        ll_des.setVisibility(View.VISIBLE);
                        // Saves the height and frame so the next launch can lay out from initView
                        // without waiting; commit writes synchronously.
                        SharedPreferences.Editor edit = spf.edit();
                        edit.putInt("editTextHeight", h);
                        edit.putInt("scan_frame_left", mFramingRect.left);
                        edit.putInt("scan_frame_top", mFramingRect.top);
                        edit.putInt("scan_frame_right", mFramingRect.right);
                        edit.putInt("scan_frame_bottom", mFramingRect.bottom);
                        edit.commit();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                goBack();
                break;
            case R.id.iv_right://返回传递信息
                jumpToAddCameraWaitConfigActivity(editText_result.getText().toString());
                break;
        }
    }
    private void jumpToAddCameraWaitConfigActivity(String result) {
        String result_clear = result;
        Log.i("AddCamera", "decodeResult:" + result_clear);
        // The text is used as typed and is not trimmed, so empty input only shows the prompt.
        if (result_clear.equals("")) {
            Toast.makeText(this, LanguageUtil.getInstance().getString("input_UID"), Toast.LENGTH_SHORT).show();
        } else {
            //判断设备是否在设备列表
            for (int i=0;i<DeviceListsManager.getCameraList().size();i++) {
                // The same string is compared with both the UID and the IMEI of every listed
                // camera because the input may be either; any match stops here.
                if (UidAndImeiUtils.isUidOrImeiEquals(DeviceListsManager.getCameraList().get(i).getUID(),
                        result_clear,
                        DeviceListsManager.getCameraList().get(i).getImei(),
                        result_clear)) {
                    Toast.makeText(CameraBindZXScanActivity.this,
                            LanguageUtil.getInstance().getString("device_already_bound"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            //获取设备类型
            String dev_Type = DeviceTypeUtils.getDeviceType(result_clear);
            if (dev_Type.equals(DeviceTypeUtils.DEVICE_NOT_SUPPORT)){
                Toast.makeText(CameraBindZXScanActivity.this,
                        LanguageUtil.getInstance().getString("device_not_supported"),
                        Toast.LENGTH_SHORT).show();
            } else {//设备跳到下一步
                //判断是否需要与服务器交互
                if (DeviceTypeUtils.isContainInCameraGroupListKN69(dev_Type)) {//KN69系列直接接口请求设备信息
                    getBindStatusThread = new GetBindStatusThread(result_clear);
                    getBindStatusThread.start();
                }else {//其他设备直接跳转
                    startBindDevice(result_clear);
                }

            }
        }
    }

    /**
     * Builds the extras for AddCameraWaitConfigActivity from the resource bundle for the device
     * type. It passes either the first 15 characters as an IMEI or the first 20 as a UID, leaving
     * the other empty. It saves the full code through SharedPreferencesUtil and then closes this
     * screen.
     */
    private void startBindDevice(String result_clear) {//绑定设备
         //获取设备类型
        String deviceType = DeviceTypeUtils.getDeviceType(result_clear);
        Intent intent = new Intent();
        // 获取该配对方式对应的图片资源
        Bundle bundle = DeviceBindUtil.configurationDeviceBindRes(deviceType);
        intent.setClass(CameraBindZXScanActivity.this,
                AddCameraWaitConfigActivity.class);
        bundle.putString("add_way", deviceType);
        Log.i("AddCamera", "add_way:" + deviceType);
        // The stored account value is passed as the first key to saveData below, so the code is
        // saved together with the current account.
        String myaccout= (String) SharedPreferencesUtil.getData(CameraBindZXScanActivity.this,"account","account","");
        if (DeviceTypeUtils.isImei(result_clear)){//设备为IMEI
            bundle.putString("dev_uid", "");
            bundle.putString("dev_imei", result_clear.substring(0,15));
            SharedPreferencesUtil.saveData(CameraBindZXScanActivity.this,myaccout,"dev_imei",result_clear);
        }else{
            bundle.putString("dev_uid", result_clear.substring(0,20));
            bundle.putString("dev_imei", "");
            SharedPreferencesUtil.saveData(CameraBindZXScanActivity.this,myaccout,"UID",result_clear);
        }
        // Brings an existing instance of the target screen to the front instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
        this.finish();
        AnimationUtils.animationRunIn(CameraBindZXScanActivity.this);
    }
    /**
     * 摄像头打开失败，提醒开启权限
     */
    private void showCheckPermissions() {
        DialogUtils.creatDialog_oneButton(this, LanguageUtil.getInstance().getString("qr_code_camera_not_open"),
                LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.stopDialog_oneButton();
                        finish();
                    }
                });
    }
    /**
     * Returns to MainActivity, reusing an existing instance through REORDER_TO_FRONT, and closes
     * this screen with the exit animation.
     */
    private void goBack() {
        Intent i = new Intent();
        i.setClass(CameraBindZXScanActivity.this,
                MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        MainActivity.isEnterApp = true;
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the left title button rather than the default back
        // behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private BeepManager beepManager;
    /**
     * 内部类，耗时操作
     *
     */
    private class GetBindStatusThread extends Thread {
        private String tag;

        /**
         * 构造方法
         *
         * @param tag
         */
        GetBindStatusThread(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            String strResult = null;
            int ret = 200;
            // Drops the last three characters before querying, while the code passed on to binding
            // keeps them; a 23-character code is sent as its first 20.
            String strUID = tag.substring(0, tag.length() - 3);
            // The trimmed code goes in the IMEI parameter when it validates as an IMEI, otherwise
            // in the UID parameter.
            if (UidAndImeiUtils.isImeiValid(strUID)) { // imei验证
                strResult = HttpConnectUtilV2.getBindStatu("", strUID);
            } else { // UID验证
                strResult = HttpConnectUtilV2.getBindStatu(strUID, "");
            }
            Log.e("lmj", "strResult=====" + strResult);

            if (!TextUtils.isEmpty(strResult)) {
                ret = HttpConnectUtilV2.getCodeByParseResult(strResult);
                Log.e("lmj", "ret=====" + ret);

                // 301 and 302 both lead to binding; 300 is shown as already bound.
                if (ret == 301 || ret == 302) {
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 0;
                    msg1.obj = tag;
                    handler.sendMessage(msg1);
                } else if (ret == 300) {
                    Message msg1 = handler.obtainMessage();
                    msg1.what = -37;
                    handler.sendMessage(msg1);
                } else {
                    Log.e("lmj", "result=====" + ret);
                    Message msg1 = handler.obtainMessage();
                    msg1.what = 100;
                    handler.sendMessage(msg1);
                }
            } else {
                Message msg1 = handler.obtainMessage();
                msg1.what = 188;
                handler.sendMessage(msg1);
            }
        }
    }
    /**
     * Runs on the main thread. It first drops the finished thread reference so a later confirm
     * starts a fresh query, then turns the message code into a bind or a toast.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //中断线程
            if (getBindStatusThread != null) {
                getBindStatusThread.interrupt();
                getBindStatusThread = null;
            }
            switch (msg.what) {
                case 0:
                    startBindDevice(msg.obj.toString());
                    break;
                case 188:
                    Toast.makeText(CameraBindZXScanActivity.this,
                            LanguageUtil.getInstance().getString("network_error"),
                            Toast.LENGTH_SHORT).show();
                    break;
                case -37: // 设备已经绑定
                    Toast.makeText(CameraBindZXScanActivity.this,
                            LanguageUtil.getInstance().getString("device_bound"),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(CameraBindZXScanActivity.this,
                            LanguageUtil.getInstance().getString("system_exception"),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }
}
