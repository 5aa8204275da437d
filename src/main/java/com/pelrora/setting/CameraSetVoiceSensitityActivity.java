/*
 * Lets the user pick the voice alarm sensitivity of one camera, chosen by the "uid" extra, and
 * sends that choice to the device. onCreate builds the views, then reads the saved value to tick
 * one of three list rows. A row click, or the sure button in the custom layout, packs channel 0
 * and the chosen value into an IO control of type 2067, shows a loading dialog and starts an
 * 8-second timeout. receiveIOCtrlData passes the reply type to the handler. On 2068 the handler
 * cancels the timeout and saves the value locally; if the timeout fires first, it restores the
 * previous row and the shared isTimeout flag makes a late reply be ignored.
 */
package com.pelrora.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.tutk.IOTC.Packet;
import com.pelrora.bean.MyCamera;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

public class CameraSetVoiceSensitityActivity extends BaseActivity implements IRegisterIOTCListener {
    private static final String TAG = "CameraSetVoiceSensitity";
    private RelativeLayout title;//标题条
    private TextView title_name;//标题字
    private ImageView iv_left;//左边按钮图片
    private ImageView iv_right;//右边按钮图片
    private ListView mListView;//灵敏度列表
    /**
     * Row labels, filled in initData as low, middle, high; each label's index is also the index
     * into arrayValueList whose value is sent for that row, so the resource array needs at least
     * three entries.
     */
    private String [ ]arrayNameList=new String[3];//灵敏度名称
    private MyAdapter adapter;//灵敏度列表适配器
    private int volume_alarm_sensitivity;//报警灵敏度值
    /**
     * The row that carries the check mark; it is set as soon as a row is clicked, before the
     * device answers, and settingTimeout rolls it back from tempPosition.
     */
    private int choicePosition=0;//当前选择位置
    private int tempPosition=0;//上一个选择位置

    private String cameraUid="";
    private MyCamera mCamera; //这是要拿来跟设备进行交互的物件
    /**
     * Set by settingTimeout and cleared before each send; once it is true, a 2068 reply that
     * arrives afterwards is dropped, so it cannot save a value the screen has already reverted.
     */
    private boolean isTimeout = false; //是否超时
    private Button alarm_videotape_sure_bt;//确定按钮
    private LinearLayout ll_alarm_videotape_customize;//自定义布局
    private TextView alarm_videotape_values_tv;//报警灵敏度文本
    private int[] arrayValueList;//报警灵敏度选择变量值
    private EditText alarm_videotape_values_et;//报警灵敏度编辑文本

    /**
     * Nothing in this class assigns it, so the list is shown and the custom input row stays
     * hidden; in the handler it decides whether the saved value is parsed from the edit text or
     * taken from arrayValueList.
     */
    private boolean isCustomizeValues=false;//是否自定义灵敏度值

