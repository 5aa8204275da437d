/*
 * Lets the user pick one of three options for the camera named by the "uid" extra: either an alert
 * recording duration or a phone notification count, chosen by the "isSetVideoRecordingTime" extra.
 * initData builds the labels, reads the stored value through SharedPreferencesUtil, maps it to a
 * list position, finds the camera in DeviceListsManager and registers this activity as its IOTC
 * listener. A list tap remembers the old position, sends command 2391 or 2387, shows a loading
 * dialog and arms an 8-second timeout. Replies 2392 or 2388 reach the handler, which cancels the
 * timeout and saves the value; the timeout instead restores the old selection, and isTimeout makes
 * any later reply be ignored.
 */
package com.pelrora.setting;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class CameraSetVideoRecordingTimeActivity extends BaseActivity implements IRegisterIOTCListener {

    private static final String TAG = "VideoTime";
    private ListView mListView;

    /**
     * Three list labels, filled in initData in either mode and passed to the adapter; list
     * positions 0 to 2 index both this and arrayValueList.
     */
    private String[] arrayNameList = new String[3];

    private SimpleAdapter adapter;
    /**
     * Index of the highlighted row; tempPosition keeps the row from before the last tap so
     * settingTimeout can roll back to it.
     */
    private int choicePosition = 0;
    private int tempPosition = 0;
    private String cameraUid = "";
    private TextView title_name;
    private RelativeLayout title;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * True selects duration mode, false selects notification-count mode; it defaults to true when
     * the intent has no extras.
     */
    private boolean isSetVideoRecordingTime = true;
    /**
     * Last value sent in duration mode; it stays -1 until a duration is sent, so a 2392 reply
     * before that saves nothing.
     */
    private int newTime = -1;
    /**
     * Set by settingTimeout and cleared before each send, so a reply arriving after the timeout
     * leaves the stored value unchanged.
     */
    private boolean isTimeout = false;
    private MyCamera mCamera;
    /**
     * Raised just before sending 2387 and lowered on the matching 2388, so 2388 replies this
     * screen did not ask for are skipped.
     */
    private boolean isCommandFromOwn = false;

    private int[] arrayValueList;
    private int stringArrayValue;

    private final int ERROR = -1;

    /**
     * Per-camera preferences file named after the camera UID, read for the stored notification
     * phone numbers.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_videotape_time_set);
        // initView must run first because initData writes the title text and sets the adapter on
        // the views it finds.
        initView();
        initData();
    }

    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            cameraUid = getIntent().getStringExtra("uid");
            isSetVideoRecordingTime = getIntent().getBooleanExtra("isSetVideoRecordingTime", true);
        }
        int selection = 1;
        if (isSetVideoRecordingTime) {
            arrayNameList[0] = "5" + LanguageUtil.getInstance().getString("second");
            arrayNameList[1] = "10" + LanguageUtil.getInstance().getString("second");
            arrayNameList[2] = "15" + LanguageUtil.getInstance().getString("second");
            stringArrayValue = R.array.Alarm_Length_Value;
            // Stored duration for this uid, with 10 as the default when none has been saved.
            selection = (int) SharedPreferencesUtil.getData(this, cameraUid, "duration", 10);
        } else {
            arrayNameList[0] = LanguageUtil.getInstance().getString("once");
            arrayNameList[1] = LanguageUtil.getInstance().getString("twice");
            arrayNameList[2] = LanguageUtil.getInstance().getString("three_times");
            stringArrayValue = R.array.Phone_Notify_Times_Value;
            // Stored call count for this uid, with 1 as the default.
            selection = (int) SharedPreferencesUtil.getData(this, cameraUid, "callCount", 1);
        }
        arrayValueList = getResources().getIntArray(stringArrayValue);

        Log.i(TAG, "record time:" + selection);

        // The position whose resource value equals the stored duration becomes selected; if no
        // entry matches, choicePosition stays 0.
        if (isSetVideoRecordingTime) {
            for (int i = 0; i < arrayValueList.length; i++) {
                if (arrayValueList[i] == selection) {
                    choicePosition = i;
                }
            }
        } else {
            // Counts 1 to 3 map to positions 0 to 2, e.g. a stored 2 selects "twice" at position
            // 1; zero or negative keeps position 0.
            if (selection > 0)
                choicePosition = selection - 1;
        }

        Log.i(TAG, "record time  choicePosition:" + choicePosition);

        String title_name_string = isSetVideoRecordingTime ? LanguageUtil.getInstance().getString("alert_record_duration") : LanguageUtil.getInstance().getString("phone_notification_times");
        title_name.setText(title_name_string);
        adapter = new SimpleAdapter(this, arrayNameList);
        mListView.setAdapter(adapter);
        adapter.setChoicePosition(choicePosition);
        // Finds the camera by UID; if none matches, mCamera stays null and both send methods skip
        // sending, the dialog and the timeout.
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (camera.getUID().equals(cameraUid)) {
                this.mCamera = camera;
                mCamera.registerIOTCListener(this);
                break;
            }
        }
        preferences = getSharedPreferences(mCamera != null ? mCamera.getUID() : "", MODE_PRIVATE);
    }

    private void initView() {
        title = (RelativeLayout) findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);

        mListView = (ListView) findViewById(R.id.alarm_videotape_time_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old row is saved before being overwritten so that a timeout can put the
                // highlight back.
                tempPosition = choicePosition;
                choicePosition = position;
                if (isSetVideoRecordingTime) {
                    sendSetRecordingTimeIOC();
                } else {
                    // The count sent is position + 1, so it is always 1, 2 or 3.
                    sendSetPhoneNotifyTimesIOC(position + 1);
                }
                // The highlight moves at once, before any reply; only the timeout reverts it.
                adapter.setChoicePosition(choicePosition);
            }

        });

        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    /**
     * Builds a 4-byte payload holding the chosen value in byte 0 and zeros elsewhere; the byte
     * cast keeps only the low 8 bits of the value.
     */
    private void sendSetRecordingTimeIOC() {
        byte[] data = new byte[4];
        newTime = arrayValueList[choicePosition];
        data[0] = (byte) newTime;
        if (mCamera != null) {
            isTimeout = false;
            DialogUtils.creatLoadingTextDialog2(this, LanguageUtil.getInstance().getString("public_setting"));

            mCamera.sendIOCtrl(0, 2391, data);
            // Removing before posting leaves a single pending timeout even after rapid repeated
            // taps.
            handler.removeCallbacks(settingTimeout);
            handler.postDelayed(settingTimeout, 8000);
        }
    }

    private ArrayList<String> numberList = new ArrayList<String>();

    // Payload: three 16-byte phone number slots, a 4-byte field, then the SOS type and call count.
    private void sendSetPhoneNotifyTimesIOC(int count) {
        // The list is rebuilt on every send from the three stored numbers.
        numberList.clear();

        String number1, number2, number3;
        number1 = preferences.getString("noticeNumber_one", "");
        number2 = preferences.getString("noticeNumber_two", "");
        number3 = preferences.getString("noticeNumber_three", "");

        // Empty numbers are skipped, so the set ones pack into the lowest slots: with only numbers
        // two and three stored, they fill slots 0 and 1.
        if (!number1.equals("")) {
            number1 = preferences.getString("noticeNumber_one", "");
            numberList.add(number1);
        }
        if (!number2.equals("")) {
            number2 = preferences.getString("noticeNumber_two", "");
            numberList.add(number2);
        }
        if (!number3.equals("")) {
            number3 = preferences.getString("noticeNumber_three", "");
            numberList.add(number3);
        }

        if (mCamera != null) {

            byte[] data = new byte[56];

            byte[] byteTele = new byte[48];

            for (int i = 0; i < numberList.size(); i++) {
                if (i == 3) break;
                byte[] bNumber = new byte[16];

                byte[] b = numberList.get(i).getBytes();

                // Each number is cut to 16 bytes or zero-padded to 16, using String.getBytes with
                // the platform default charset.
                System.arraycopy(b, 0, bNumber, 0,
                        Math.min(b.length, bNumber.length));
                System.arraycopy(bNumber, 0, byteTele, i * 16, 16);
                Log.i(TAG, "电话号码" + i + ":" + DataUtils.getString(bNumber));
            }
            // The 48-byte number block fills bytes 0 to 47 of the 56-byte payload.
            System.arraycopy(byteTele, 0, data, 0, byteTele.length);
            byte[] byteNone = new byte[4];

            byte[] sos_type = new byte[1];
            byte[] sos_times = new byte[1];

            // The 4-byte field at bytes 48 to 51 carries 3 in its first byte and zeros after it.
            byteNone[0] = (byte) 3;
            byteNone[1] = 0;
            byteNone[2] = 0;
            byteNone[3] = 0;

            sos_type[0] = 0;

            // The call count goes to byte 53 after the zero SOS type at byte 52; bytes 54 and 55
            // stay zero.
            sos_times[0] = (byte) count;

            System.arraycopy(byteNone, 0, data, 48, 4);
            System.arraycopy(sos_type, 0, data, 52, 1);
            System.arraycopy(sos_times, 0, data, 53, 1);

            isTimeout = false;
            // Raised before sending so the handler accepts the 2388 reply even if it arrives
            // quickly.
            isCommandFromOwn = true;
            mCamera.sendIOCtrl(0, 2387, data);
            DialogUtils.creatLoadingTextDialog2(this, LanguageUtil.getInstance().getString("public_setting"));
            handler.removeCallbacks(settingTimeout);
            handler.postDelayed(settingTimeout, 8000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back runs exit and then still returns the result of the default key handling.
            case KeyEvent.KEYCODE_BACK:
                exit();
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Both the back arrow and the back key end with result code -1.
        setResult(ERROR);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    /**
     * Only the message type is forwarded and the payload is dropped; the handler then processes it
     * on the thread whose looper it was created with.
     */
    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        Message msg = handler.obtainMessage();
        msg.what = avIOCtrlMsgType;

        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to the duration command 2391: ends the wait and stores the duration for
                // this camera.
                case 2392:
                    if (isTimeout) return;
                    handler.removeCallbacks(settingTimeout);
                    DialogUtils.stopLoadingDialog2();
                    // Saves only once a duration has actually been sent from this screen.
                    if (newTime != -1) {
                        SharedPreferencesUtil.saveData(CameraSetVideoRecordingTimeActivity.this, mCamera.getUID(), "duration", newTime);
                    }
                    break;
                case 2388:
                    // A 2388 not caused by this screen's own send changes neither the dialog nor
                    // the stored count.
                    if (!isCommandFromOwn) {
                        break;
                    }
                    isCommandFromOwn = false;
                    if (isTimeout) return;
                    handler.removeCallbacks(settingTimeout);

                    DialogUtils.stopLoadingDialog2();
                    // Stores choicePosition + 1, the same count that was sent, and confirms with a
                    // success toast.
                    SharedPreferencesUtil.saveData(CameraSetVideoRecordingTimeActivity.this, mCamera.getUID(), "callCount", choicePosition + 1);
                    DialogUtils.showToast(CameraSetVideoRecordingTimeActivity.this, 0, LanguageUtil.getInstance().getString("setting_success"));
                    break;
            }
        }
    };

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] sessionChannel, byte[] imgY, byte[] imgU, byte[] imgV) {
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
    }

    /**
     * Fires 8 seconds after a send with no accepted reply: marks the timeout, restores the earlier
     * highlight, closes the dialog and shows a failure toast.
     */
    private Runnable settingTimeout = new Runnable() {
        public void run() {
            isTimeout = true;

            choicePosition = tempPosition;
            adapter.setChoicePosition(choicePosition);
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetVideoRecordingTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further camera callbacks, and clearing the handler drops the pending
        // timeout and queued replies so none run after destruction.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        handler.removeCallbacksAndMessages(null);
    }
}
