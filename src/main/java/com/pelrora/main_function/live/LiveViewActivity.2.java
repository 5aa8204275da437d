package com.pelrora.main_function.live;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.pelrora.Config.Config;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.database.MessageDataManager;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.IMonitor;
import com.pelrora.view.PopupMenu;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.WaveLoadingView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像机实时视频页面
 */

public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener,
        CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
        TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener{

    private TextView title_state;//标题栏状态
    private TextView title_name;//标题栏，显示title
    private ImageView iv_left;//返回按钮
    private RelativeLayout title;//标题栏
    private TextView live_state;//显示链接状态
    private ImageView iv_reconnect;//重新连接按钮
    private ImageView iv_net_signal;//显示当前信道及信号强度
    private WaveLoadingView img_loding;//加载画面
    private BatteryView iv_camera_battery;//显示电池格数
    private TextView tv_battery_percentage;//电池电量
    private TextView tv_Countdown;//计时器
    private LinearLayout ll_timer;
    private ImageView hori_screen;//全屏
    private LinearLayout lin_speak;//说话键布局
    private RelativeLayout lin_golive;//直播键布局
    private ImageView golive;//直播键
    private RelativeLayout lin_tunel_shown;//时间轴，显示时间
    private LinearLayout lin_middle;//录像、拍照等按键布局
    private ImageView listen;//听筒
    private ImageView record;//录像控制
    private ImageView speak;//说话
    private ImageView photo;//拍照按钮
    private ImageView iv_right;//右侧设置按钮
    private PullToRefreshListView listView;

    private LinearLayout ll_emptydata;
    private ImageView empty_icon;
    private TextView empty_tip;
    private  RelativeLayout ll_tip_speak;
    private LinearLayout ll_tip_ablum;
    private LinearLayout ll_quality_select;
    private TextView quality_one,quality_two;
    private LinearLayout lin_quality_one,lin_quality_two;
    private ImageView iv_tip_saveto_ablum;
    private TextView tv_enter_ablum;
    private TextView tv_type_tip;
    private TextView tv_video_quality;
    private CircleWaveView speak_animation;
    private LinearLayout live_message_title;
    private ImageView cale_left,cale_right;
    private LinearLayout cale_left_lin,cale_right_lin;//日历点击区域
    private TextView head_time;
    private TextView debug_info;
    private TextView live_back_to_live;


    private LinearLayout ll_loading;//加载中的布局

    private IMonitor monitor;//视频画面
    private PopupMenu popupMenu;//弹出式菜单

    private TextView tv_tunel_time;//时间轴头部显示处

    private int mSelectedChannel;//选择的通道

    private TuneWheel tuneWheel;//时间轴

    private ImageView iv_gif_play;//消息图标

    private String mDevUID = "";//设备的id，P2P的id

    private MessageListAdapter messageListAdapter;//消息列表条目
    private ArrayList<Message> messageList = new ArrayList<>();//消息列表
    private ArrayList<String> readedMessageList = new ArrayList<>();//已读消息
    private String mDevUUID;

    private boolean isTimeout = false;
    private boolean isFromMessagePlayback = false;

    private MyCamera mCamera = null;

    private boolean isRecord = true;
    private boolean isTimelineOperate = false;

    private int live_play_state = -1;

    //刷新消息列表
    private Runnable messageListDelay5secRefresh = new Runnable() {
        @Override
        public void run() {
            // This runs later through a posted callback and reads mCamera when it fires. It needs
            // the camera to be set by then, or getName() throws.
            messageListAdapter.refreshAlrmMessageListView(messageList, readedMessageList, mCamera.getName());
        }
    };

    //初始化说话动画
    private Runnable speakAnimationDelayRunnable = new Runnable() {
        @Override
        public void run() {
            if (speak_animation != null) {
                // The null check covers a callback firing before setupViewInPortraitLayout has
                // bound the view, or after the layout changes.
                speak_animation.initCircleWave();
            }
        }
    };

    private boolean isFirst = true;
    private long temp = 0L;

    private MyHandler handler = new MyHandler(this);

    //结束时间轴操作状态
    private Runnable timelineOperateDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // This clears the flag some time after the user stops touching the wheel, so incoming
            // updates do not move the wheel while it is being dragged.
            isTimelineOperate = false;
        }
    };

    //根据录像时间定位时间轴（小时 + 分钟/60）
    private Runnable timelinePositionRunnable = new Runnable() {
        @Override
        public void run() {
            String[] ss = DateUtils.getDateByMillis(mCamera.getRecordTime(), "yyyy-MM-dd-HH-mm").split("-");
            // Each field of the "yyyy-MM-dd-HH-mm" string is parsed and narrowed to a byte, so
            // hour and minute stay small. The wheel value is hour plus minute over 60; for a
            // record time at 14:30, ss[3] is "14" and ss[4] is "30", giving 14 + 30/60 = 14.5. The
            // split only gives five parts because each field of the pattern is joined by a dash.
            float f = (byte) Integer.parseInt(ss[3]) + (byte) Integer.parseInt(ss[4]) * 1.0f / 60.0f;
            tuneWheel.setValue(f);
        }
    };

    private int lastBatteryInfo = 0;

    //录像超时，停止录像
    private Runnable recordTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // isRecord is true while idle, so a false value here means a recording is in progress.
            // Only then does the timeout stop it.
            if (!isRecord) {
                stopRecord();
            }
        }
    };

    //消息数据接收超时
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // This marks the timeout before changing the list, so later data handling can tell
            // that the wait already failed. The "receive data failed" empty view appears only when
            // no messages arrived. onRefreshComplete is called either way, so the pull-to-refresh
            // spinner always stops.
            isTimeout = true;
            listView.setVisibility(View.VISIBLE);
            if (messageList.size() == 0) {
                ll_emptydata.setVisibility(View.VISIBLE);
                empty_tip.setText(LanguageUtil.getInstance().getString("receive_data_failed"));
                listView.setEmptyView(ll_emptydata);
            }
            listView.onRefreshComplete();
        }
    };

    private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<>();
    private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<>();
    private ArrayList<String> lostPacketsList = new ArrayList<>();
    private Map<String, ArrayList<String>> packageTimeMap = new HashMap<>();
    private Map<String, ArrayList<String>> allPackageTimeMap = new HashMap<>();

    private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();

    private int unReadMessage = 0;

    //时间轴刷新超时
    private Runnable tunelRefreshTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // State 4 marks the timeline refresh as timed out. live_play_state starts at -1 before
            // any state is known.
            live_play_state = 4;
        }
    };

    private final int MESSAGE_DELETE_SUCCESS = 33;
    private final int NOTHING_TO_DO = 34;


    private String playbackTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("lmj","LiveView");

        Bundle extras = this.getIntent().getExtras();
        if(extras != null) {
            mDevUID = extras.getString("dev_uid");
            mDevUUID = extras.getString("dev_uuid");
            mImei = extras.getString("dev_imei");
            mSelectedChannel = extras.getInt("camera_channel");
            // getString returns null for an absent key, which overwrites the field's empty-string
            // default.
            view_acc = extras.getString("view_acc");
            device_type = extras.getString("device_type");
            isFromMessagePlayback = extras.getBoolean("isFromMessagePlayback");
            playbackTime= extras.getString("playbackTime");
        }
        // The extras must be read before initView, since the views and events use the device ids
        // set here. A missing bundle leaves mDevUID, mImei, view_acc and device_type at their
        // empty defaults, leaves mSelectedChannel at 0, and leaves mDevUUID and playbackTime as
        // null.
        initView();

        initData();

        initEvent();
    }


    private void initView(){

        setupViewInPortraitLayout();
    }

    private String mImei="";
    private String view_acc="";
    private String device_type="";

    private void setupViewInPortraitLayout() {
        // This keeps the screen on for the whole live view. Clearing the fullscreen flag restores
        // the status bar for the portrait layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_view_portrait_old);
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title_name = (TextView) findViewById(R.id.title_name);
        // This length filter applies to text set through setText as well as typed input, so long
        // camera names are cut by it.
        title_name.setFilters(new InputFilter[]{new AdnNameLengthFilter()});
        title_state = (TextView) findViewById(R.id.title_state);
        title_name.setTextColor(this.getResources().getColor(R.color.tab_title_text_color));
        title_name.setText(LanguageUtil.getInstance().getString("device"));

        // onCreate calls this before anything assigns mCamera, so while the field starts as null
        // this block is skipped and the title stays the generic device label.
        if(mCamera!=null){
            // getIsShare() returning null would throw here. A value of "1" shows the bare name;
            // anything else has the share suffix appended.
            if(mCamera.getIsShare().equals("1")){
                title_name.setText(mCamera.getName());
            }else {
                title_name.setText(mCamera.getName()+LanguageUtil.getInstance().getString("public_share"));
            }
        }

        title_state.setTextColor(this.getResources().getColor(R.color.tab_title_text_color));

        // This is a placeholder status shown until real connection data arrives.
        title_state.setText("N | N");


        iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
        tv_battery_percentage = (TextView) findViewById(R.id.tv_battery_percentage);
        // The battery, signal and connection state views stay invisible rather than gone, so they
        // keep their space in the title bar until real values arrive.
        iv_camera_battery.setVisibility(View.INVISIBLE);

        iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
        iv_net_signal.setVisibility(View.INVISIBLE);
        live_state = (TextView) findViewById(R.id.live_state);
        live_state.setVisibility(View.INVISIBLE);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);

        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setImageResource(R.drawable.setting_normal);

        listen = (ImageView) findViewById(R.id.listen);
        record = (ImageView) findViewById(R.id.record);
        speak = (ImageView) findViewById(R.id.speak);
        photo = (ImageView) findViewById(R.id.photo);

        hori_screen = (ImageView) findViewById(R.id.hori_screen);

        lin_speak = (LinearLayout) findViewById(R.id.lin_speak);

        lin_middle = (LinearLayout) findViewById(R.id.lin_middle);
        lin_middle.setVisibility(View.VISIBLE);

        // The empty view is inflated with no parent and is not attached here. It is only put into
        // use when timeOutRunnable passes it to setEmptyView.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.message_emptydata, null);
        ll_emptydata = (LinearLayout) emptyView.findViewById(R.id.ll_emptydata);
        empty_tip = (TextView) emptyView.findViewById(R.id.empty_tip);
        empty_icon = (ImageView) emptyView.findViewById(R.id.empty_icon);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);//加载布局

        img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
        img_loding.setOriginalImage(R.drawable.loading_wave_bg);
        img_loding.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
        TextView loading_text = (TextView) findViewById(R.id.loading_text);
        loading_text.setText(LanguageUtil.getInstance().getString("loading_video_data"));

        tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
        ll_timer = (LinearLayout) findViewById(R.id.ll_timer);

        iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
        setGif();

        lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
        lin_tunel_shown.setVisibility(View.GONE);
        tv_tunel_time = (TextView) findViewById(R.id.tv_tunel_time);

        ll_quality_select=(LinearLayout)findViewById(R.id.ll_quality_select);
        tv_video_quality=(TextView)findViewById(R.id.tv_video_quality);
        quality_one=(TextView)findViewById(R.id.quality_one);
        quality_two=(TextView)findViewById(R.id.quality_two);
        lin_quality_one=(LinearLayout)findViewById(R.id.lin_quality_one);
        lin_quality_two=(LinearLayout)findViewById(R.id.lin_quality_two);

        ll_tip_ablum=(LinearLayout)findViewById(R.id.ll_tip_ablum);
        iv_tip_saveto_ablum=(ImageView) findViewById(R.id.iv_tip_saveto_ablum);
        tv_enter_ablum=(TextView)findViewById(R.id.tv_enter_ablum);
        UIUtils.setTestSize(tv_enter_ablum);
        tv_type_tip=(TextView)findViewById(R.id.tv_type_tip);
        ll_tip_speak=(RelativeLayout) findViewById(R.id.ll_tip_speak);
        speak_animation=(CircleWaveView) findViewById(R.id.speak_animation);
        live_message_title=(LinearLayout)findViewById(R.id.live_message_title);
        cale_left=(ImageView)findViewById(R.id.cale_left);
        cale_right=(ImageView)findViewById(R.id.cale_right);

        cale_left_lin=(LinearLayout) findViewById(R.id.cale_left_lin);
        cale_right_lin=(LinearLayout) findViewById(R.id.cale_right_lin);

        // In right-to-left layouts the pressed and normal calendar arrow images swap sides, so the
        // disabled-looking arrow stays on the same logical side.
        if (!Config.isLTR){
            cale_left.setImageResource(R.drawable.calendar_left_normal_icon);
            cale_right.setImageResource(R.drawable.calendar_right_press_icon);
        }else {
            cale_left.setImageResource(R.drawable.calendar_left_press_icon);
            cale_right.setImageResource(R.drawable.calendar_right_normal_icon);
        }
        head_time=(TextView)findViewById(R.id.head_time);
        debug_info=(TextView)findViewById(R.id.debug_info);
        debug_info.setVisibility(View.GONE);

        monitor = (IMonitor) findViewById(R.id.monitor);

        // This caps pinch zoom of the video at 3x.
        monitor.setMaxZoom(3.0f);
        lin_golive=(RelativeLayout)findViewById(R.id.lin_golive);
        golive=(ImageView)findViewById(R.id.golive);
        tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);

        //设置刻度，每一小格分为5分格
        tuneWheel.setScale(5, 240, 0.2f,5,60,0.5f,5,30,1f,5,5,10);
        tuneWheel.setVisibility(View.GONE);

        tuneWheel.setBackGround(getResources().getColor(R.color.live_tunewhell_bac2));

        iv_reconnect = (ImageView) findViewById(R.id.iv_reconnect);

        popupMenu = new PopupMenu(LiveViewActivity.this);

        listView=(PullToRefreshListView)findViewById(R.id.listView);
        // BOTH enables pull-down refresh and pull-up load on the message list, so each end gets
        // its own label proxy below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);// 获取下拉刷新的label
        // The stored refresh time is used when present and non-empty. Otherwise the label falls
        // back to the current time in "MM-dd HH:mm".
        if(SharedPreferencesUtil.getData(this,"account","message_refreshTime","")!=null&&
                !SharedPreferencesUtil.getData(this,"account","message_refreshTime","").equals("")){
            startLabels.setLastUpdatedLabel("Refreshed："+SharedPreferencesUtil.getData(this,"account","message_refreshTime",""));
        }else{
            startLabels.setLastUpdatedLabel("Refreshed："+ DateUtils.getDateByMillis(System.currentTimeMillis(),"MM-dd HH:mm"));
        }
        startLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_down_refresh"));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        startLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        if(SharedPreferencesUtil.getData(this,"account","message_refreshTime","")!=null&&
                !SharedPreferencesUtil.getData(this,"account","message_refreshTime","").equals("")){
            endLabels.setLastUpdatedLabel("Refreshed："+SharedPreferencesUtil.getData(this,"account","message_refreshTime",""));
        }else{
            endLabels.setLastUpdatedLabel("Refreshed："+DateUtils.getDateByMillis(System.currentTimeMillis(),"MM-dd HH:mm"));
        }
        endLabels.setPullLabel(LanguageUtil.getInstance().getString("pull_up_load"));
        endLabels.setRefreshingLabel(LanguageUtil.getInstance().getString("loading_data"));
        endLabels.setReleaseLabel(LanguageUtil.getInstance().getString("release_refresh"));
        endLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.pull_flip_icon));
        // The adapter receives the same list instances as this activity. getReadedMessage replaces
        // readedMessageList, so the adapter may keep the earlier instance.
        messageListAdapter=new MessageListAdapter(LiveViewActivity.this,messageList,readedMessageList);
        listView.setAdapter(messageListAdapter);

        tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
        tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
        live_back_to_live=(TextView)findViewById(R.id.live_back_to_live);
        live_back_to_live.setText(LanguageUtil.getInstance().getString("back_live"));



        initPortraitEvent();

    }

    /**
     * This clears the shared readedMessageList and then, when a camera is set, replaces the field
     * with a new list from the database. An adapter still holding the old instance therefore sees
     * an empty list. With no camera, the result is the cleared list.
     */
    private List<String> getReadedMessage(String time) {
        readedMessageList.clear();
        if(mCamera!=null){
            // The table name is built from the time with every dash removed, so "2020-05" style
            // input becomes "202005".
            String tableName_yyyymm = MessageDataManager.getTableName_yyyymm(mCamera, view_acc, time.replace("-", ""));
            readedMessageList = MessageDataManager.getReadedMessage(this,tableName_yyyymm,time);
        }
        return readedMessageList;
    }


    /**
     * 根据图片的资源id设置播放gif
     */
    private void setGif() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // returns no bitmap. That is why its return value is ignored.
        options.inJustDecodeBounds = true;// 这里设置true后，options.outHeight和options.outWidth就可以获取gif图片的宽和高

        BitmapFactory.decodeResource(getResources(), R.drawable.redpoint, options);
        // These two settings only matter for a later decode with the same options, and none
        // follows in this method.
        options.inSampleSize = 1;//采样比例
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;

        // The gif is shown at the size read from the resource bounds, so Glide does not rescale it
        // to the view. DiskCacheStrategy.SOURCE caches the undecoded resource data.
        Glide.with(this)
                .load(R.drawable.redpoint)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(width, height)
                .into(iv_gif_play);
    }
}
