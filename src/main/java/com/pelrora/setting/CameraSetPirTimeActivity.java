/*
 * Lets the user pick a PIR time for one camera from a fixed list and sends the choice to the
 * device. initData reads the stored value from shared preferences to pre-check a row, then
 * registers this activity as an IOTC listener on the matching camera. Tapping a row calls
 * sendSetPirTimeIOC, which shows a loading dialog, sends command 4226 and arms an 8-second
 * timeout. receiveIOCtrlData passes replies to the handler, which on type 4227 saves the value and
 * makes it the new fallback row. If the timeout fires first it restores the previous row, and
 * isTimeout makes any later reply be ignored.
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
import com.pelrora.adapter.SimpleAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

public class CameraSetPirTimeActivity extends BaseActivity implements IRegisterIOTCListener {

    private RelativeLayout title;
    private ImageView iv_left, iv_right;
    private TextView title_name;

    private ListView mListView;
    private SimpleAdapter adapter;
    /**
     * Raw PIR times from the Pir_Time_Value resource; row i of the list shows arrayNameList[i] and
     * sends arrayValueList[i].
     */
    private int[] arrayValueList;
    private String[] arrayNameList;
    private MyCamera mCamera;
    /**
     * choicePosition is the row last tapped; oldPosition is the last row the camera confirmed, and
     * the timeout rolls the list back to it.
     */
    private int choicePosition, oldPosition;

    private String cameraUid = "";
    /**
     * Set by the timeout and cleared on each send, so a reply arriving after the 8-second limit
     * does not save a value the screen has already rolled back.
     */
    private boolean isTimeout = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // response to the set-PIR-time request
            if (msg.what == 4227) {
                if (isTimeout)
                    return;
                // Cancel the pending timeout so it cannot revert the row the camera just
                // confirmed.
                handler.removeCallbacks(settingTimeout);
                DialogUtils.stopLoadingDialog2();
                // Persisted under this camera's UID so that initData pre-selects this row the next
                // time the screen opens.
                SharedPreferencesUtil.saveData(CameraSetPirTimeActivity.this, mCamera.getUID(), "pirTime", (arrayValueList[choicePosition]));
                oldPosition = choicePosition;
            }
        }
    };

    /**
     * Runs 8000 ms after a send unless a 4227 reply cancels it first.
     */
    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            adapter.setChoicePosition(oldPosition);
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(CameraSetPirTimeActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm_pir_time_set);

        initView();
        initData();
    }

    private void initData() {
        title_name.setText(LanguageUtil.getInstance().getString("pir_time"));
        if (getIntent() != null && getIntent().getExtras() != null)
            cameraUid = getIntent().getStringExtra("uid");

        arrayValueList = getResources().getIntArray(R.array.Pir_Time_Value);
        arrayNameList = new String[arrayValueList.length];

        // Falls back to 3 when nothing is stored for this UID. If the stored value matches no
        // entry, row 1 stays checked; e.g. with a stored value of 5 and values {1, 3, 5}, i = 2
        // matches and choicePosition becomes 2.
        int nowPirTime = (Integer) SharedPreferencesUtil.getData(this, cameraUid, "pirTime", 3);
        choicePosition = 1;
        for (int i = 0; i < arrayValueList.length; i++) {
            if (nowPirTime == arrayValueList[i])
                choicePosition = i;
            // Each label is the value, a space, then the localized pir_time_min string.
            arrayNameList[i] = arrayValueList[i] + " " + LanguageUtil.getInstance().getString("pir_time_min");
        }
        oldPosition = choicePosition;

        adapter = new SimpleAdapter(this, arrayNameList);
        mListView.setAdapter(adapter);
        adapter.setChoicePosition(choicePosition);

        // Only the first camera with a matching UID gets this listener; if none matches, mCamera
        // stays null and sendSetPirTimeIOC skips the send.
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (camera.getUID().equals(cameraUid)) {
                mCamera = camera;
                mCamera.registerIOTCListener(this);
                break;
            }
        }
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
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
                // The row is checked at once; if no reply comes, the timeout moves the check back
                // to oldPosition.
                choicePosition = position;
                sendSetPirTimeIOC();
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

    // Sends the chosen PIR time to the camera and starts the response timeout
    private void sendSetPirTimeIOC() {
        byte[] data = new byte[4];
        // Only the first byte carries the value, cast to byte; the other three stay zero.
        data[0] = (byte) arrayValueList[choicePosition];
        if (mCamera != null) {
            isTimeout = false;
            DialogUtils.creatLoadingTextDialog2(CameraSetPirTimeActivity.this, LanguageUtil.getInstance().getString("public_setting"));
            mCamera.sendIOCtrl(0, 4226, data);
            // Removing first means repeated taps restart a single 8-second timer instead of
            // stacking several.
            handler.removeCallbacks(settingTimeout);
            handler.postDelayed(settingTimeout, 8000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exit();
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        setResult(RESULT_OK);
        finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the message type is forwarded and the payload is dropped; the handler acts on 4227
        // alone and ignores every other type.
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
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
        // Clears the pending timeout and any queued replies so neither runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
