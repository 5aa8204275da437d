/*
 * Lets the user pick the siren duration for one camera from a single-choice list of three labelled
 * options. initView builds the labels, loads the matching numeric values from the
 * Siren_Duration_Value array and wires the list and back button; initData must run after it,
 * because it uses arrayValue and simpleAdapter. initData loads the cached siren settings from the
 * uid's preferences and selects the row whose value equals the stored duration. Choosing another
 * row moves the selection at once and sends the new duration with the cached switch flags as type
 * 4185. A 4186 reply saves the duration, while a 5-second timeout restores the previous row.
 */
package com.pelrora.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

/**
 * @describe 警笛持续时间
 */
public class CameraSetSirenDurationActivity extends BaseActivity implements IRegisterIOTCListener {

    private ListView mListView;
    /**
     * Labels are changed in place: initView appends the localized unit, so each label is built
     * once per instance.
     */
    private String[] arrayData = {"15", "30", "60"};
    /**
     * Parallel to arrayData: row i sends arrayValue[i], so it needs at least as many entries as
     * there are labels.
     */
    private int[] arrayValue;
    private String cameraUid = "";
    private SimpleAdapter simpleAdapter;
    /**
     * Row shown as selected; it stays 0 when the stored duration matches no value.
     */
    private int choicePosition = 0;
    /**
     * Row selected before the last change, which the timeout restores.
     */
    private int tempPosition = 0;
    private ImageView iv_left, iv_right;
    private TextView title_name;
    private RelativeLayout title;


    private int alarmWhistleDuration;
    private int alarmWhistleWhenHumanCheck;
    private int alarmWhistleWhenMotionDetect;
    private int alarmWhistleWhenVoiceDetect;
    private MyCamera mCamera;
    private boolean isTimeout;
    /**
     * Duration waiting for confirmation; the 4186 handler saves this value.
     */
    private int newWhistleDuration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_videotape_time_set);

        initView();
        initData();
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("siren_alarm_length"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        //初始化数据
        mListView = (ListView) findViewById(R.id.alarm_videotape_time_list);

        arrayData[0] = arrayData[0] + LanguageUtil.getInstance().getString("second");
        arrayData[1] = arrayData[1] + LanguageUtil.getInstance().getString("second");
        arrayData[2] = arrayData[2] + LanguageUtil.getInstance().getString("second");

        arrayValue = getResources().getIntArray(R.array.Siren_Duration_Value);

        simpleAdapter = new SimpleAdapter(this, arrayData);
        mListView.setAdapter(simpleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row already selected sends nothing.
                if (choicePosition == position) {
                    return;
                } else {
                    // The selection moves before the device answers; tempPosition keeps the old
                    // row for the rollback.
                    tempPosition = choicePosition;
                    choicePosition = position;
                    newWhistleDuration = arrayValue[position];
                    sendIOC(newWhistleDuration);
                    simpleAdapter.setChoicePosition(choicePosition);
                }
            }
        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            cameraUid = intent.getStringExtra("uid");
        }
        // cameraUid stays "" when the intent has no extras; the lookup can then return null, which
        // the later checks handle.
        mCamera = DeviceListsManager.getDeviceByUid(cameraUid);
        AppLogger.i("8getDeviceByUid:");
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }

        // Same file and keys as CameraSetSirenActivity, with every value defaulting to 1 when
        // missing.
        SharedPreferences sp = getSharedPreferences(cameraUid, Context.MODE_PRIVATE);
        alarmWhistleDuration = sp.getInt("alarmWhistleDuration", 1);
        alarmWhistleWhenHumanCheck = sp.getInt("alarmWhistleWhenHumanCheck", 1);
        alarmWhistleWhenMotionDetect = sp.getInt("alarmWhistleWhenMotionDetect", 1);
        alarmWhistleWhenVoiceDetect = sp.getInt("alarmWhistleWhenVoiceDetect", 1);

        // A stored duration equal to arrayValue[1] selects row 1; the first match wins.
        for (int i = 0; i < arrayValue.length; i++) {
            if (alarmWhistleDuration == arrayValue[i]) {
                choicePosition = i;
                break;
            }
        }
        simpleAdapter.setChoicePosition(choicePosition);
    }


    /**
     * The duration comes from the parameter rather than the cached field, while the switch flags
     * are the values loaded in initData.
     */
    private void sendIOC(int newWhistleDuration) {
        DialogUtils.creatLoadingDialog2(CameraSetSirenDurationActivity.this);
        // Same 4-byte layout as the siren switch screen: duration, human, motion, voice, each cut
        // to its low 8 bits.
        byte[] temp = new byte[]{(byte) newWhistleDuration, (byte) alarmWhistleWhenHumanCheck, (byte) alarmWhistleWhenMotionDetect, (byte) alarmWhistleWhenVoiceDetect};
        if (mCamera != null) {
            mCamera.sendIOCtrl(0, 4185, temp);
        }
        isTimeout = false;
        // Each send arms a fresh 5-second rollback that only a 4186 reply cancels.
        handler.postDelayed(settingTimeout, 5 * 1000);
    }


    private void exit() {
        // RESULT_OK is returned whether or not a change succeeded.
        setResult(RESULT_OK);
        finish();
        AnimationUtils.animationRunOut(this);
    }


    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the message type reaches the handler; the data bytes are dropped.
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);
    }

    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            // Restores the row shown before the failed change; nothing was saved, so preferences
            // still hold the old duration.
            choicePosition = tempPosition;
            simpleAdapter.setChoicePosition(choicePosition);
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetSirenDurationActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4186) {
                // A late reply must not save a duration whose selection was already rolled back.
                if (isTimeout) {
                    return;
                }
                // Stores newWhistleDuration for this uid under the key that initData reads; the
                // cached alarmWhistleDuration field is left unchanged.
                SharedPreferencesUtil.saveData(CameraSetSirenDurationActivity.this, cameraUid, "alarmWhistleDuration", newWhistleDuration);
                handler.removeCallbacks(settingTimeout);
                DialogUtils.stopLoadingDialog2();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] imageSize, byte[] dataY, byte[] dataU, byte[] dataV) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        // Stops a pending timeout from updating the adapter or showing a toast after the activity
        // is destroyed.
        handler.removeCallbacks(settingTimeout);
    }
}
