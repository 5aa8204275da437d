/*
 * Shows one camera's live stream on a PlayerView, with a title bar and a list area under the
 * player. initData takes the device UID, channel and options from the intent extras and picks the
 * matching MyCamera from the shared DeviceListsManager list. The lifecycle drives playback:
 * onResume calls startCamera and onPause calls stopCamera. The flags isInPlayBackAct, mIsSpeaking
 * and mIsListening link the two, so both calls agree on what to resume or stop. Orientation clicks
 * request the other screen orientation, and onConfigurationChanged switches between a fullscreen
 * landscape layout and the portrait layout with title and list.
 */
package com.pelrora.main_function.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.view.PlayerView;

public class LiveViewActivityV3 extends BaseActivity implements PlayerView.OnPlayerViewClickListener, IRegisterIOTCListener {

    public static final String TAG = "LiveViewActivityV3";

    private MyCamera mCamera = null;

    private String mDevUID = "";
    private String mImei = "";
    private String mDevUUID = "";
    private String view_acc = "";
    private String pass = "";
    private String device_type = "";

    /**
     * Comes from the "camera_channel" extra, and Bundle.getInt gives 0 when that key is absent;
     * stopCamera treats -1 as "no channel" and skips stopShow for it.
     */
    private int mSelectedChannel;

    private boolean isFromMessagePlayback = false;
    private String playbackTime = "";


    private boolean isInPlayBackAct = false;    //是否跳转到回放界面

    private boolean mIsListening = false;   //是否正在监听

    private boolean mIsSpeaking = false;    //是否正在对讲

    private boolean isPanoramicAutoRun = false;//是否已自动巡航

    private boolean isUseMediaCodec = true;//是否使用硬解码器


    private PlayerView playerView;

    private TextView title_name;
    private TextView title_state;


    private PullToRefreshListView listView;                                             //回放列表

