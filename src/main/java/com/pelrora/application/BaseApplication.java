/*
 * Sets up process-wide state when the app starts: the static context and instance, layout
 * direction, logging, local folders, an activity registry, push and the camera SDK. The public
 * static flags are shared state that other screens read and write. The terms-and-privacy helpers
 * all go through one lazily created TCAndPP instance, so agreement state held in it carries over
 * between the login, register and confirm calls.
 */
package com.pelrora.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrora.Config.Config;
import com.pelrora.Config.Urls;
import com.pelrora.jpush.JPushUtil;
import com.tutk.IOTC.Camera;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.ActivityManager;
import com.pelrora.utils.FileUtils;
import com.telvilix.camera.BuildConfig;
import com.weldalia.tcpp.TCAndPP;

import java.util.Locale;

/**
 * 应用入口：全局上下文、推送跳转标记、日志与本地目录、条款和隐私
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; it stays null until the application object has been created.
     */
    public static Context context;

    private static BaseApplication instance;

    /** 是否点击推送通知进入应用 */
    public static boolean isFromJpush = false;
    /** 推送通知携带的数据 */
    public static Bundle jpushBundle;
    /** 门铃呼叫界面是否打开 */
    public static boolean isBellCalling = false;
    /** 是否在实时视频界面 */
    public static boolean isInLiveViewActivity = false;
    /** 是否正在注销 */
    public static boolean isLoggingOut = false;
    /** 实时视频界面的设备 UID */
    public static String mDevUID;

    /** 条款和隐私（同一个实例保存同意状态） */
    private static TCAndPP tcAndPP;

    /**
     * Returns null if called before onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();

        // Computed once from the default locale at startup; a later locale change does not update
        // it.
        Config.isLTR = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR;

        //日志
        AppLogger.enableDebug(BuildConfig.DEBUG);
        //本地目录
        FileUtils.initDir(Urls.LOG_PATH);
        FileUtils.initDir(Urls.HOME_CAMERA_PHOTO);
        FileUtils.initDir(Urls.THUMANAILPHOTOURL);
        FileUtils.initDir(Urls.THUMANAILVIDEOURL);
        FileUtils.initDir(Urls.THUMANAILMESSAGEURL);
        FileUtils.initDir(Urls.PRESET_POINT_PHOTO);
        FileUtils.initDir(Urls.APKDOWNLOADURL);

        // Every created activity is added to ActivityManager and removed when it is destroyed, so
        // ActivityManager tracks the activities still alive.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.getInstance().removeActivity(activity);
            }
        });

        //极光推送
        JPushUtil.getInstance().init(this);
        //摄像头SDK
        Camera.init();
    }

    @Override
    public void onTerminate() {
        // This undoes the Camera.init call in onCreate. Android calls onTerminate only in emulated
        // processes, never on production devices, so this cleanup does not run there.
        Camera.uninit();
        super.onTerminate();
    }

    private static TCAndPP getTCAndPP() {
        // Created on first use and then reused, so every static helper below that goes through
        // getTCAndPP shares the same instance and its state.
        if (tcAndPP == null) {
            tcAndPP = new TCAndPP();
        }
        return tcAndPP;
    }

    /**
     * 登录后检查条款和隐私是否有更新
     */
    public static void startTCAndPPOnLogin(Activity activity, String username) {
        getTCAndPP().startOnLogin(activity, username);
    }

    /**
     * 注册前阅读条款和隐私
     */
    public static void startTCAndPPOnStartRegister(Activity activity) {
        getTCAndPP().startTCAndPPOnStartRegister(activity);
    }

    public static boolean isNewUserAgreed(Activity activity) {
        return getTCAndPP().isNewUserAgreed();
    }

    /**
     * 注册成功后上报同意的条款和隐私版本
     */
    public static void onConfirmRegistration(Activity activity, String username) {
        getTCAndPP().onConfirmRegistration(activity, username);
    }

    /**
     * 设置条款和隐私服务使用的应用标识
     */
    public static void setTCAndPPSlug(Activity activity) {
        // Passes the build flavor name as the slug. Unlike the other helpers, this calls TCAndPP
        // statically and does not create the shared instance.
        TCAndPP.setSlug(activity, BuildConfig.FLAVOR);
    }
}
