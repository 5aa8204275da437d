/*
 * Runs the app's main screen: a side drawer of account and info entries, and a bottom tab bar that
 * swaps a home, a message and an album fragment inside one frame, plus a fourth button that
 * toggles alarms for all devices. Tab presses go through onCheckedChangeListener to
 * addMainFragment, which hides every held page and then shows the chosen one, or adds it under a
 * fixed tag so it can be found again after recreation. A registered MessageReceiver turns push,
 * bind, unbind and live-view broadcasts into calls on those fragments and into the unread badge
 * kept by isHaveUnreadMessage and havePushOfCamera. Static fields such as mMainActivity,
 * isForeground, today and ALARM_ALL_STATE, the BaseApplication push fields and the "account"
 * preferences are shared with other screens. A one-shot background thread checks the video cache
 * size and reports back through MyHandler, which also times the double-press back exit.
 */
package com.pelrora.main_function;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelrora.Config.Urls;
import com.pelrora.application.BaseApplication;
import com.pelrora.bean.Config;
import com.pelrora.bean.MyCamera;
import com.pelrora.database.DBUtil;
import com.pelrora.information.AboutActivity;
import com.pelrora.information.Account.UserManagerActivity;
import com.pelrora.information.DeviceProductActivity;
import com.pelrora.information.LanguageActivity;
import com.pelrora.information.PCSoftWareActivity;
import com.pelrora.information.WebviewActivity;
import com.pelrora.information.share.ShareManageActivity;
import com.pelrora.information.smarthome.SmartHomeActivity;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.call.CallLiveActivity;
import com.pelrora.main_function.home.HomeFragment;
import com.pelrora.main_function.live.fragment.CameraCruiseFragment;
import com.pelrora.main_function.media.AlbumFragment;
import com.pelrora.main_function.media.MessageV2Fragment;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.CacheUtil;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so that one onClick can route every drawer row and the drawer's back
 * arrow.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String TAG = "MainActivity";
    /**
     * Set to the current instance in onCreate, so other classes can reach the running main screen
     * through it.
     */
    public static MainActivity mMainActivity;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView title_name;
    private RelativeLayout manage_account;
    private RelativeLayout manage_language;
    private RelativeLayout manage_share;
    private RelativeLayout manage_about;
    private RelativeLayout manage_whatsapp;
    private RelativeLayout manage_facebook;
    private RelativeLayout manage_instagram;
    private LinearLayout manage_zhushi;
    private View v_about;
    private View v_email;
    private RelativeLayout manage_smarthome;
    private RelativeLayout manage_product;
    private RelativeLayout manage_pc_software;
    private RelativeLayout title;
    private String username;
    private RadioGroup rg;
    private RadioButton firstBtn, secondBtn, thirdBtn, fourthBtn;
    /**
     * Network mode, read in initView from the "net_mode" preferences key "current_net_mode", with
     * 1 used when nothing was saved; it is static so other classes can read it.
     */
    public static int NetWorkState = 1;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The "117" LanguageType uses homeFragmentOld and every other value uses homeFragment. Both
     * are stored under the tag "homeFragmentTag", and every lookup below picks between them with
     * the same LanguageType test.
     */
    private HomeFragment homeFragment;
    private HomeFragment homeFragmentOld;
    private MessageV2Fragment messageFragmentV2;
    private AlbumFragment albumFragment;

    private CameraCruiseFragment testFragment;
    private DrawerLayout drawer_layout;
    private NavigationView slide_left_layout;
    public static final int NEED_CLEAR_VIDEO_CACHE = 0x07;

    private boolean isHaveUnreadMessage;
    public static boolean isFromHome;
    private FragmentManager fragmentManager;
    private String view_acc;
    /**
     * UIDs of cameras that pushed a message while the message tab was not shown, each kept once.
     * Selecting the message tab empties the list, and an unbind removes its uid, so the badge can
     * stay on while other cameras still have pending pushes.
     */
    private List<String> havePushOfCamera = new ArrayList<>();
    /**
     * Index of the page addMainFragment last showed (0 home, 1 messages, 2 album). It stays -1
     * only until initData shows the home page, and it decides whether a push raises the badge and
     * how onNewIntent handles a message push.
     */
    private int currentFragment = -1;
    /**
     * Page last shown by addMainFragment; onActivityResult passes results to it.
     */
    private Fragment fragment = null;
    /**
     * Set in onCreate from the language type. Here it only decides, together with LanguageType
     * "120", whether the social rows in the drawer are shown.
     */
    private boolean isChinese = true;
    private TextView device_catalog;
    private TextView download_pc_software;
    private TextView pc_software_download_link;
    private TextView common_about;
    private TextView know_more;
    private TextView language;
    private TextView language_setting;
    private TextView user;
    private TextView user_management_settings;
    private TextView share_more;
    private TextView share;
    private TextView device;
    private RelativeLayout manage_call;
    /**
     * Maps each bottom radio button to a page position and repaints the tab icons. The drawer is
     * locked closed on every tab except home, so it can only be swiped open there.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tab_rb_1:
                    addMainFragment(0);
                    setImageViewAndTextColor(0);
                    showPosition = 0;
                    if (drawer_layout != null) {
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                    break;
                case R.id.tab_rb_2:
                    addMainFragment(1);
                    setImageViewAndTextColor(1);
                    showPosition = 1;
                    // Opening the message tab counts as reading every pending push, so the
                    // per-camera record is emptied along with the badge.
                    havePushOfCamera.clear();
                    //drawer布局不可被拉动出来
                    if (drawer_layout != null) {
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                    break;
                case R.id.tab_rb_3:
                    addMainFragment(2);
                    setImageViewAndTextColor(2);
                    showPosition = 2;
                    if (drawer_layout != null) {
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                    break;

                case R.id.tab_rb_4:
                    // Position 3 goes to addMainFragment, which toggles alarms for some
                    // LanguageType values instead of switching pages. The button is then unchecked
                    // so it does not stay selected, and showPosition is left unchanged.
                    addMainFragment(3);
                    fourthBtn.setChecked(false);
                    if (drawer_layout != null) {
                        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                    break;
                default:
                    break;

            }
        }
    };

    //用来判断当前fragment的显示位置
    private int showPosition = 0;
    /**
     * Broadcast actions this activity listens for. registerMessageReceiver adds them to its filter
     * and MessageReceiver matches them, so senders must use these exact strings.
     */
    public static final String LIVEVIEW_DELETE_MESSAGE_ACTION = "com.pelrora.liveview_delete_message";
    public static final String LIVEVIEW_UPDATE_CAMERA_IMAGE_ACTION = "com.pelrora.liveview_update_camera_image";
    public static final String MESSAGE_RECEIVED_ACTION = "com.pelrora.jpush.MyReceiver";
    public static final String MESSAGE_RECEIVED_RESULT_ACTION = "jpush.message.receive.MyReceiver";
    public static final String MESSAGE_RECEIVED_ADD_TAG_RESULT_ACTION = "jpush.message.receive.add.tag.MyReceiver";
    public static final String MESSAGE_RECEIVED_DELETE_TAG_RESULT_ACTION = "jpush.message.receive.delete.tag.MyReceiver";
    public static final String CAMERA_BIND_SUCCESS = "com.pelrora_camera_bind_success";
    public static final String JPUSH_CONNECTION_STATE_CHANGE = "jpush.connection.state.change";
    public static final String REMOVE_IMEI_DEVICE_CONNECT_THREAD = "remove.imei.device.connect.thread";
    public static final String ADD_IMEI_DEVICE_CONNECT_THREAD = "add.imei.device.connect.thread";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    // Build.VERSION_CODES.TIRAMISU / Context.RECEIVER_NOT_EXPORTED
    private static final int SDK_TIRAMISU = 33;
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * True between onResume and onPause, so other classes can tell whether this screen is in
     * front.
     */
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    public static final int SELECTALL = 0x03;//全选
    public static final int SELECTNOTHING = 0x04;//全部不选
    /**
     * Reference to the running cache check, so that a new start or onDestroy can interrupt it and
     * drop it.
     */
    private CheckVideoCacheThread checkVideoCacheThread;
    /**
     * Created during field initialization, which runs on the thread that builds the activity (the
     * UI thread), so its messages are handled there. The cache thread uses it to get back onto
     * that thread.
     */
    private MyHandler handler = new MyHandler(this);
    public static boolean isUpdating = false;
    //显示所有报警图标状态的标记(默认是显示全部)
    public static int ALARM_ALL_STATE = 1;
    /**
     * Set back to true whenever a new intent reaches this activity.
     */
    public static boolean isEnterApp = true;
    public static String home_message_click_uid;
    /**
     * Current date as an eight-digit yyyyMMdd string. The US locale keeps the digits ASCII
     * whatever the device language. The value is refreshed in onResume and on ACTION_DATE_CHANGED,
     * because a static field would otherwise keep the date from when the class was loaded.
     */
    public static String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v3);
        mMainActivity = MainActivity.this;
        String language = LanguageUtil.getLanguageType(this);

        // The test is a substring check, not an exact match: any language type string that
        // contains the character "1" counts as Chinese.
        if (language.contains("1")) {
            isChinese = true;
        } else {
            isChinese = false;
        }
        // Marks the app as running and resets the mediacodec flag on every launch; onDestroy
        // writes isRun back to false.
        SharedPreferencesUtil.saveData(getApplicationContext(), "account", "isRun", true);
        SharedPreferencesUtil.saveData(getApplicationContext(), "account", "mediacodec_state",false);
        // After recreation the FragmentManager already holds the old pages. Looking them up by tag
        // before initData calls addMainFragment(0) makes that call show them again, instead of
        // adding a second copy on top.
        if (savedInstanceState != null) {
            if (getResources().getString(R.string.LanguageType).equals("117")) {
                homeFragmentOld = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
            } else {
                homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("homeFragmentTag");
            }

            messageFragmentV2 = (MessageV2Fragment) getSupportFragmentManager().findFragmentByTag("messageFragmentTag");
            albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag("albumFragmentTag");
        }
        // The order matters. initView finds the buttons that initData's tab calls paint, and
        // initEvent attaches the tab listener only after the home page is shown, so that first
        // selection fires no callback.
        intBuglyUserId();
        initView();
        initData();
        initEvent();
    }

    /**
     * Tags crash reports with the account name saved in the private "account" preferences; if none
     * was saved, the id is an empty string.
     */
    private void intBuglyUserId() {
        preferences = getSharedPreferences("account", MODE_PRIVATE);
        String userId = preferences.getString("account", "");
        CrashReport.setUserId(this, userId);
        Log.e("CrashReport.setUserId", userId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the saved tab index, 0 when the bundle lacks it, and shows that page and its tab
        // colors before the framework restores view state.
        int anchor_position = savedInstanceState.getInt("position");
        addMainFragment(anchor_position);
        setImageViewAndTextColor(anchor_position);
        OperateLog.i("MainActivity", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the shown tab under "position" for onRestoreInstanceState to read back.
        outState.putInt("position", showPosition);

    }

    private void initEvent() {
        // The receiver is registered here once; onDestroy unregisters it while mMessageReceiver is
        // non-null.
        registerMessageReceiver();
        rg.setOnCheckedChangeListener(onCheckedChangeListener);
        // Every drawer row goes to onClick, including rows that initView hid, since a hidden row
        // receives no presses.
        iv_left.setOnClickListener(this);
        manage_account.setOnClickListener(this);
        manage_language.setOnClickListener(this);
        manage_share.setOnClickListener(this);
        manage_about.setOnClickListener(this);
        manage_whatsapp.setOnClickListener(this);
        manage_facebook.setOnClickListener(this);
        manage_instagram.setOnClickListener(this);
        manage_smarthome.setOnClickListener(this);
        manage_product.setOnClickListener(this);
        manage_pc_software.setOnClickListener(this);
        manage_call.setOnClickListener(this);
    }

    private void initData() {
        // Account name from the "account" preferences file, empty when none was saved.
        view_acc = (String) SharedPreferencesUtil.getData(this, "account", "account", "");
        addMainFragment(0);
        setImageViewAndTextColor(0);
        // Starts the one-shot cache size check off the UI thread; a full cache comes back as a
        // dialog through the handler.
        startCheckVideoCacheThread();
        FileUtils.cachePanoramicFiles(this);
        SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // versionCode stays 0 if the package lookup throws, so the first-use block below is
        // skipped in that case.
        int currentVersionCode = 0;
        try {
            // ---get the package info---
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs only for version codes above 199 and only while isFirstUse is unset or true. For
        // example, version 200 on its first launch writes isFirstUse=false and
        // mediacodec_state=false once, while version 199 never does.
        if (currentVersionCode > 199)
            if (sp.getBoolean("isFirstUse", true)) {
                editor.putBoolean("isFirstUse", false);
                editor.putBoolean("mediacodec_state", false);
                editor.apply();
            }
    }

    private void initView() {
        //初始化首页
        drawer_layout = findViewById(R.id.drawer_layout);
        // Drawer rows live in a header inflated into the NavigationView, so every drawer view
        // below is looked up in nav_view, not in the activity layout.
        slide_left_layout = (NavigationView) findViewById(R.id.slide_left_layout);

        View nav_view = slide_left_layout.inflateHeaderView(R.layout.activity_main_slide_left);
        title = (RelativeLayout) nav_view.findViewById(com.weldalia.tcpp.R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
        title_name = (TextView) nav_view.findViewById(R.id.title_name);
        title_name.setText("");
        title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));

        // The left arrow in the drawer header closes the drawer (see onClick); the right icon is
        // hidden.
        iv_left = (ImageView) nav_view.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.drawable.return_btn_selector);
        iv_right = (ImageView) nav_view.findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);

        manage_account = (RelativeLayout) nav_view.findViewById(R.id.manage_account);
        manage_language = (RelativeLayout) nav_view.findViewById(R.id.manage_language);
        // The language row is visible only when the LanguageType resource equals "111".
        if (getString(R.string.LanguageType).equals("111")) {
            manage_language.setVisibility(View.VISIBLE);
        } else {
            manage_language.setVisibility(View.GONE);

        }
        manage_share = (RelativeLayout) nav_view.findViewById(R.id.manage_share);
        manage_about = (RelativeLayout) nav_view.findViewById(R.id.manage_about);
        manage_whatsapp = (RelativeLayout) nav_view.findViewById(R.id.whatsapp_address);
        manage_facebook = (RelativeLayout) nav_view.findViewById(R.id.facebook_address);
        manage_instagram = (RelativeLayout) nav_view.findViewById(R.id.instagram_address);
        manage_zhushi = (LinearLayout) nav_view.findViewById(R.id.zhushi_address);
        v_about = nav_view.findViewById(R.id.v_about);
        v_email = nav_view.findViewById(R.id.v_email);
        // The social rows and the note block are shown, and the about divider is hidden, only when
        // LanguageType is "120" and onCreate judged the language not to be Chinese.
        if (getResources().getString(R.string.LanguageType).equals("120") && !isChinese) {
            manage_whatsapp.setVisibility(View.VISIBLE);
            manage_facebook.setVisibility(View.VISIBLE);
            manage_instagram.setVisibility(View.VISIBLE);
            manage_zhushi.setVisibility(View.VISIBLE);
            v_email.setVisibility(View.VISIBLE);
            v_about.setVisibility(View.GONE);
        }
        manage_smarthome = (RelativeLayout) nav_view.findViewById(R.id.manage_smart_home);
        manage_smarthome.setVisibility(View.GONE);
        manage_product = (RelativeLayout) nav_view.findViewById(R.id.manage_product);
        // The product row stays visible only for LanguageType "121", and the call row below only
        // for "124".
        if (!getString(R.string.LanguageType).equals("121")) {
            manage_product.setVisibility(View.GONE);
        }
        manage_call = (RelativeLayout) nav_view.findViewById(R.id.manage_call);
        if (!getString(R.string.LanguageType).equals("124")) {
            manage_call.setVisibility(View.GONE);
        }

        /* 默认情况下为隐藏状态 */
        manage_pc_software = (RelativeLayout) nav_view.findViewById(R.id.manage_pc_software);
        manage_pc_software.setVisibility(View.GONE);
        // Reloads the account name and marks the session as not logged out and running; apply
        // writes the values in the background.
        preferences = getSharedPreferences("account", Context.MODE_PRIVATE);
        editor = preferences.edit();
        username = preferences.getString("account", "");
        editor.putBoolean("isLogout", false);
        editor.putBoolean("isRun", true);
        editor.apply();

        // Network mode for this run, taken from its own preferences file, with 1 when nothing was
        // stored.
        NetWorkState = (int) SharedPreferencesUtil.getData(this, "net_mode", "current_net_mode", 1);
        rg = (RadioGroup) findViewById(R.id.tab_rg_menu);
        firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
        thirdBtn = (RadioButton) findViewById(R.id.tab_rb_3);
        fourthBtn = (RadioButton) findViewById(R.id.tab_rb_4);
        language = (TextView) nav_view.findViewById(R.id.language);
        language_setting = (TextView) nav_view.findViewById(R.id.language_setting);
        user = (TextView) nav_view.findViewById(R.id.user);
        user_management_settings = (TextView) nav_view.findViewById(R.id.user_management_settings);
        share_more = (TextView) nav_view.findViewById(R.id.share_more);
        share = (TextView) nav_view.findViewById(R.id.share);
        device = (TextView) nav_view.findViewById(R.id.device);
        device_catalog = (TextView) nav_view.findViewById(R.id.device_catalog);
        download_pc_software = (TextView) nav_view.findViewById(R.id.download_pc_software);
        pc_software_download_link = (TextView) nav_view.findViewById(R.id.pc_software_download_link);
        common_about = (TextView) nav_view.findViewById(R.id.common_about);
        know_more = (TextView) nav_view.findViewById(R.id.know_more);

        // Tab and drawer labels are set from LanguageUtil string keys, replacing whatever text the
        // layouts hold.
        firstBtn.setText(LanguageUtil.getInstance().getString("tab_home_name"));
        secondBtn.setText(LanguageUtil.getInstance().getString("public_alerts"));
        thirdBtn.setText(LanguageUtil.getInstance().getString("album"));
        fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_off"));
        language.setText(LanguageUtil.getInstance().getString("language"));
        language_setting.setText(LanguageUtil.getInstance().getString("language_setting"));
        user.setText(LanguageUtil.getInstance().getString("public_user"));
        user_management_settings.setText(LanguageUtil.getInstance().getString("user_management_settings"));
        share_more.setText(LanguageUtil.getInstance().getString("share_device"));
        share.setText(LanguageUtil.getInstance().getString("public_share"));
        device.setText(LanguageUtil.getInstance().getString("device"));
        device_catalog.setText(LanguageUtil.getInstance().getString("device_catalog"));
        download_pc_software.setText(LanguageUtil.getInstance().getString("download_pc_software"));
        pc_software_download_link.setText(LanguageUtil.getInstance().getString("pc_software_download_link"));
        common_about.setText(LanguageUtil.getInstance().getString("common_about"));
        know_more.setText(LanguageUtil.getInstance().getString("know_more"));

        // Only for LanguageType "119": the fourth button is shown with the alerts_off label and
        // the all_off icon, the same look alarmAllSwitchChange gives state 1.
        if (getResources().getString(R.string.LanguageType).equals("119")) {
            // 设置全部报警按钮的初始状态为全部都开启
            ALARM_ALL_STATE = 1;
            fourthBtn.setVisibility(View.VISIBLE);
            fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_off"));
            fourthBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.alarm_switch_all_off), null, null);
        }

    }

    /**
     * Shows the bottom tab bar. addMainFragment calls this on every page switch, so a bar that was
     * hidden with cancelBottomFunction comes back when another page opens.
     */
    public void showBottomFunction() {
        rg.setVisibility(View.VISIBLE);
    }

    public void cancelBottomFunction() {
        rg.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // The foreground flag and the date are refreshed before super, so both hold as soon as the
        // screen resumes.
        isForeground = true;
        today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        super.onResume();
        OperateLog.i("MainActivity", "onResume()");

    }

    /**
     * Each drawer helper checks that drawer_layout exists and the drawer's current state first, so
     * opening an open drawer or closing a closed one does nothing.
     */
    public void openSlideLeft() {
        if (drawer_layout != null && !drawer_layout.isDrawerOpen(slide_left_layout)) {
            drawer_layout.openDrawer(slide_left_layout);
        }
    }

    public void closeSlideLeft() {
        if (drawer_layout != null && drawer_layout.isDrawerOpen(slide_left_layout)) {
            drawer_layout.closeDrawer(slide_left_layout);
        }
    }

    public boolean isSlideLeftOpen() {
        return drawer_layout != null && drawer_layout.isDrawerOpen(slide_left_layout);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that open in-app screens.
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of that screen forward
        // instead of stacking another, and setFlags replaces any earlier flags.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                closeSlideLeft();
                break;
            case R.id.manage_call:
                // The call and chat rows hand their link to whatever app handles ACTION_VIEW for
                // it, outside this app.
                Uri managecall = Uri.parse("https://www.vendor.example/call");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, managecall);
                startActivity(intent2);
                break;
            case R.id.manage_account:
                intent.setClass(this, UserManagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.manage_language:
                intent.setClass(this, LanguageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.manage_pc_software:
                intent.setClass(this,PCSoftWareActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.manage_share:
                intent.setClass(this, ShareManageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.manage_about:
                intent.setClass(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.manage_product:
                intent.setClass(this, DeviceProductActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            case R.id.whatsapp_address:
                Uri managewhatsapp = Uri.parse("https://wa.me/15550100000");
                Intent intent1 = new Intent(Intent.ACTION_VIEW, managewhatsapp);
                startActivity(intent1);
                break;
            case R.id.facebook_address:
                // The Facebook and Instagram rows open inside WebviewActivity, which gets the page
                // address as "url" and a title as "table"; unlike the other entries, these run no
                // transition animation.
                intent.setClass(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", "https://www.facebook.com/examplepage/");
                intent.putExtra("table", "Facebook");
                startActivity(intent);
                break;
            case R.id.instagram_address:
                intent.setClass(this, WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("url", "https://www.instagram.com/examplepage/");
                intent.putExtra("table", "Instagram");
                startActivity(intent);
                break;
            case R.id.manage_smart_home:
                intent.setClass(this, SmartHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                AnimationUtils.animationRunIn(this);
                break;
            default:
                break;
        }
    }

    /**
     * 设置底部button状态
     *
     * @param index
     */
    public void setBottomButtomChecked(int index) {
        // Checking a radio button fires onCheckedChangeListener, which does the page switch. A
        // button that is already checked fires nothing, and indexes other than 0 to 3 are ignored.
        switch (index) {
            case 0:
                firstBtn.setChecked(true);
                break;
            case 1:
                secondBtn.setChecked(true);
                break;
            case 2:
                thirdBtn.setChecked(true);
                break;
            case 3:
                fourthBtn.setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * 设备报警标记改变
     * <p>
     * state:0
     * 否
     * 1
     * 是
     */
    public void alarmAllSwitchChange(int state) {
        // Only records the state and repaints the fourth button; it does not call the home
        // fragment. Any value other than 1, not only 0, takes the second branch. With LanguageType
        // "111" the label is "notice" in both states, and only the icon tells them apart.
        if (state == 1) {
            //设备开启全部报警
            ALARM_ALL_STATE = 1;
            if (getResources().getString(R.string.LanguageType).equals("111")) {
                fourthBtn.setText(LanguageUtil.getInstance().getString("notice"));

            } else {
                fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_off"));
            }
            fourthBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.alarm_switch_all_off), null, null);
        } else {
            //所有设备报警关闭
            ALARM_ALL_STATE = 0;
            if (getResources().getString(R.string.LanguageType).equals("111")) {
                fourthBtn.setText(LanguageUtil.getInstance().getString("notice"));
            } else {
                fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_on"));
            }
            fourthBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.alarm_switch_all_on), null, null);
        }
    }

    /**
     * 添加主界面Fragment
     *
     * @param position
     */
    public void addMainFragment(int position) {
        // Position 3 with LanguageType "119" or "111" toggles alarms and leaves the shown page
        // alone; every other case goes through the page-switch branch.
        if (position == 3 && (getResources().getString(R.string.LanguageType).equals("119")
                ||getResources().getString(R.string.LanguageType).equals("111"))) {
            Log.i("HomeFragment", "alarm all state change");
            // While homeFragment is null nothing is toggled and ALARM_ALL_STATE keeps its value.
            if (homeFragment != null) {
                //将设备全部设置为报警关闭或则开启
                if (ALARM_ALL_STATE == 1) {
                    // State 1 becomes 0 with the alerts_on label and icon, then openAllDeviceAlarm
                    // is called; state 0 becomes 1 with alerts_off, then closeAllDeviceAlarm is
                    // called.
                    ALARM_ALL_STATE = 0;
                    if (getResources().getString(R.string.LanguageType).equals("111")) {
                        fourthBtn.setText(LanguageUtil.getInstance().getString("notice"));
                    } else {
                        fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_on"));
                    }
                    fourthBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.alarm_switch_all_on), null, null);
                    //开启全部设备的报警功能
                    homeFragment.openAllDeviceAlarm();
                } else {
                    ALARM_ALL_STATE = 1;
                    if (getResources().getString(R.string.LanguageType).equals("111")) {
                        fourthBtn.setText(LanguageUtil.getInstance().getString("notice"));
                    } else {
                        fourthBtn.setText(LanguageUtil.getInstance().getString("alerts_off"));

                    }
                    fourthBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.alarm_switch_all_off), null, null);
                    //关闭全部设备的报警功能
                    homeFragment.closeAllDeviceAlarm();
                }
            }

        } else {
            showBottomFunction();
            // Every switch hides all held pages first, so for positions 0 to 2 only the chosen
            // page is visible after the commit.
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            switch (position) {
                case 0:
                    // Pages are created lazily on their first visit and added under the fixed tags
                    // that onCreate uses to find them after recreation. Later visits only show the
                    // kept instance, which keeps its state.
                    if (getResources().getString(R.string.LanguageType).equals("117")) {
                        if (homeFragmentOld != null) {
                            transaction.show(homeFragmentOld);
                        } else {
                            homeFragmentOld = new HomeFragment();
                            transaction.add(R.id.main_frameLayout, homeFragmentOld, "homeFragmentTag");
                        }
                        fragment = homeFragmentOld;
                    } else {
                        if (homeFragment != null) {
                            transaction.show(homeFragment);
                        } else {
                            homeFragment = new HomeFragment();
                            transaction.add(R.id.main_frameLayout, homeFragment, "homeFragmentTag");
                        }
                        fragment = homeFragment;
                    }
                    currentFragment = 0;
                    break;
                case 1:
                    if (messageFragmentV2 != null) {
                        transaction.show(messageFragmentV2);
                    } else {
                        messageFragmentV2 = new MessageV2Fragment();
                        transaction.add(R.id.main_frameLayout, messageFragmentV2, "messageFragmentTag");
                    }
                    fragment = messageFragmentV2;
                    currentFragment = 1;
                    break;
                case 2:
                    if (albumFragment != null) {
                        transaction.show(albumFragment);
                    } else {
                        albumFragment = new AlbumFragment();
                        transaction.add(R.id.main_frameLayout, albumFragment, "albumFragmentTag");
                    }
                    fragment = albumFragment;
                    currentFragment = 2;
                    break;
            }
            // commitAllowingStateLoss lets a switch go through even after the state was saved, for
            // example from onNewIntent or a broadcast. The cost is that such a switch may be
            // missing from a restored state.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏Fragment
     */
    public void hideFragments(FragmentTransaction transaction) {

        // Hides only the home variant that matches LanguageType, the same choice that
        // addMainFragment and onCreate make.
        if (albumFragment != null) {
            transaction.hide(albumFragment);
        }
        if (getResources().getString(R.string.LanguageType).equals("117")) {
            if (homeFragmentOld != null) {
                transaction.hide(homeFragmentOld);
            }
        } else {
            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }
        }

        if (messageFragmentV2 != null) {
            transaction.hide(messageFragmentV2);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setImageViewAndTextColor(int position) {
        // Repaints the three page tabs: the active one gets its pressed icon and base color, the
        // others their normal ones. The message tab shows the news_remind icon while
        // isHaveUnreadMessage is set, unless it is the active tab. Positions outside 0 to 2 change
        // nothing.
        switch (position) {
            case 0:
                firstBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_home_icon_press), null, null);
                firstBtn.setTextColor(getResources().getColor(R.color.app_base_color));
                //设置是否有未读消息的图标
                if (isHaveUnreadMessage) {
                    secondBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.news_remind), null, null);
                } else {
                    secondBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.tab_message_icon_normal), null, null);
                }
                secondBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                thirdBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_album_icon_normal), null, null);
                thirdBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                break;

            case 1:
                firstBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_home_icon_normal), null, null);
                firstBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                secondBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_message_icon_press), null, null);
                secondBtn.setTextColor(getResources().getColor(R.color.app_base_color));
                // Showing the message tab counts as reading, so the flag is cleared and the next
                // repaint for another tab shows the plain message icon.
                isHaveUnreadMessage = false;
                thirdBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_album_icon_normal), null, null);
                thirdBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                break;

            case 2:
                firstBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_home_icon_normal), null, null);
                firstBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                //设置是否有未读消息的图标
                if (isHaveUnreadMessage) {
                    secondBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.news_remind), null, null);
                } else {
                    secondBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.tab_message_icon_normal), null, null);
                }
                secondBtn.setTextColor(getResources().getColor(R.color.tab_message_normal_txt));
                thirdBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.tab_album_icon_press), null, null);
                thirdBtn.setTextColor(getResources().getColor(R.color.app_base_color));
                break;

            default:
                break;
        }
    }


    /**
     * Acts on a push stored on BaseApplication. When the bundle's isDoorBell is true the call
     * screen opens, which also clears the stored push. Otherwise the message tab is selected and
     * the stored push stays. It does nothing when the flag is off or the bundle is null.
     */
    public void jpushControl() {
        if (BaseApplication.isFromJpush && BaseApplication.jpushBundle != null) {
            boolean flag = BaseApplication.jpushBundle.getBoolean("isDoorBell");
            String uid = BaseApplication.jpushBundle.getString("uid");

            if (flag) {
                startCallLiveActivity(uid);
            } else {
                isHaveUnreadMessage = false;
                setBottomButtomChecked(1);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        isEnterApp = true;
        // The new intent is also passed to whichever home variant LanguageType selects, if that
        // page has been created.
        if (getResources().getString(R.string.LanguageType).equals("117")) {
            if (homeFragmentOld != null) {
                homeFragmentOld.onNewIntent(intent);
            }
        } else {
            if (homeFragment != null) {
                homeFragment.onNewIntent(intent);
            }
        }
        if (BaseApplication.isFromJpush && BaseApplication.jpushBundle != null) {
            boolean flag = BaseApplication.jpushBundle.getBoolean("isDoorBell");
            String uid = BaseApplication.jpushBundle.getString("uid");
            if (flag) {
                startCallLiveActivity(uid);
            } else {
                isHaveUnreadMessage = false;
                // If the message tab is already shown, checking its button again would fire
                // nothing, so the message page is refreshed directly; otherwise checking the
                // button switches to it.
                if (currentFragment == 1) {
                    if (messageFragmentV2 != null) {
                        messageFragmentV2.updateData();
                    }
                } else {
                    setBottomButtomChecked(1);
                }
            }
        }
    }

    private void startCallLiveActivity(String uid) {
        Bundle bd;
        // The stored push is cleared before the call screen starts, so a later onNewIntent or
        // jpushControl does not handle the same push again.
        BaseApplication.isFromJpush = false;
        BaseApplication.jpushBundle = null;
        bd = new Bundle();
        bd.putString("dev_uid", uid);
        // The call screen gets the camera's uid as "dev_uid" and always channel 0.
        bd.putInt("camera_channel", 0);
        Intent intent = new Intent(this, CallLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bd);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the page last shown by addMainFragment; a page hidden since then does not
        // receive them.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Forwards from other classes to the pages. Each forwarder does nothing until its page has
     * been opened once, because pages are created lazily.
     */
    public void updateMessageFragmentPopDevices(List<MyCamera> cameraList) {
        if (messageFragmentV2 != null) {
            messageFragmentV2.updateMessageFragmentPopDevices(cameraList);
        }
    }

    public void edit_bottom_ui_change(boolean isShow) {

        // The album's editing controls are reached only through these forwarders; each one checks
        // that albumFragment exists before calling it.
        if (albumFragment != null) {
            albumFragment.edit_bottom_ui_change(isShow);
        }
    }

    public void showEditTitle(int count, int camera_size) {
        if (albumFragment != null) {
            albumFragment.showEditTitle(count, camera_size);
        }
    }

    public void showEditButton() {
        if (albumFragment != null) {
            albumFragment.showEditButton();
        }
    }

    public void dissmissEditButton() {
        if (albumFragment != null) {
            albumFragment.dissmissEditButton();
        }
    }

    public void showSelectAllState() {
        if (albumFragment != null) {
            albumFragment.showSelectAllState();
        }
    }

    public void exitSelectAllState() {
        if (albumFragment != null) {
            albumFragment.exitSelectAllState();
        }
    }


    /**
     * Passes a camera uid and channel to updateUnreadData on the home variant that LanguageType
     * selects; nothing happens before that page exists.
     */
    public void updateHomeData(String uid, int channel) {
        if (getResources().getString(R.string.LanguageType).equals("117")) {
            if (homeFragmentOld != null) {
                homeFragmentOld.updateUnreadData(uid, channel);
            }
        } else {
            if (homeFragment != null) {
                homeFragment.updateUnreadData(uid, channel);
            }
        }


    }

    /**
     * 删除MesageActivity界面的数据
     *
     * @param allDayDataKey
     * @param timeHms
     */
    public void updateMessageData(String allDayDataKey, String timeHms) {
        // Reached from MessageReceiver with the allDayDataKey and time_hms extras of a live-view
        // delete broadcast.
        if (messageFragmentV2 != null) {
            messageFragmentV2.updateAllDayData(allDayDataKey, timeHms);
        }
    }

    /**
     * 删除该uid下的所有有数据的天数列表和数据库
     *
     * @param uid
     */
    public void formatTFCard(String uid) {
        // Removes the stored alarm messages for the uid first and then rebuilds the list of days
        // that still hold data, so the day list reflects the removal.
        if (messageFragmentV2 != null) {
            messageFragmentV2.removeCameraAlarmMessage(uid);
            messageFragmentV2.updateAllHasDataDay(uid);
        }
    }

    /**
     * 检查视频缓存是否超出
     */
    private void checkVedioCacheIsFull() {
        // Runs on CheckVideoCacheThread, so a full cache is reported through the handler instead
        // of touching any view here.
        long sdTotalSize = CacheUtil.getInstance().computSDTotalSize();
        long videoCacheSize = CacheUtil.getInstance().computCacheSize(Urls.getAppVideoCachePath());
        //sd卡容量出错(读取错误)
        if (sdTotalSize == -100) {
            return;
        }
        // Triggers when the cache takes an eighth or more of the total size. With a total of 64
        // units, a cache of 8 gives 8 * 8 = 64 >= 64 and asks for a cleanup, while 7 gives 56 and
        // does not.
        if (videoCacheSize * 8 >= sdTotalSize) {
            Message msg = handler.obtainMessage();
            msg.what = NEED_CLEAR_VIDEO_CACHE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs a single size check and ends; it does not repeat.
     */
    private class CheckVideoCacheThread extends Thread {
        @Override
        public void run() {
            super.run();
            checkVedioCacheIsFull();
        }
    }


    private void showClearCacheDialog() {
        // Cancel only closes the dialog. OK closes it, clears the video cache path through
        // CacheUtil on the calling thread, and then shows a confirmation toast.
        DialogUtils.creatDialog_twoButton(this, "",
                LanguageUtil.getInstance().getString("clear_cache_hint"),
                //取消
                LanguageUtil.getInstance().getString("public_cancel"),
                LanguageUtil.getInstance().getString("public_OK"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.stopDialog_twoButton();
                        CacheUtil.getInstance().clearCache(Urls.getAppVideoCachePath());
                        //清除缓存
                        DialogUtils.showToast(MainActivity.this, 0, LanguageUtil.getInstance().getString("clear_cache"));
                    }
                });
    }


    /**
     * 注册广播
     */
    public void registerMessageReceiver() {

        // A new receiver object is made on each call; initEvent calls this once and onDestroy
        // unregisters the stored one.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(MESSAGE_RECEIVED_RESULT_ACTION);
        filter.addAction(MESSAGE_RECEIVED_ADD_TAG_RESULT_ACTION);
        filter.addAction(MESSAGE_RECEIVED_DELETE_TAG_RESULT_ACTION);
        filter.addAction(LIVEVIEW_DELETE_MESSAGE_ACTION);
        filter.addAction(LIVEVIEW_UPDATE_CAMERA_IMAGE_ACTION);
        // System broadcasts for date and locale changes share this filter with the app's own
        // actions, and MessageReceiver tells them apart by action.
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("cn.jpush.android.intent.UNBUNDLING_CAMERA");
        filter.addAction(MainActivity.CAMERA_BIND_SUCCESS);
        filter.addAction(MainActivity.JPUSH_CONNECTION_STATE_CHANGE);
        filter.addAction(REMOVE_IMEI_DEVICE_CONNECT_THREAD);
        filter.addAction(ADD_IMEI_DEVICE_CONNECT_THREAD);
        filter.addAction("com.jimi.restart");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.setPriority(100);
        // From API 33 the not-exported flag is passed, so other apps' broadcasts do not reach this
        // receiver while system broadcasts such as date and locale changes still do; older
        // versions use the plain overload.
        if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
            registerReceiver(mMessageReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    private void startCheckVideoCacheThread() {
        // Any earlier thread is interrupted and dropped before a new one starts, so the field only
        // ever points at the latest run.
        stopCheckVideoCacheThread();
        checkVideoCacheThread = new CheckVideoCacheThread();
        checkVideoCacheThread.start();
    }

    private void stopCheckVideoCacheThread() {
        // Called by the handler once a full cache is found, and in onDestroy. Clearing the field
        // lets a later start create a fresh thread.
        if (checkVideoCacheThread != null) {
            checkVideoCacheThread.interrupt();
            checkVideoCacheThread = null;
        }
    }

    /**
     * Holds the activity only through a weak reference, so queued messages do not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MainActivity> mMainActivity;

        MyHandler(MainActivity activity) {
            mMainActivity = new WeakReference<MainActivity>(activity);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mMainActivity.get();

            switch (msg.what) {
                case NEED_CLEAR_VIDEO_CACHE:  //需要清理视频缓存
                    // The thread reference is dropped first, then the user is asked whether to
                    // clear the cache.
                    activity.stopCheckVideoCacheThread();
                    activity.showClearCacheDialog();
                    break;
                case 1034:
                    Bundle bundle = (Bundle) msg.obj;
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onPause() {
        // Cleared before super so other classes stop treating this screen as in front as soon as
        // it starts pausing.
        isForeground = false;
        super.onPause();
        OperateLog.i("MainActivity", "onPause()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by exit() alone. super.onKeyDown is not called for it, so the
        // default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * True for one second after the first back press; runnable resets it.
     */
    private boolean isExit;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isExit = false;
        }
    };

    private void exit() {
        // Back first closes an open drawer. Otherwise the first press sets isExit and shows a
        // hint, and a second press within 1000 ms finishes the activity. For example, presses at 0
        // and 600 ms exit, but a second press at 1200 ms only shows the hint again.
        // removeCallbacks keeps a single reset pending.
        if (isSlideLeftOpen()) {
            closeSlideLeft();
        } else {
            if (!isExit) {
                isExit = true;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 1000);
                // 退出
                Toast.makeText(this,
                        //再按一次退出
                        LanguageUtil.getInstance().getString("press_again_exit"),
                        Toast.LENGTH_SHORT).show();
            } else {
                finish();
                OperateLog.i(TAG, "exit()");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OperateLog.i(TAG, "onDestroy()");
        // Marks the app as not running and not logged in for other screens that read these
        // preferences.
        SharedPreferencesUtil.saveData(getApplicationContext(), "account", "isRun", false);
        SharedPreferencesUtil.saveData(this, "account", "isLogin", false);
        stopCheckVideoCacheThread();

        // The receiver field is nulled after unregistering, so the same receiver is never
        // unregistered twice.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        // Any stored push is forgotten so that a later start does not act on it.
        BaseApplication.isFromJpush = false;
        BaseApplication.jpushBundle = null;
        DBUtil.getInstance(this).close();

        // Drops every pending handler message and callback, including the exit reset and any cache
        // report still queued.
        handler.removeCallbacksAndMessages(null);
        System.gc();
    }

    //jpush广播
    public class MessageReceiver extends BroadcastReceiver {

        /**
         * Dispatches on the intent action, first match wins. It runs on the main thread, as
         * receivers registered without a handler do, so it can repaint the tab bar and call the
         * pages directly.
         */
        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        public void onReceive(Context context, Intent intent) {
            Log.i("MessageReceiver", "MainActivity接收到新的消息了");
            if (intent.getAction().equals(JPUSH_CONNECTION_STATE_CHANGE)) {
                //极光推送的长连状态改变
            } else if ("com.jimi.restart".equals(intent.getAction())) {
                // The "com.jimi.restart" action closes this screen.
                MainActivity.this.finish();
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                String lanType = context.getString(R.string.LanguageType);
                lanType.equals("111");
            }else if (intent.getAction().equals(ADD_IMEI_DEVICE_CONNECT_THREAD)) {
                // A camera is built and handed over only when the uid, deviceName, imei and pass
                // extras are all present; isShare and deviceType may be null. It goes to
                // homeFragment if that exists, otherwise to homeFragmentOld, and is marked with
                // setResetNet(true).
                String uid = intent.getStringExtra("uid");
                String imei = intent.getStringExtra("imei");
                String pass = intent.getStringExtra("pass");
                String deviceType = intent.getStringExtra("deviceType");
                String isShare = intent.getStringExtra("isShare");
                String dev_name = intent.getStringExtra("deviceName");
                if (uid != null && dev_name != null && imei != null && pass != null) {
                    MyCamera camera = new MyCamera(context, dev_name, imei, uid, Config.CAMERA_USERNAME,
                            pass);
                    camera.setIsShare(isShare);
                    camera.setDeviceType(deviceType);
                    camera.setResetNet(true);
                    (homeFragment != null ? homeFragment : homeFragmentOld).startThreadUpholdCameraConnect(camera);
                    Log.i("AddCamera", "ADD_IMEI_DEVICE_CONNECT_THREAD"
                            + " uid:" + uid
                            + "\nimei:" + imei
                            + "\ndeviceType:" + deviceType
                            + "\nisShare:" + isShare
                            + "\ndeviceName:" + dev_name + "\n");
                }
            } else if (intent.getAction().equals(REMOVE_IMEI_DEVICE_CONNECT_THREAD)) {
                // Stops the kept connection for this uid and imei on homeFragment if it exists,
                // otherwise on homeFragmentOld.
                String uid = intent.getStringExtra("uid");
                String imei = intent.getStringExtra("imei");
                (homeFragment != null ? homeFragment : homeFragmentOld).removeThreadUpholdCameraConnect(uid, imei);
                Log.i("AddCamera", "REMOVE_IMEI_DEVICE_CONNECT_THREAD");
            } else if (CAMERA_BIND_SUCCESS.equals(intent.getAction())) {
                // Ignored until a home page exists. A shared bind (bindShareSuccess true) only
                // reloads the device list from the server and stops. Otherwise the camera is
                // looked up by the camera_uid extra, empty when there are no extras, and the
                // branch stops if DeviceListsManager does not know it.
                if (homeFragment != null || homeFragmentOld != null) {
                    String camera_uid = "";
                    if (intent.getBooleanExtra("bindShareSuccess", false)) {
                        (homeFragment != null ? homeFragment : homeFragmentOld).getDeviceListFromServer();
                        return;
                    }
                    if (intent.getExtras() != null) {
                        camera_uid = intent.getExtras().getString("camera_uid", "");
                    }
                    MyCamera camera = DeviceListsManager.getDeviceByUid(camera_uid);
                    Log.i("trace", "测试调用了getDeviceByUid3333333333" );
                    if (camera == null) {
                        return;
                    }
                    Log.i("AddCamera","MainActivity camera.getUID():" + (camera == null ? null : camera.getUID()));
                    // The home variant that LanguageType selects receives the new camera, then the
                    // message page's device list is refreshed from the full camera list.
                    if (getResources().getString(R.string.LanguageType).equals("117")) {
                        homeFragmentOld.onCameraBindDataSend(camera);
                    } else {
                        homeFragment.onCameraBindDataSend(camera);
                    }

                    updateMessageFragmentPopDevices(DeviceListsManager.getCameraList());
                    Log.i("devlog", "MessageReceiver相机绑定成功");
                }

            } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
                // Keeps the static date current when the day changes while the app is running.
                today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            } else if (MESSAGE_RECEIVED_RESULT_ACTION.equals(intent.getAction())) {
                // The three tag-result actions are passed only to homeFragment, never to
                // homeFragmentOld.
                if (homeFragment != null) {
                    homeFragment.selectjpushState();
                }
            } else if (MESSAGE_RECEIVED_ADD_TAG_RESULT_ACTION.equals(intent.getAction())) {
                boolean addAllJpushTag = intent.getBooleanExtra("addAllJpushTag", false);
                if (homeFragment != null) {
                    homeFragment.setAddJpushSuccess(addAllJpushTag);
                }
            } else if (MESSAGE_RECEIVED_DELETE_TAG_RESULT_ACTION.equals(intent.getAction())) {
                boolean deleteAllJpushTag = intent.getBooleanExtra("deleteAllJpushTag", false);
                if (homeFragment != null) {
                    homeFragment.setDeleteJpushSuccess(deleteAllJpushTag);
                }
            } else if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // A push without a uid extra is dropped. A known camera is flagged as having a new
                // alarm only once, and the home images are redrawn only on that first flag, so
                // repeated pushes for the same camera cause no redraw.
                Bundle bundle = intent.getExtras();
                String msg = bundle.getString("cn.jpush.android.EXTRA", "");
                String uid = intent.getStringExtra("uid");
                if (uid == null) {
                    return;
                }
                MyCamera camera = DeviceListsManager.getDeviceByUid(uid);
                Log.i("trace", "测试调用了getDeviceByUid444444444" );
                if (camera != null) {
                    if (!camera.isHaveNewAlarmMessage) {
                        camera.isHaveNewAlarmMessage = true;//有新的未读消息
                        //将没有打开的标记为true
                        if (homeFragment != null) {
                            homeFragment.updateHomeCameraImage();
                        }
                    }

                }

                //设置有未读消息
                if (currentFragment != 1) {
                    isHaveUnreadMessage = true;
                    setImageViewAndTextColor(currentFragment);
                    //判断是否有来自相应摄像机的推送
                    if (!havePushOfCamera.contains(uid)) {
                        havePushOfCamera.add(uid);
                    }
                }
            } else if (intent.getAction().equals(LIVEVIEW_DELETE_MESSAGE_ACTION)) {
                // Removes one entry from the message page, keyed by the day key and the
                // time-of-day extras.
                String allDayDataKey = intent.getStringExtra("allDayDataKey");
                String timeHms = intent.getStringExtra("time_hms");
                updateMessageData(allDayDataKey, timeHms);
            } else if (intent.getAction().equals(LIVEVIEW_UPDATE_CAMERA_IMAGE_ACTION)) {
                String imagePath = intent.getStringExtra("imagePath");
                String dev_uuid = intent.getStringExtra("dev_uuid");
                String dev_uid = intent.getStringExtra("dev_uid");
                // The home variant that LanguageType selects redraws its camera images.
                if (getResources().getString(R.string.LanguageType).equals("117")) {
                    if (homeFragmentOld != null) {
                        homeFragmentOld.updateHomeCameraImage();
                    }
                } else {
                    if (homeFragment != null) {
                        homeFragment.updateHomeCameraImage();
                    }
                }

            } else if (intent.getAction().equals("cn.jpush.android.intent.UNBUNDLING_CAMERA")) {
                // Removes the first camera in the shared list whose uid matches, then refreshes
                // the home images and the message page's list of days for that uid.
                String uid = intent.getStringExtra("uid");
                String deviceType = intent.getStringExtra("deviceType");
                if (DeviceListsManager.getCameraList() != null) {
                    for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
                        if (uid.equals(DeviceListsManager.getCameraList().get(i).getUID())) {
                            DeviceListsManager.getCameraList().remove(i);
                            Log.i(TAG, "门铃解绑成功,移除的uid：" + uid);
                            break;
                        }
                    }

                }

                if (getResources().getString(R.string.LanguageType).equals("117")) {
                    if (homeFragmentOld != null) {
                        homeFragmentOld.updateHomeCameraImage();
                    }
                } else {
                    if (homeFragment != null) {
                        homeFragment.updateHomeCameraImage();
                    }
                }

                if (messageFragmentV2 != null) {
                    messageFragmentV2.updateAllHasDataDay(uid);
                }
                //取消红色未读点
                isHaveUnreadMessage = false;
                setImageViewAndTextColor(0);

                //设置是否有推送消息
                if (havePushOfCamera.contains(uid)) {
                    havePushOfCamera.remove(uid);
                }
                if (!havePushOfCamera.isEmpty()) {
                    isHaveUnreadMessage = true;
                    setImageViewAndTextColor(0);
                }
            }
        }
    }

}