    private RelativeLayout title;
    private LinearLayout listview_layout;
    private LinearLayout live_message_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound in initView before initData reads the extras and resolves mCamera;
        // onResume runs after both and relies on playerView and mCamera being set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_view);
        this.initView();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        prepareAndStartLive();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so leaving the screen releases the stream, the audio and the
        // listener registration.
        pauseAndDataChange();
    }

    private void pauseAndDataChange() {
        stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSnatshotClick() {
        Toast.makeText(this,"开始截图",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCruiseClick() {

    }

    @Override
    public void onViewModeClick() {

    }

    @Override
    public void onViewModeSwitchClick() {

    }

    @Override
    public void onSpeakClick() {
        Toast.makeText(this,"开始对讲",Toast.LENGTH_SHORT).show();
    }


    /**
     * Flips the requested orientation from the current one: in landscape it asks for portrait,
     * otherwise for landscape. The layout change itself happens in onConfigurationChanged.
     */
    @Override
    public void onOrientationClick() {
        //portrait
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LiveViewActivityV3.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {//landscape
            LiveViewActivityV3.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onGoBackLandClick() {
        //portrait
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LiveViewActivityV3.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {//landscape
            LiveViewActivityV3.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title and list, goes fullscreen and tells the player to use its
        // non-portrait layout; both branches keep the screen on while the stream is visible.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            listview_layout.setVisibility(View.GONE);
            playerView.showPortraitLayout(false);
            title.setVisibility(View.GONE);

        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait clears fullscreen, sets a black window background and shows the title, the
            // list and the player's portrait controls again.
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getApplicationContext(),com.weldalia.tcpp.R.color.black)));
            listview_layout.setVisibility(View.VISIBLE);
            playerView.showPortraitLayout(true);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSnatshotJumpClick(int eventTime) {

    }

    /**************************************************************************
     * Play and stop live
     **************************************************************************/

    /**
     * prepare to start live
     */
    private void prepareAndStartLive() {
        startCamera();
    }

    /**
     * Does nothing unless a camera was matched in initData and the player view exists.
     */
    public void startCamera() {
        if (mCamera != null && playerView != null) {
            // The decoder choice must be set before startShow begins decoding frames for this
            // channel.
            mCamera.setIsUseMediaCodec(this.isUseMediaCodec);
            // Registering before startShow lets this activity receive session and frame callbacks
            // from the first frame on.
            mCamera.registerIOTCListener(this);
            playerView.attachCamera(mCamera, mSelectedChannel);

            // When the activity is resumed on return from the playback screen, the show is not
            // restarted here. The flag is then cleared so that a later resume starts the live show
            // normally.
            if (!isInPlayBackAct) {
                mCamera.setLiving(true);

                mCamera.startShow(mSelectedChannel, true, true);
                OperateLog.i(TAG, "startShow//onResume()");
            }
            isInPlayBackAct = false;

            // 检测是否开启对讲
            if (mIsSpeaking) {
                mCamera.startSpeaking(mSelectedChannel);
                OperateLog.i(TAG, "startSpeaking//onResume()");
            }
            // 检测是否开启监听
            if (mIsListening) {
                mCamera.startListening(mSelectedChannel);
                OperateLog.i(TAG, "startListening//onResume()");
            } else {
                mCamera.stopListening(mSelectedChannel);
                OperateLog.i(TAG, "stopListening//onResume()");
            }
        }
    }

    /**
     * Reverses startCamera in the opposite order: it unregisters the listener first so no
     * callbacks arrive while the audio and video are being torn down.
     */
    public void stopCamera() {
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);

            // 检测是否对讲
            if (mIsSpeaking) {
                mCamera.stopSpeaking(mSelectedChannel);
                OperateLog.i(TAG, "stopSpeaking//onPause()");
            }

            // 检测是否监听
            if (mIsListening) {
                mCamera.stopListening(mSelectedChannel);
                OperateLog.i(TAG, "stopListening//onPause()");
            }

            // stopShow is skipped when going to the playback screen, and also when the channel is
            // -1.
            if (!isInPlayBackAct) {
                if (mSelectedChannel != -1) {
                    mCamera.stopShow(mSelectedChannel);
                    OperateLog.i(TAG, "stopShow//onPause()");

                }
            }

            // Thumbnail and timeline downloads for the channel are stopped on every pause,
            // whatever the flags say.
            mCamera.stopDownLoadThumbnailFromStream(mSelectedChannel);
            mCamera.stopGetTimelineData(mSelectedChannel);
        }
    }


    /**************************************************************************
     * IRegisterIOTCListener
     **************************************************************************/
    @Override
    public void receiveFrameData(Camera camera, int SDKChannel, Bitmap bmp) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    @Override
    public void receiveChannelInfo(Camera camera, int SDKChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int SDKChannel, int avIOCtrlMsgType, byte[] data) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int SDKChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveFrameDataYUV(Camera camera, int[] channel, byte[] yBuf, byte[] uBuf, byte[] vBuf) {

    }

    /**************************************************************************
     * 初始化view
     **************************************************************************/

    private void initView() {
        title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(LanguageUtil.getInstance().getString("device"));
        // An isShare value of "1" shows the bare device name; any other value appends the
        // localized "public_share" label.
        if (mCamera != null) {
            if (mCamera.getIsShare().equals("1")) {
                title_name.setText(mCamera.getName());
            } else {
                title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share"));
            }
        }
        title_state = (TextView) findViewById(R.id.title_state);
        title_state.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        title_state.setText("N | N");

        playerView = (PlayerView) findViewById(R.id.playerView);
        // The player starts with its loading overlay hidden, and clicks on its controls come back
        // through the OnPlayerViewClickListener methods of this activity.
        playerView.showLoadingLayout(false);
        playerView.setOnPlayerViewClickListener(this);

        listview_layout = (LinearLayout) findViewById(R.id.listview_layout);

        live_message_title = (LinearLayout) findViewById(R.id.live_message_title);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
    }

    /**************************************************************************
     * 初始化data
     **************************************************************************/
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Without extras every field keeps its initial value: empty strings, channel 0 and the
        // media codec enabled.
        if (bundle != null) {
            mDevUID = bundle.getString("dev_uid");
            mDevUUID = bundle.getString("dev_uuid");
            mImei = bundle.getString("dev_imei");
            mSelectedChannel = bundle.getInt("camera_channel");
            view_acc = bundle.getString("view_acc");
            device_type = bundle.getString("device_type");
            isFromMessagePlayback = bundle.getBoolean("isFromMessagePlayback");
            playbackTime = bundle.getString("playbackTime");
            // The hardware decoder defaults to on when the extra is missing; for example, an
            // intent without "isUseMediaCodec" still gives true.
            isUseMediaCodec = bundle.getBoolean("isUseMediaCodec", true);

            /** SharedPreferences get account_pass*/
            pass = (String) SharedPreferencesUtil.getData(this, "account", "pass", "");
        }

        if (DeviceListsManager.getCameraList() != null) {
            for (MyCamera camera : DeviceListsManager.getCameraList()) {
                // Matches the UID case-insensitively and keeps the first match. If no camera
                // matches, or the UID is null, mCamera stays null and startCamera and stopCamera
                // do nothing.
                if (mDevUID != null && mDevUID.equalsIgnoreCase(camera.getUID())) {
                    mCamera = camera;
                    break;
                }
            }
        }

    }
}
