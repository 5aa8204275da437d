/*
 * Lets the user pick which of nine cells over a live camera picture count as alarm zones, then
 * sends the choice to the camera as one control packet. init reads the device UID and saved
 * settings, starts the preview through the presenter, registers for camera callbacks and builds
 * the 3x3 grid from the saved zone string. A tap on the sure button encodes every selected cell as
 * a pixel rectangle and starts a 5-second failure timeout. The camera's reply goes through
 * MyHandler onto the main thread, which cancels the timeout and marks the save as done; exit turns
 * that flag into the activity result.
 */
package com.pelrora.main_function.call;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.decoder.MediaCodecUtil;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.base.BaseActivity;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.main_function.contract.CallLiveContract;
import com.pelrora.main_function.presenter.CallLivePresenter;
import com.pelrora.main_function.regionalalarm.adapter.RegionalAlarmAdapter;
import com.pelrora.setting.Setting_State;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.ScreenUtils;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.ButtonTextView;
import com.pelrora.view.WaveLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Serves as the view for the call-live presenter and also as the camera listener, so control
 * replies from the camera arrive here.
 */
public class PartAlarmActivity extends BaseActivity<CallLiveContract.CallLiveView, CallLiveContract.ICallLivePresenter>
        implements CallLiveContract.CallLiveView, AdapterView.OnItemClickListener, View.OnClickListener, IRegisterIOTCListener {
    private static final String TAG = "PartAlarmActivity";
    //定义总数据
    private static final int TOTAL_COUNT = 9;
    //适配器
    private RegionalAlarmAdapter adapter;
    /**
     * One colour string per grid cell, shared with the adapter and changed in place: "#E2764A"
     * means selected (alarm zone) and "#000000" means not selected.
     */
    private ArrayList<String> datas;
    private String view_acc;
    /**
     * Hardware decoding is used only when the device supports it and the saved "mediacodec_state"
     * flag is true.
     */
    private boolean isUseMediaCodec;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tvNotAlamArea)
    TextView tvNotAlamArea;
    @BindView(R.id.tvAlamArea)
    TextView tvAlamArea;
    @BindView(R.id.btvSure)
    ButtonTextView btvSure;
    @BindView(R.id.title_name)
    TextView tvTitleName;
    @BindView(com.weldalia.tcpp.R.id.title)
    RelativeLayout title;
    private Setting_State setting_state;
    //保存标记
    private boolean dataSaveSuccess = false;

    /**
     * Runs if no reply has arrived 5 seconds after a send: it closes the loading dialog and shows
     * a failure toast.
     */
    private Runnable areaAlamRunnable = new Runnable() {
        @Override
        public void run() {
            DialogUtils.stopLoadingDialog2();
            Toast.makeText(PartAlarmActivity.this, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
        }
    };
    @BindView(R.id.gv_main)
    GridView gv_main;
    /**
     * 获取要传递的数据
     */
    private String mDevUID;
    private MyCamera mCamera;

    @BindView(R.id.monitor)
    Monitor monitor;

    @BindView(R.id.fLayout_part_alarm_holder)
    FrameLayout fLayout_part_alarm_holder;

    @BindView(R.id.loading_text)
    TextView loading_text;
    @BindView(R.id.iv_reconnect)
    TextView iv_reconnect;
    @BindView(R.id.loadingView)
    WaveLoadingView loadingView;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    @Override
    public int getHandleState() {
        return 1;
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDevUID = bundle.getString("dev_uid");
        }
        setting_state = (Setting_State) bundle.getParcelable("setting_state");
        initLoadingLayout();
        boolean mediacodec_state = (boolean) SharedPreferencesUtil.getData(PartAlarmActivity.this, "account", "mediacodec_state", false);
        if (MediaCodecUtil.isSupportMediaCodec() && mediacodec_state) {
            isUseMediaCodec = true;
        } else {
            isUseMediaCodec = false;
        }

        view_acc = (String) SharedPreferencesUtil.getData(PartAlarmActivity.this, "account", "account", "");
        //初始化播放器参数
        getPresenter().init(monitor, mDevUID, isUseMediaCodec, view_acc);
        getPresenter().bell_answer();
        //注册监听
        mCamera = DeviceListsManager.getDeviceByUid(mDevUID);
        if (mCamera != null) {
            mCamera.registerIOTCListener(this);
        }
    }

    @Override
    public CallLiveContract.ICallLivePresenter createPresenter() {
        return new CallLivePresenter(this);
    }

    @Override
    public CallLiveContract.CallLiveView createView() {
        return this;
    }

    /**
     * 初始化loading布局
     */
    public void initLoadingLayout() {
        hideLoadingLayout();
        loadingView.setOriginalImage(R.drawable.loading_wave_bg);
        loadingView.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));
        initView();
    }

    /**
     * 隐藏loading布局
     */
    public void hideLoadingLayout() {
        ll_loading.setVisibility(View.GONE);
    }

    /**
     * 显示loading布局
     */
    public void showLoadingLayout() {
        ll_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载失败，重新连接按钮
     */
    private void showReconnectLayout() {
        iv_reconnect.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载失败，重新连接按钮
     */
    private void hideReconnectLayout() {
        iv_reconnect.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @OnClick({R.id.iv_reconnect, R.id.btvSure})
    @Override
    public void onClick(View view) {
        // iv_left is not in the @OnClick list; its clicks come through the listener set in
        // initView.
        switch (view.getId()) {
            case R.id.iv_reconnect:
                //点击加载视频失败后的重新连接按钮
                hideReconnectLayout();
                showLoadingLayout();
                getPresenter().reconnectDevice();
                break;
            case R.id.iv_left:
                exit( false);
                break;
            case R.id.btvSure:
                doTask( true);
                break;
        }
    }

    /**
     * With isCmd true, rectangles are computed on a 1280x720 frame; with false, every size becomes
     * 0 and so does every coordinate.
     */
    private void doTask( boolean isCmd) {
        //得到要修改的位置
        ArrayList<Integer> list = new ArrayList<>();
        int width = 1280;
        int height = 720;
        if (!isCmd) {
            width = 1280 * 0;
            height = 720 * 0;
        }

        // A cell counts as selected only when its colour string matches the selected colour
        // exactly.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).equals("#E2764A")) {
                //选中
                list.add(i);
            }
        }
        // The payload is 74 bytes; byte 0 stays 0 and each cell index owns 8 bytes (four
        // little-endian shorts: x1, y1, x2, y2). Cells that are not selected stay zero-filled.
        int length = 74;
        byte[] data = new byte[length];
        int byteIndex;
        data[0] = 0;
        int index = 0;
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        for (int i = 0; i < list.size(); i++) {
            index = list.get(i);
            // For index 8, byteIndex = 8 * 8 + 1 = 65, and the writes below fill bytes 66 through
            // 73, the last bytes of the array.
            byteIndex = index * 2 * 4 + 1;
            // Worked example for index 4 (second row) at 1280x720: column width 426 and row height
            // 240 give x1 = 426, y1 = 240, x2 = 852, y2 = 480.
            if (index <= 2) {
                //间距
                int interHeight = width / 3;
                int interVer = height / 3;
                x1 = index * interHeight;
                y1 = 0;
                x2 = (index + 1) * interHeight;
                y2 = interVer;
            } else if (index > 2 && index <= 5) {
                //间距
                int interHeight = width / 3;
                int interVer = height / 3;
                x1 = (index - 3) * interHeight;
                y1 = interVer;
                x2 = (index + 1 - 3) * interHeight;
                y2 = interVer * 2;
            } else if (index > 5 && index <= 8) {
                //间距
                int interHeight = width / 3;
                int interVer = height / 3;
                x1 = (index - 6) * interHeight;
                y1 = interVer * 2;
                x2 = (index + 1 - 6) * interHeight;
                // The bottom row ends at the full height (720). The right edge is 3 * 426 = 1278
                // because of integer division, not 1280.
                y2 = height;
            }
            // Every coordinate is at most 1280, so the cast to short keeps its value.
            short x1Short = (short) x1;
            short y1Short = (short) y1;
            short x2Short = (short) x2;
            short y2Short = (short) y2;

            byte[] xAfter = Packet.shortToByteArray_Little(x1Short);
            byte[] yAfter = Packet.shortToByteArray_Little(y1Short);
            byte[] widthAfter = Packet.shortToByteArray_Little(x2Short);
            byte[] heightAfter = Packet.shortToByteArray_Little(y2Short);
            AppLogger.e(index + " short==>" + " x1:" + x1 + " y1:" + y1 + " x2:" + x2 + " y2:" + y2);
            AppLogger.d("CCSSYY===short转换后 :" + Packet.byteArrayToShort_Little(xAfter, 0) + " y1:" + Packet.byteArrayToShort_Little(yAfter, 0) + " " +
                    "x2:" + Packet.byteArrayToShort_Little(widthAfter, 0) + " y2:" + Packet.byteArrayToShort_Little(heightAfter, 0));
            // Each short goes in low byte first, in the order x1, y1, x2, y2.
            data[byteIndex + 1] = xAfter[0];
            data[byteIndex + 1 + 1] = xAfter[1];
            data[byteIndex + 2 + 1] = yAfter[0];
            data[byteIndex + 3 + 1] = yAfter[1];
            data[byteIndex + 4 + 1] = widthAfter[0];
            data[byteIndex + 5 + 1] = widthAfter[1];
            data[byteIndex + 6 + 1] = heightAfter[0];
            data[byteIndex + 7 + 1] = heightAfter[1];
        }
        DialogUtils.creatLoadingDialog2(this);
        // The zone packet goes out on channel 0 with message type 4210; the answer arrives later
        // through receiveIOCtrlData.
        mCamera.sendIOCtrl(0, 4210, data);
        // Removing any pending timeout first means repeated taps leave just one 5-second timeout
        // running.
        handler.removeCallbacks(areaAlamRunnable);
        handler.postDelayed(areaAlamRunnable, 5 * 1000);
    }

    @Override
    public void hideSnapshotAlbum() {

    }

    @Override
    public void onMonitorClick(View view) {
    }

    @Override
    public void showCallPreLive() {

    }

    @Override
    public void showCallAfterLive() {

    }

    @Override
    public void showCloseVoice() {

    }

    @Override
    public void showOpenVoice() {

    }

    @Override
    public void showCallCapture() {

    }

    @Override
    public void showSnapshot(Bitmap bitmap, String snapshotPath, int position) {

    }

    @Override
    public void showSnapshotFailed() {

    }

    @Override
    public void showBps(int bps) {

    }

    @Override
    public void showFrameTime(String timeStr) {

    }


    /**
     * 开始加载，显示loading布局
     */
    @Override
    public void startLoading() {
        //调用加载loading
        showLoadingLayout();
    }

    /**
     * 加载停止，隐藏loading布局
     */
    @Override
    public void stopLoading() {
        hideLoadingLayout();
    }

    @Override
    public void videoLoadSuccess() {
        hideLoadingLayout();
        hideReconnectLayout();
    }

    /**
     * 视频加载失败
     */
    @Override
    public void videoLoadFailed() {
        hideLoadingLayout();
        showReconnectLayout();
    }

    /**
     * 退出页面
     */
    @Override
    public void exit(boolean isClick) {
        int result = 0;
        if(dataSaveSuccess)
            result = -1;
        this.setResult(result);
        this.finish();
        AnimationUtils.animationRunOut(this);
    }

    @Override
    public void getVedioSize(final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The height is scaled to the screen width, then reduced to 90%. Example: a 1080
                // px screen and 1280x720 video give 1080 / 1280 = 0.84375, then 607 px, then 546
                // px.
                float showAdapter = ((float) ScreenUtils.getScreenWidth(PartAlarmActivity.this) * 1.0f) / width;

                // The same params object goes to the monitor and the grid, so the grid lies
                // exactly over the video.
                FrameLayout.LayoutParams layoutParmasGroup = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) ((int) (showAdapter * height) * 0.9));
                monitor.setLayoutParams(layoutParmasGroup);
                //gv_main跟随monitor大小
                gv_main.setLayoutParams(layoutParmasGroup);
                //按照监控视频比例，显示适配
                monitor.setFixedSize(ScreenUtils.getScreenWidth(PartAlarmActivity.this), (int) ((int) (showAdapter * height) * 0.9));
                RelativeLayout.LayoutParams monitorLayout = new RelativeLayout.LayoutParams(-1, (int) ((int) (showAdapter * height) * 0.9));
                fLayout_part_alarm_holder.setLayoutParams(monitorLayout);
                // Each cell gets a third of the area after 4 dp is subtracted. monitor.getWidth()
                // returns 0 if the monitor has not been laid out yet.
                adapter.resize((monitor.getWidth() - dp2px(4)) / 3, ((int) ((int) (showAdapter * height) * 0.9) - dp2px(4)) / 3);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event leaves the screen; held-key repeats are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit(false);
        }
        return false;
    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {

    }

    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
        Bundle bundle = new Bundle();
        bundle.putInt("sessionChannel", sessionChannel);
        bundle.putByteArray("data", data);
        Message msg = new Message();
        msg.what = avIOCtrlMsgType;
        AppLogger.e("receiveIOCtrlData---->" + avIOCtrlMsgType);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] frameInfo, byte[] yuv0, byte[] yuv1, byte[] yuv2) {

    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Static and holding only a weak reference, so pending messages don't keep a destroyed
     * activity alive; messages that arrive after the activity is collected are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<PartAlarmActivity> weakReference;

        public MyHandler(PartAlarmActivity activity) {
            weakReference = new WeakReference<PartAlarmActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PartAlarmActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            byte[] data;
            Intent intent = new Intent();
            data = msg.getData().getByteArray("data");
            switch (msg.what) {
                // The reply to the 4210 send: it marks the save as done and cancels the failure
                // timeout before the toast.
                case 4211:
                    activity.dataSaveSuccess = true;
                    activity.handler.removeCallbacks(activity.areaAlamRunnable);
                    DialogUtils.stopLoadingDialog2();
                    Toast.makeText(activity, LanguageUtil.getInstance().getString("setting_success"), Toast.LENGTH_LONG).show();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
        }
        releaseLoadingLayout();
    }

    /**
     * 释放loading布局相关信息
     *
     */
    public void releaseLoadingLayout() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_part_alarm;
    }

    private void initView() {
        //设置默认选中
        //文字
        tvNotAlamArea.setText(LanguageUtil.getInstance().getString("non_alarm_zone"));
        tvAlamArea.setText(LanguageUtil.getInstance().getString("alarm_zone"));
        btvSure.setText(LanguageUtil.getInstance().getString("public_OK"));
        UIUtils.setTestSize(tvAlamArea);
        UIUtils.setTestSize(tvNotAlamArea);
        iv_left.setOnClickListener(this);
        tvTitleName.setText(LanguageUtil.getInstance().getString("select_alarm_zone"));
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        // A fresh list on each call; the adapter created below holds this same instance.
        datas = new ArrayList<String>();
        String[] temp = new String[9];
        Log.e(TAG, "initView: setting_state.areaAlarmParams = " + setting_state.areaAlarmParams );
        // If the string is empty, temp stays an array of nine nulls, so every cell starts
        // unselected.
        if(!setting_state.areaAlarmParams.equals("")){
            temp = setting_state.areaAlarmParams.split(",");
        }

        for (int i = 0; i < TOTAL_COUNT; i++) {
            // Element 0 of the split string is skipped, and cell i reads element i + 1. For
            // "5,1,0,1", cells 0 and 2 start selected, and any cell beyond the string's length
            // starts unselected.
            if(i + 1 < temp.length && "1".equals(temp[i+1])){
                datas.add("#E2764A");
            }else{
                datas.add("#000000");
            }
        }
        //创建适配器
        adapter = new RegionalAlarmAdapter(this, datas);
        gv_main.setAdapter(adapter);
        gv_main.setOnItemClickListener(this);
    }

    /**
     * 监听item的选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (datas.get(position).equals("#E2764A")) {
            datas.set(position, "#000000");
        } else {
            datas.set(position, "#E2764A");
        }
        // The adapter reads the same list, so invalidating it is enough to redraw the new colours.
        adapter.notifyDataSetInvalidated();
    }

    /**
     * Rounds to nearest: at density 2.75, 4 dp gives 11 + 0.5, then 11 px.
     */
    private int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