    //设备反馈超时
    private Runnable settingTimeout = new Runnable() {
        @Override
        public void run() {
            isTimeout = true; //超时达到
            choicePosition=tempPosition;//重新赋值
            adapter.notifyDataSetChanged();//刷新页面
            DialogUtils.stopLoadingDialog2();//关闭加载
            Toast.makeText(CameraSetVoiceSensitityActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();//提示设置失败
        }
    };
    //处理设备返回消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) { //what: 用來識別訊息資源
                case 2068: //设置声音灵敏度返回消息
                    // The timeout has already reverted the row and shown a failure, so the late
                    // reply is ignored.
                    if (isTimeout) return;
                    handler.removeCallbacks(settingTimeout);
                    DialogUtils.stopLoadingDialog2();
                    Log.i(TAG,"IOTYPE_USER_IPCAM_SETVOLUMEALARM_RESP:"+arrayValueList[choicePosition]);
                    // The same value is stored under two keys for this UID; initData reads
                    // volume_alarm_sensitivity back to choose the ticked row next time.
                    SharedPreferencesUtil.saveData(CameraSetVoiceSensitityActivity.this, cameraUid, "volume_alarm_sensitivity", isCustomizeValues?Integer.parseInt(alarm_videotape_values_et.getText().toString()):arrayValueList[choicePosition]);//保存数数据到本地
                    SharedPreferencesUtil.saveData(CameraSetVoiceSensitityActivity.this, cameraUid, "SaveVoiceDetectValue", isCustomizeValues?Integer.parseInt(alarm_videotape_values_et.getText().toString()):arrayValueList[choicePosition]);//保存数数据到本地
                    alarm_videotape_values_tv.setText(alarm_videotape_values_et.getText());//设置当前灵敏度
                    Toast.makeText(CameraSetVoiceSensitityActivity.this, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_SHORT).show();//提示设置成功
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_videotape_time_set);
        // initView must run first, because initData writes to alarm_videotape_values_tv and
        // mListView, which stay null until initView finds them.
        initView();//初始化控件
        initData();//初始化数据
    }
    /**
     * 初始化数据
     */
    private void initData() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            //获取摄像头UID
            cameraUid=getIntent().getStringExtra("uid");
            Log.i(TAG,"cameraUid:"+cameraUid);
        }
        // Falls back to 0 when nothing has been saved for this UID; the cast expects an Integer,
        // which is what the handler stores.
        volume_alarm_sensitivity=(int) SharedPreferencesUtil.getData(CameraSetVoiceSensitityActivity.this,cameraUid,"volume_alarm_sensitivity",0);//从保存中获取数据
        Log.i(TAG,"volume_alarm_sensitivity:"+volume_alarm_sensitivity);
        alarm_videotape_values_tv.setText(""+volume_alarm_sensitivity);
        arrayNameList[0]=LanguageUtil.getInstance().getString("low");
        arrayNameList[1]=LanguageUtil.getInstance().getString("middle");
        arrayNameList[2]=LanguageUtil.getInstance().getString("high");
        arrayValueList=this.getResources().getIntArray(R.array.Voice_Sensitity_Level_Value);
        // Maps the saved value onto a row using the second and third resource values as bounds:
        // above arrayValueList[1] is row 0, above arrayValueList[2] up to arrayValueList[1] is row
        // 1, anything else is row 2. For example, with values {80, 50, 20}, a saved 60 ticks row
        // 0, 50 ticks row 1 and 20 ticks row 2.
        if (volume_alarm_sensitivity>arrayValueList[1]){//根据保存值设置当前位置
            choicePosition=0;
        }else if (volume_alarm_sensitivity<=arrayValueList[1] && volume_alarm_sensitivity>arrayValueList[2]){
            choicePosition=1;
        }else//其余情况
        {
            choicePosition=2;
        }
        adapter = new MyAdapter();//创建适配器实例
        mListView.setAdapter(adapter);//设置适配器到列表上
        // Finds the live camera object by UID and registers this activity for its callbacks; if no
        // camera matches, mCamera stays null and voiceSensititySendIoCtrl sends nothing.
        for (MyCamera camera: DeviceListsManager.getCameraList()){
            if (camera.getUID().equals(cameraUid)){
                mCamera=camera;//如果符合条件，则为当前
                mCamera.registerIOTCListener(this);
                break;
            }
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("sensitivity"));
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.INVISIBLE);
        iv_right.setImageResource(R.drawable.tab_right_btn_selector);
        mListView = (ListView)findViewById(R.id.alarm_videotape_time_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the row from before the click so settingTimeout can restore it; the new
                // row is ticked at once, before the device confirms.
                tempPosition=choicePosition;
                choicePosition=i;//获取当前点击的位置
                voiceSensititySendIoCtrl(arrayValueList[choicePosition]);//发送指令
                adapter.notifyDataSetChanged();//刷新适配器

            }
        });
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();//退出
            }
        });
        ll_alarm_videotape_customize=(LinearLayout)findViewById(R.id.ll_alarm_videotape_customize);
        alarm_videotape_values_et=(EditText)findViewById(R.id.alarm_videotape_values_et);
        alarm_videotape_sure_bt=(Button)findViewById(R.id.alarm_videotape_sure_bt);
        alarm_videotape_values_tv=(TextView)findViewById(R.id.alarm_videotape_values_tv);

        if (isCustomizeValues){
            ll_alarm_videotape_customize.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else {
            ll_alarm_videotape_customize.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        alarm_videotape_sure_bt.setOnClickListener(view -> {
            String etValues=alarm_videotape_values_et.getText().toString();//获取编辑框相关数据
            // Empty, non-numeric or out-of-int-range text makes parseInt throw, which is caught
            // here and shown as a format-error toast, and nothing is sent.
            try {
                this.voiceSensititySendIoCtrl(Integer.parseInt(etValues));//发送指令
            }catch (Exception e){
                Toast.makeText(this,"值输入格式错误",Toast.LENGTH_SHORT).show();
            }

        });
    }



    //声音灵敏度中间层控制
    private void voiceSensititySendIoCtrl(int value){
        // The buffer holds the channel int (0) first and the sensitivity value directly after it,
        // both little-endian; if each int takes four bytes, a value of 1 gives 00 00 00 00 01 00
        // 00 00.
        byte[] bytes = new byte[8];
        byte[] data = Packet.intToByteArray_Little(0);//通道
        System.arraycopy(data, 0, bytes, 0, data.length);//数组直接的拷贝
        byte[] bytesValue = Packet.intToByteArray_Little(value);//灵敏度值
        System.arraycopy(bytesValue, 0, bytes, data.length, bytesValue.length);//数组直接的拷贝
        if (mCamera!=null){
            // Cleared before sending so the reply to this request is accepted.
            isTimeout=false;
            Log.i(TAG,"sendIOCtrl:"+value);
            DialogUtils.creatLoadingTextDialog2(this, LanguageUtil.getInstance().getString("public_setting"));//dialog 弹出
            // Request type 2067 on channel 0; the handler treats type 2068 as its answer.
            mCamera.sendIOCtrl(0, 2067, bytes);//发送指令
            handler.removeCallbacks(settingTimeout);//先移除已有的超时回调再重新计时
            handler.postDelayed(settingTimeout, 8000);//设备反馈超时限制
        }
    }
    //按下返回键后的处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exit(), which sets RESULT_OK and finishes, and the key event is still passed
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();//则退出
        }

        return super.onKeyDown(keyCode, event);
    }
    //退出
    private void exit() {
        setResult(-1);//返回结果 RESULT_OK
        finish();//退出
        AnimationUtils.animationRunOut(this);//动画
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
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] dis_y, byte[] dis_u, byte[] dis_v) {

    }

    //返回数据接收
    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
        // Only the message type is forwarded; the channel and reply bytes are dropped, so the
        // handler treats any 2068 reply as success.
        Message msg = handler.obtainMessage(); //從全域取得 msg 物件使用
        msg.what = avIOCtrlMsgType;
        handler.sendMessage(msg);//发送消息给handler
    }

    //声音灵敏度适配器
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows arrayNameList, which holds three entries.
            return arrayNameList.length;
        }

        @Override
        public Object getItem(int i) {
            return arrayNameList[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder;
            // The two child views are looked up only for a newly inflated row; a recycled row
            // reuses the Holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(CameraSetVoiceSensitityActivity.this).inflate(R.layout.item_alarm_video_recording_time, null);

                holder = new Holder();
                holder.tv = (TextView) view.findViewById(R.id.tv_recording_time);
                holder.tv.setText(LanguageUtil.getInstance().getString("ringtones_and_vibration"));
                holder.iv = (ImageView) view.findViewById(R.id.iv_recording_time_ring);

                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();

            }

            holder.tv.setText(arrayNameList[position]);//获取当前的名字
            // Only the row equal to choicePosition shows its icon, so notifyDataSetChanged after a
            // click or a timeout moves the check mark.
            if (choicePosition == position) {
                holder.iv.setVisibility(View.VISIBLE);//选中后显示
            } else {
                holder.iv.setVisibility(View.INVISIBLE);//未选中
            }

            return view;
        }

        class Holder {
            public TextView tv;
            public ImageView iv;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the camera from calling back into a finished activity; then the
        // pending timeout and any queued replies are dropped so neither runs after destroy.
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);//取消注册监听
        }
        handler.removeCallbacksAndMessages(null);
    }

}
