/*
 * Manages up to three alarm-notification phone numbers for one camera, which is picked from
 * DeviceListsManager by the uid and uuid extras. Numbers load from SharedPreferences named by the
 * uid into numberList, and numberList feeds NotifyNumberAdapter. The right title button toggles
 * edit mode, tapping a row in edit mode enters modify mode, and the row delete callback asks for
 * confirmation first. Deleting or saving sends the whole list to the camera as IO control 2387 and
 * starts a 5-second timeout. A 2388 reply routed through handler commits the list to preferences,
 * while the timeout reports failure; the boolean flags carry this state between callbacks.
 */
package com.pelrora.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.adapter.NotifyNumberAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CameraSetNotifyNumberActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {
    private RelativeLayout title;
    private TextView tv_right;
    private ImageView iv_left;
    private TextView title_name;
    private TextView tv_left;
    private ListView listView;
    private NotifyNumberAdapter adapter;
    /**
     * The list the adapter shows, and the list written to preferences after a confirmed reply; the
     * add button refuses to open the entry screen once it holds three entries.
     */
    private ArrayList<String> numberList;
    private String uuid;
    private String uid;
    private SharedPreferences preferences;
    private LinearLayout add_number_ll;
    private MyCamera mCamera;
    private int notice_type;
    private View view_line_top;
    private View view_line_bottom;
    private TextView tv_empty;
    private final int REQUES_CODE = 102;
    /**
     * Holds the edited numbers collected on save until a 2388 reply copies them into numberList.
     */
    private ArrayList<String> tempNumberList = new ArrayList<String>();
    private boolean isEditMode = false;
    /**
     * Tells the reply handler and the timeout whether the pending command came from save (true) or
     * from delete (false).
     */
    private boolean isFromSave = false;
    /**
     * Set by the timeout runnable so that a late 2388 reply is ignored; sendIOCtrl clears it
     * before each send.
     */
    private boolean isTimeout = false;
    /**
     * True while rows are editable, which is when the right button reads save and the left button
     * reads close.
     */
    private boolean isModify = false;
    private TextView camera_alarm_add_number;
    /**
     * The number removed by the last delete, put back if the device does not answer in time.
     */
    private String delete_number;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_notify_number_set);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The add-number screen unregisters this listener when it is launched, so it is added back
        // here; unregistering first keeps it from being registered twice.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.registerIOTCListener(this);
        }

    }

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("notification_phone_number"));
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText(LanguageUtil.getInstance().getString("public_edit"));
        tv_left = (TextView) findViewById(R.id.tv_left);
        listView = (ListView) findViewById(R.id.set_phone_number_list);
        add_number_ll = (LinearLayout) findViewById(R.id.set_add_number_ll);
        view_line_top = findViewById(R.id.view_line_top);
        view_line_bottom = findViewById(R.id.view_line_bottom);
        tv_empty = (TextView) findViewById(R.id.set_phone_number_tv_empty);
        listView.setEmptyView(tv_empty);
        camera_alarm_add_number = (TextView) findViewById(R.id.camera_alarm_add_number);
        camera_alarm_add_number.setText(LanguageUtil.getInstance().getString("add_number"));
        tv_empty.setText(LanguageUtil.getInstance().getString("enter_phone_number2"));
    }

    private void initData() {
        // The intent must carry uid and uuid extras. If no listed camera matches both, mCamera
        // stays null and sendIOCtrl does nothing.
        uid = getIntent().getExtras().getString("uid");
        uuid = getIntent().getExtras().getString("uuid");
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (uid.equals(camera.getUID()) && uuid.equals(camera.getUUID())) {
                mCamera = camera;
                break;
            }
        }
        preferences = getSharedPreferences(uid, Context.MODE_PRIVATE);
        numberList = new ArrayList<String>();
        String number1 = preferences.getString("noticeNumber_one", "");
        String number2 = preferences.getString("noticeNumber_two", "");
        String number3 = preferences.getString("noticeNumber_three", "");
        // Empty slots are skipped, so the list is compacted: if only noticeNumber_two is set, it
        // lands at index 0 and is stored as noticeNumber_one after the next confirmed reply.
        if (!number1.equals("")) {
            numberList.add(preferences.getString("noticeNumber_one", ""));
        }
        if (!number2.equals("")) {
            numberList.add(preferences.getString("noticeNumber_two", ""));
        }
        if (!number3.equals("")) {
            numberList.add(preferences.getString("noticeNumber_three", ""));
        }
        // With no numbers, the edit button is hidden but keeps its space (INVISIBLE), and both
        // dividers are removed.
        if (numberList.size() == 0) {
            tv_right.setVisibility(View.INVISIBLE);
            view_line_top.setVisibility(View.GONE);
            view_line_bottom.setVisibility(View.GONE);
        }
        adapter = new NotifyNumberAdapter(this, numberList, new DeleteListener());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only matters in edit mode, where it switches to modify mode: the left
                // side shows close, the right shows save, and the adapter is told rows are
                // editable.
                if (isEditMode) {
                    isModify = true;
                    if (isModify) {
                        iv_left.setVisibility(View.GONE);
                        tv_left.setVisibility(View.VISIBLE);
                        tv_left.setText(LanguageUtil.getInstance().getString("public_close"));
                        tv_right.setText(LanguageUtil.getInstance().getString("public_save"));
                        adapter.setIsModify(isModify);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Packs up to three numbers into a 56-byte payload and sends it as command 2387 on channel 0,
     * then shows the loading dialog and arms the 5-second timeout.
     */
    private void sendIOCtrl(ArrayList<String> numberlist) {
        if (mCamera != null) {
            // Bytes 0–47 hold three 16-byte number slots; bytes 48–51 stay zero, byte 52 is set to
            // 1 and bytes 53–55 stay zero. Entries past index 2 are dropped, and unused slots stay
            // zero.
            byte[] data1 = new byte[56];
            byte[] one = new byte[48];

            Log.i("CameraSetNotifyNumber", "电话号码数量：" + numberlist.size());
            for (int i = 0; i < numberlist.size(); i++) {
                if (i == 3) {
                    break;
                }
                // For ["123","4567"], "123" fills bytes 0–2 and "4567" fills bytes 16–19, while
                // the third slot (bytes 32–47) stays zero. getBytes uses the platform default
                // charset.
                byte[] number = new byte[16];
                byte[] temp = numberlist.get(i).getBytes();
                // A number longer than 16 bytes is cut to the slot's 16 bytes.
                System.arraycopy(temp, 0, number, 0, Math.min(temp.length, number.length));
                System.arraycopy(number, 0, one, i * 16, number.length);
                Log.i("CameraSetNotifyNumber", "电话号码" + i + ":" + DataUtils.getString(number));
            }

            System.arraycopy(one, 0, data1, 0, one.length);
            byte[] data2 = new byte[4];
            byte[] data4 = new byte[4];
            data2[0] = 0;
            data4[0] = 1;
            System.arraycopy(data2, 0, data1, 48, data2.length);
            System.arraycopy(data4, 0, data1, 52, data4.length);
            // Cleared before sending so that the reply to this command is accepted.
            isTimeout = false;

            mCamera.sendIOCtrl(0, 2387, data1);
            DialogUtils.creatLoadingDialog2(this);
            // Removing first leaves only one pending timeout when commands are sent back to back.
            handler.removeCallbacks(runnableMotion);
            handler.postDelayed(runnableMotion, 5000);
        }
    }

    /**
     * Created with the activity, so it runs on the main thread and reply handling can update
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 2388 is the only reply type this screen acts on. Replies that arrive after the
                // timeout has set isTimeout are dropped, so the list and preferences stay as they
                // were.
                case 2388:
                    if (!isTimeout) {
                        DialogUtils.stopLoadingDialog2();
                        handler.removeCallbacks(runnableMotion);

                        // Save path: the shown list is replaced by tempNumberList and the screen
                        // leaves edit and modify mode. Delete path: the dialog already removed the
                        // entry from numberList.
                        if (isFromSave) {
                            isModify = false;
                            isEditMode = false;
                            numberList.clear();
                            numberList.addAll(tempNumberList);
                            adapter.setIsModify(isModify);
                            tv_right.setVisibility(View.VISIBLE);
                            iv_left.setVisibility(View.VISIBLE);
                            tv_left.setVisibility(View.GONE);
                            tv_right.setText(LanguageUtil.getInstance().getString("public_edit"));
                            Toast.makeText(CameraSetNotifyNumberActivity.this, LanguageUtil.getInstance().getString("save_successful"), Toast.LENGTH_SHORT).show();
                            isFromSave = false;
                        } else {
                            Toast.makeText(CameraSetNotifyNumberActivity.this, LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_SHORT).show();
                        }
                        // All three keys are rewritten each time, and unused slots get "", which
                        // initData skips. For example, two numbers set one and two and clear
                        // three.
                        SharedPreferences.Editor editor = preferences.edit();
                        String number1="",number2="",number3="";
                        int count=numberList.size();
                        if (count==1){
                            number1=numberList.get(0);
                        }else if (count==2){
                            number1=numberList.get(0);
                            number2=numberList.get(1);
                        }else if (count==3){
                            number1=numberList.get(0);
                            number2=numberList.get(1);
                            number3=numberList.get(2);
                        }
                        editor.putString("noticeNumber_one", number1);
                        editor.putString("noticeNumber_two", number2);
                        editor.putString("noticeNumber_three", number3);
                        editor.commit();
                        // An empty list leaves edit mode and hides the edit button and dividers,
                        // matching the empty state set up in initData.
                        if (numberList.size() == 0) {
                            isEditMode = false;
                            tv_right.setVisibility(View.INVISIBLE);
                            tv_right.setText(LanguageUtil.getInstance().getString("public_edit"));
                            tv_left.setVisibility(View.GONE);
                            iv_left.setVisibility(View.VISIBLE);
                            view_line_top.setVisibility(View.GONE);
                            view_line_bottom.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged(numberList, isEditMode);

                    }
                    break;
            }
        }

        ;
    };
    private boolean isAllSame = false;
    /**
     * Runs 5 s after a send unless a 2388 reply removes it first. On a failed delete, the removed
     * number is put back at the end, so ["a","b","c"] with "a" deleted becomes ["b","c","a"]. On a
     * failed save nothing is restored, because numberList was not changed.
     */
    private Runnable runnableMotion = new Runnable() {

        @Override
        public void run() {
            isTimeout = true;
            DialogUtils.stopLoadingDialog2();
            String error_message;
            if (isFromSave) {
                error_message = LanguageUtil.getInstance().getString("save_failed");
                isFromSave = false;
            } else {
                error_message = LanguageUtil.getInstance().getString("public_delete_failed");
                if (delete_number!=null&&!delete_number.equals("")){
                    if (!numberList.contains(delete_number)){
                        numberList.add(delete_number);
                        adapter.notifyDataSetChanged(numberList, isEditMode);
                    }
                }
                // Cleared so that a later delete timeout does not restore the same number a second
                // time.
                delete_number="";
            }
            Toast.makeText(CameraSetNotifyNumberActivity.this, error_message, Toast.LENGTH_SHORT).show();

        }
    };

    private void initEvent() {
        iv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        add_number_ll.setOnClickListener(this);
    }


    /**
     * The adapter calls this with the row position, and the actual removal waits for the
     * confirmation in showDialog1.
     */
    class DeleteListener implements NotifyNumberAdapter.NumberDeleteListener {
        @Override
        public void deleteNumber(int position) {
            showDialog1(position);
        }

    }


    /**
     * Cancel only closes the dialog. OK removes the number from numberList at once, records it in
     * delete_number and sends the remaining list; a position of -1 skips removal and sending.
     */
    private void showDialog1(final int position) {

        DialogUtils.creatDialog_twoButton(this, "",
                numberList.get(position) + "\n" + LanguageUtil.getInstance().getString("delete_number"),
                LanguageUtil.getInstance().getString("public_close"), LanguageUtil.getInstance().getString("public_OK"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (position != -1) {
                            delete_number=numberList.get(position);
                            numberList.remove(position);
                            isFromSave = false;

                                sendIOCtrl(numberList);

                        }
                        DialogUtils.stopDialog_twoButton();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int resId = v.getId();
        switch (resId) {
            case R.id.iv_left:
                finish();
                AnimationUtils.animationRunOut(this);
                break;
            case R.id.tv_right:
                // The flip decides the branch: true means entering edit mode, and the button
                // becomes cancel. False means leaving it, either by save when the text reads save
                // (modify mode) or by cancel.
                isEditMode = !isEditMode;
                if (isEditMode) {
                    tv_right.setText(LanguageUtil.getInstance().getString("public_cancel"));
                    adapter.notifyDataSetChanged(numberList, isEditMode);
                } else {
                    if (tv_right.getText().toString().equals(LanguageUtil.getInstance().getString("public_save"))) {
                        isFromSave = true;
                        tempNumberList.clear();
                        // Reads the typed text from each row view the list currently holds, in
                        // display order. Each entry must be non-empty and at most 16 bytes, the
                        // slot size in sendIOCtrl; on failure isEditMode flips back to true so the
                        // screen stays editable.
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            RelativeLayout rlayout = (RelativeLayout) listView.getChildAt(i);
                            EditText editText = (EditText) rlayout
                                    .findViewById(R.id.et_number_sl);

                            String newNumber = editText.getText().toString();
                            if (newNumber != null && !newNumber.equals("")){
                                if (newNumber.getBytes().length <= 16) {
                                    tempNumberList.add(newNumber);
                                    Log.i("CamerSetNumberActivity","新号码："+newNumber);
                                } else {
                                    DialogUtils.showToast(this, 0,
                                            LanguageUtil.getInstance().getString("number_length_limit"));
                                    isEditMode=!isEditMode;
                                    return;
                                }
                            }else{
                                DialogUtils.showToast(this, 0,
                                        LanguageUtil.getInstance().getString("number_length_limit"));
                                isEditMode=!isEditMode;
                                return;
                            }
                        }
                        // Duplicates shrink the set: ["111","111"] has size 2 but its set has size
                        // 1, so nothing is sent.
                        Set set=new HashSet(tempNumberList);
                        if (tempNumberList.size()!=set.size()){
                            DialogUtils.showToast(this, 0,
                                    LanguageUtil.getInstance().getString("phone_number_existsd"));
                            isEditMode=!isEditMode;
                            return;
                        }

                        // Same size plus containsAll treats a reordering as unchanged: ["a","b"]
                        // edited to ["b","a"] shows the exists toast and sends nothing.
                        isAllSame=false;
                        if (numberList.size()==tempNumberList.size()&&numberList.containsAll(tempNumberList)){
                            isAllSame=true;
                        }
                        Log.i("devlog","tempNumberList的长度："+tempNumberList.size());
                        Log.i("devlog","tempNumberList的HashSet的长度："+new HashSet(tempNumberList).size());
                        //有相同的号码存在
                        if (isAllSame){
                            DialogUtils.showToast(this, 0,
                                    LanguageUtil.getInstance().getString("phone_number_existsd"));
                            return;
                        }else{
                            sendIOCtrl(tempNumberList);
                        }


                    } else {
                        adapter.notifyDataSetChanged(numberList, isEditMode);
                        tv_right.setText(LanguageUtil.getInstance().getString("public_edit"));
                        iv_left.setVisibility(View.VISIBLE);
                        tv_left.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.set_add_number_ll:
                // The three-number cap matches the three slots in the sendIOCtrl payload.
                if (numberList.size() >= 3) {
                    Toast.makeText(this, LanguageUtil.getInstance().getString("support_phone_numbers"), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(this, CameraSetEnterNumberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("uid", uid);
                intent.putExtra("uuid", uuid);
                startActivityForResult(intent, REQUES_CODE);
                // The listener is dropped while the entry screen is open; onResume adds it back.
                if (mCamera != null) {
                    mCamera.unregisterIOTCListener(this);
                }
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.tv_left:
                // Close leaves edit and modify mode without sending anything. Afterwards control
                // falls through into default, which only breaks.
                isEditMode = false;
                isModify = false;
                iv_left.setVisibility(View.VISIBLE);
                tv_left.setVisibility(View.GONE);
                tv_right.setText(LanguageUtil.getInstance().getString("public_edit"));
                adapter.setIsModify(isModify);
                adapter.notifyDataSetChanged(numberList, isEditMode);
            default:

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new number is appended only in memory. No command is sent and preferences are
        // untouched until a later save or delete gets a 2388 reply. The result must carry a
        // "bundle" extra holding "number".
        if (Activity.RESULT_OK == resultCode) {
            Bundle bundle = data.getBundleExtra("bundle");
            String number = bundle.getString("number");
            numberList.add(number);
            adapter.notifyDataSetChanged(numberList, isEditMode);
            // After an add the list is non-empty, so the edit button and dividers hidden by
            // initData are shown again.
            if (numberList.size() > 0) {
                tv_right.setVisibility(View.VISIBLE);
                view_line_top.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
                                 int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int typeId,
                                  byte[] data) {
        // Forwards only the type id; the payload bytes are not used, and the handler does the work
        // on the main thread.
        Message msg = new Message();
        msg.what = typeId;
        handler.sendMessage(msg);
    }

    //响应返回键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with the exit animation, and the key still goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnimationUtils.animationRunOut(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] buffer, byte[] data1, byte[] data2, byte[] data3) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        // Drops a pending timeout and any queued replies so that neither runs after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
