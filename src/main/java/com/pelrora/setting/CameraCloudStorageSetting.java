/*
 * Lets the user choose whether a camera uploads photos or videos, sends that choice to the camera,
 * and saves it locally per camera UID only after the camera answers. A list tap sets
 * choicePosition, marks it in the adapter and sends command 2377 with an 8-second timeout. Camera
 * callbacks arrive in receiveIOCtrlData and are forwarded to the handler by message type. A 2384
 * reply cancels the timeout, stores the value and makes the choice the new oldPosition, while a
 * timeout reverts the list to oldPosition.
 */
package com.pelrora.setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

/**
 * Dropbox云存储设置：选择上传的类型，发给摄像机(2377)，摄像机回复(2384)后按摄像机保存
 */
public class CameraCloudStorageSetting extends BaseActivity implements IRegisterIOTCListener {

    private RelativeLayout title;
    private ImageView iv_left;
    private TextView title_name;
    private ListView mListView;
    private SimpleAdapter adapter;

    /** 上传类型：0 图片，1 视频 */
    private int[] uploadTypeValues = {0, 1};
    /**
     * Display labels, index-aligned with uploadTypeValues, so one list position indexes both
     * arrays.
     */
    private String[] uploadTypeNames;

    private MyCamera mCamera;
    private String cameraUid = "";
    /**
     * choicePosition is the pending or current selection; oldPosition is the last one the camera
     * confirmed, and the timeout restores it.
     */
    private int choicePosition, oldPosition;
    /**
     * Set by the timeout so that a reply arriving after it is ignored; cleared again on each new
     * send.
     */
    private boolean isTimeout = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 设置上传类型的回复
            if (msg.what == 2384) {
                // A late reply, after the timeout has already reverted the list, is dropped, so
                // the stored value stays the last confirmed one.
                if (isTimeout)
                    return;
                handler.removeCallbacks(settingTimeout);
                DialogUtils.stopLoadingDialog2();
                // Any reply of this type counts as success, because its payload is never read.
                // Example: choicePosition 1 saves value 1 under this camera's UID with key
                // "upload_type".
                SharedPreferencesUtil.saveData(CameraCloudStorageSetting.this, cameraUid, "upload_type", uploadTypeValues[choicePosition]);
                oldPosition = choicePosition;
            }
        }
    };

    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            adapter.setChoicePosition(oldPosition);
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraCloudStorageSetting.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_cloud_storage_set);
        initView();
        initData();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("dropbox_settings"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        mListView = (ListView) findViewById(R.id.upload_type_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // choicePosition must be set before sending, since sendUploadType reads it to pick
                // the value to send.
                choicePosition = position;
                sendUploadType();
                // The list shows the new choice at once; the timeout path puts the old one back if
                // the camera never answers.
                adapter.setChoicePosition(choicePosition);
            }
        });
    }

    private void initData() {
        int uploadType = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            cameraUid = getIntent().getStringExtra("uid");
            uploadType = getIntent().getIntExtra("upload_type", 0);
        }
        uploadTypeNames = new String[]{
                LanguageUtil.getInstance().getString("public_photo"),
                LanguageUtil.getInstance().getString("public_video")};
        // Maps the stored value to a list index: upload_type 1 gives index 1, and a value not in
        // uploadTypeValues leaves index 0.
        choicePosition = 0;
        for (int i = 0; i < uploadTypeValues.length; i++) {
            if (uploadType == uploadTypeValues[i])
                choicePosition = i;
        }
        oldPosition = choicePosition;

        adapter = new SimpleAdapter(this, uploadTypeNames);
        mListView.setAdapter(adapter);
        adapter.setChoicePosition(choicePosition);

        // When no camera matches the UID, no listener is registered, and taps then send and save
        // nothing.
        mCamera = DeviceListsManager.getDeviceByUid(cameraUid);
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }
    }

    // 把选中的上传类型发给摄像机，并开始等待回复
    private void sendUploadType() {
        if (mCamera != null) {
            isTimeout = false;
            DialogUtils.creatLoadingTextDialog2(CameraCloudStorageSetting.this, LanguageUtil.getInstance().getString("public_setting"));
            mCamera.sendIOCtrl(0, 2377, Packet.intToByteArray_Little(uploadTypeValues[choicePosition]));
            // Removing the callback first restarts the 8000 ms timer, so repeated taps leave only
            // one pending timeout.
            handler.removeCallbacks(settingTimeout);
            handler.postDelayed(settingTimeout, 8000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through exit so that the exit animation runs, the same as with the title
            // back button.
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the message type is passed on and the data bytes are dropped. Posting to the
        // handler moves the work onto its thread, where the view and state updates happen.
        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] info, byte[] dataY, byte[] dataU, byte[] dataV) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the listener and clearing the handler stop callbacks, the timeout and
        // queued replies from reaching the finished activity.
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
