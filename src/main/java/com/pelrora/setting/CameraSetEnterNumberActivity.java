/*
 * Lets the user add one phone number to a camera's notification list, which holds at most three
 * numbers. On start it finds the camera whose uid and uuid match the intent extras and registers
 * for its IOCtrl replies. It then loads the saved numbers from a preferences file named after the
 * uid. Save checks the entry, packs every number into a 56 byte payload sent as command 2387, and
 * starts a 5 second timeout. A 2388 reply that arrives before the timeout saves the list and
 * returns the new number to the caller; if the timeout fires first, the number is dropped from the
 * list instead.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;

public class CameraSetEnterNumberActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {


    private EditText et_number;
    private ImageView iv_left;//返回
    private TextView title_name;//标题
    private TextView tv_right;//完成
    private RelativeLayout title;

    private MyCamera mCamera;
    private String uid;
    private String uuid;
    private String newNumber;
    /**
     * Holds the saved numbers in slot order and, while a save is pending, the one just entered. It
     * never exceeds three entries because Save refuses input once three are present.
     */
    private ArrayList<String> numberList;
    private SharedPreferences preferences;
    private String[] numbers;

    /**
     * Set by the timeout runnable so that a reply arriving after the 5 second limit is ignored; it
     * is cleared again just before each send.
     */
    private boolean isTimeout = false;
    /**
     * Created on the main thread while the activity is constructed, so its messages run there.
     * receiveIOCtrlData forwards every reply type here, and only 2388 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2388) {
                if (!isTimeout) {
                    DialogUtils.stopLoadingDialog2();
                    handler.removeCallbacks(runnableMotion);
                    // Writes the list back into three fixed keys, using an empty string for each
                    // unused slot; initData skips empty values. For example, two numbers fill _one
                    // and _two and set _three to "".
                    SharedPreferences.Editor edit = preferences.edit();
                    int size = numberList.size();
                    String number_one = "";
                    String number_two = "";
                    String number_three = "";
                    if (size == 1) {
                        number_one = numberList.get(0);
                    } else if (size == 2) {
                        number_one = numberList.get(0);
                        number_two = numberList.get(1);
                    } else if (size == 3) {
                        number_one = numberList.get(0);
                        number_two = numberList.get(1);
                        number_three = numberList.get(2);
                    }

                    edit.putString("noticeNumber_one", number_one);
                    edit.putString("noticeNumber_two", number_two);
                    edit.putString("noticeNumber_three", number_three);
                    edit.commit();

                    DialogUtils.showToast(CameraSetEnterNumberActivity.this, 0, LanguageUtil.getInstance().getString("save_successful"));
                    // Hands the added number to the calling activity under the key "number",
                    // inside a bundle extra named "bundle".
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("number", newNumber);
                    intent.putExtra("bundle", bundle);
                    setResult(RESULT_OK, intent);

                    finish();
                    AnimationUtils.animationRunIn(CameraSetEnterNumberActivity.this);
                }
            }
        }
    };

    /**
     * Runs 5 seconds after a send unless the 2388 branch removes it first. It marks the attempt as
     * timed out and drops the pending number, so a retry starts from the saved list.
     */
    private Runnable runnableMotion = new Runnable() {
        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            //设备不在线或设置失败
            Toast.makeText(CameraSetEnterNumberActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
            //如果失败的话，取消之前添加的动作
            if (numberList.contains(newNumber))
                numberList.remove(newNumber);
            newNumber = "";
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_phone_number);

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Both extras are read without a null check. If no camera matches both the uid and the
        // uuid, mCamera stays null and Save sends nothing.
        uid = getIntent().getExtras().getString("uid");
        uuid = getIntent().getExtras().getString("uuid");
        //1,获取当前摄像机
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (uid.equals(camera.getUID()) && uuid.equals(camera.getUUID())) {
                mCamera = camera;
                mCamera.registerIOTCListener(this);
                break;
            }
        }

        //加载sp
        numberList = new ArrayList<>();
        // Numbers are stored per camera in a private preferences file named after the uid. Empty
        // slots are skipped, so the list holds only the numbers present, in slot order.
        preferences = getSharedPreferences(uid, MODE_PRIVATE);
        String noticeNumber_one = preferences.getString("noticeNumber_one", "");
        String noticeNumber_two = preferences.getString("noticeNumber_two", "");
        String noticeNumber_three = preferences.getString("noticeNumber_three", "");
        if (!noticeNumber_one.equals(""))
            numberList.add(preferences.getString("noticeNumber_one", ""));
        if (!noticeNumber_two.equals(""))
            numberList.add(preferences.getString("noticeNumber_two", ""));
        if (!noticeNumber_three.equals(""))
            numberList.add(preferences.getString("noticeNumber_three", ""));
    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("add_number"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(LanguageUtil.getInstance().getString("public_save"));

        et_number = (EditText) findViewById(R.id.set_enter_phone_number_et);
        et_number.setHint(LanguageUtil.getInstance().getString("input_phone_number"));


    }

    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.tv_right:
                // Checks run in this order: empty, or longer than 16 bytes in the platform default
                // charset; already in the list; list full. For example, with three numbers saved,
                // a new distinct number reaches the third check and is refused.
                newNumber = et_number.getText().toString().trim();
                if (newNumber == null || newNumber.equals("") || newNumber.getBytes().length > 16) {
                    DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("number_length_limit"));
                } else {
                    if (numberList.contains(newNumber)) {
                        DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("phone_number_existsd"));
                    } else if (numberList.size() >= 3) {
                        DialogUtils.showToast(this, 0, LanguageUtil.getInstance().getString("support_phone_numbers"));
                    } else {
                        //添加到要传输的电话List中
                        numberList.add(newNumber);
                        //添加好之后，调用设置方法
                        if (mCamera != null) {
                            //16+16+16+  4+4(4个byte)
                            byte[] all = new byte[16 + 16 + 16 + 4 + 4];
                            // Each number fills a 16 byte slot at offset i * 16, padded with
                            // zeros, and slots without a number stay all zero. For example, an 11
                            // byte number fills bytes 0-10 of its slot and leaves bytes 11-15 at
                            // zero.
                            byte[] number48 = new byte[16 + 16 + 16];
                            Log.i("SetEnterNumberActivity", "电话号码数量：" + numberList.size());
                            for (int i = 0; i < numberList.size(); i++) {
                                if (i == 3) {
                                    //最多只有3个
                                    break;
                                }
                                byte[] bytes = new byte[16];
                                byte[] newNumberBytes = numberList.get(i).getBytes();
                                // Math.min keeps the copy inside the slot; the entered number is
                                // already capped at 16 bytes by the check above.
                                System.arraycopy(newNumberBytes, 0, bytes, 0, Math.min(newNumberBytes.length, bytes.length));
                                //将新的16长度的电话号码，后面补00，补足长度到16长度，然后添加到总字节数组中
                                System.arraycopy(bytes, 0, number48, i * 16, bytes.length);
                                Log.i("SetEnterNumberActivity", "电话号码" + i + ":" + DataUtils.getString(bytes));
                            }

                            //末尾追加逻辑渠道设置的int数值
                            System.arraycopy(number48, 0, all, 0, number48.length);

                            //int to byte[4]
                            byte[]logicChannel=new byte[4];
                            //表示设置的逻辑通道
                            byte[]stateChannel=new byte[4];
                            // Only the first byte of each 4 byte field is set, to 0 in
                            // logicChannel and 1 in stateChannel; the other bytes stay zero.
                            logicChannel[0]=0;
                            stateChannel[0]=1;
                            System.arraycopy(logicChannel, 0, all, 48, logicChannel.length);
                            System.arraycopy(stateChannel, 0, all, 48+4, stateChannel.length);

                            //发送设置动作
                            isTimeout = false;
                            mCamera.sendIOCtrl(0, 2387, all);
                            //转圈圈提示
                            DialogUtils.creatLoadingDialog2(this);
                            // Cancels any earlier pending timeout so that only one 5 second timer
                            // runs per save.
                            handler.removeCallbacks(runnableMotion);
                            handler.postDelayed(runnableMotion, 5000);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void receiveChannelInfo(com.tutk.IOTC.Camera camera, int i, int i1) {

    }

    @Override
    public void receiveSessionInfo(com.tutk.IOTC.Camera camera, int i) {

    }

    @Override
    public void receiveFrameData(com.tutk.IOTC.Camera camera, int i, Bitmap bitmap) {

    }

    @Override
    public void receiveFrameDataYUV(com.tutk.IOTC.Camera camera, int[] ints, byte[] bytes, byte[] bytes1, byte[] bytes2) {

    }

    @Override
    public void receiveFrameInfo(com.tutk.IOTC.Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void receiveIOCtrlData(com.tutk.IOTC.Camera camera, int channel, int type, byte[] data) {
        // Only the reply type is forwarded and the data is not read; handling moves to the
        // main-thread handler.
        Message message = new Message();
        message.what = type;
        handler.sendMessage(message);
        Log.i("CameraSetEnterNumber", "receiveIOCtrlData有回复了");
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further replies, and removing everything queued (null token) cancels
        // the timeout and any unhandled reply once the activity is gone.
        super.onDestroy();
        if (mCamera != null)
            mCamera.unregisterIOTCListener(this);
        handler.removeCallbacksAndMessages(null);
    }
}
