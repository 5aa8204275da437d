/*
 * Wraps the JPush client API behind a lazily created singleton, passing the application context to
 * most calls. Tag sets come from DeviceListsManager's camera list. getAllTags takes the IDs of
 * cameras whose share flag is "1", and getTagSelect keeps only those whose stored
 * push_notify_switch is 1. Calls that take a sequence number let results be matched to requests.
 * clearTags also records its action in tagAliasActionCache under the incremented static sequence.
 */
package com.pelrora.jpush;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.pelrora.bean.MyCamera;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * @Description:极光推送
 */
public class JPushUtil {

    private static JPushUtil instance;
    private final String TAG = "JPushUtil";

    public static final int ACTION_CLEAN = 4;


    /**
     * Shared counter that clearTags increments before each clean request, so each cached action
     * gets a new key.
     */
    public static int sequence = 1;

    /**
     * The instance is created on the first call, and every later call returns it.
     */
    public static JPushUtil getInstance() {
        if (instance == null) {
            instance = new JPushUtil();
        }
        return instance;
    }

    /**
     * Maps a request sequence to the action sent with it; in this class, only clearTags fills it.
     */
    public HashMap<Integer, TagAliasBean> tagAliasActionCache = new HashMap<>();

    /**
     * 初始化
     *
     * @param applicationContext
     */
    public void init(Context applicationContext) {
        JPushInterface.init(applicationContext.getApplicationContext()); //极光推送初始化

    }

    /**
     * 停止推送服务
     */

    public void stopPush(Context applicationContext) {
        JPushInterface.stopPush(applicationContext.getApplicationContext());
    }

    /**
     * 恢复推送服务
     */
    public void resumePush(Context applicationContext) {
        JPushInterface.resumePush(applicationContext.getApplicationContext());
    }

    /**
     * 推送服务是否已停止
     */
    public boolean isPushStopped(Context applicationContext) {
        return JPushInterface.isPushStopped(applicationContext.getApplicationContext());
    }

    /**
     * 清除所有通知
     */
    public void clearAllNotifications(Context applicationContext) {
        JPushInterface.clearAllNotifications(applicationContext);
    }

    /**
     * 绑定别名或标签
     *
     * @param applicationContext
     * @param mAlias
     * @param mTags
     * @param mAliasCallback
     */
    public void setAliasAndTags(Context applicationContext, String mAlias, Set<String> mTags, TagAliasCallback mAliasCallback) {
        // Push is resumed first so that the tag request goes through even after stopPush.
        resumePush(applicationContext);
        JPushInterface.setTags(applicationContext.getApplicationContext(), mTags, mAliasCallback);
    }

    /**
     * 获取注册盒子的标识
     *
     * @param applicationContext
     * @return
     */
    public String getRegistrationID(Context applicationContext) {
        String R = JPushInterface.getRegistrationID(applicationContext.getApplicationContext());
        return R;
    }

    /**
     * 绑定标签
     *
     * @param applicationContext
     * @param mTags
     * @param mAliasCallback
     */
    public void setTags(Context applicationContext, Set<String> mTags, TagAliasCallback mAliasCallback) {
        // filterValidTags removes tags that JPush does not accept before they are sent.
        Set<String> tagsList = JPushInterface.filterValidTags(mTags);
        JPushInterface.setTags(applicationContext.getApplicationContext(), tagsList, mAliasCallback);
    }

    /**
     * 删除全部标签
     *
     * @param applicationContext
     * @param sequence
     */
    public void deleteAllTags(Context applicationContext, int sequence) {
        // Deletes only the shared-camera IDs currently in the device list, whereas cleanTags
        // removes every tag.
        JPushInterface.deleteTags(applicationContext.getApplicationContext(), sequence, getAllTags(applicationContext));
    }

    /**
     * @param applicationContext
     * @param sequence
     */
    public void cleanTags(Context applicationContext, int sequence) {
        JPushInterface.cleanTags(applicationContext.getApplicationContext(), sequence);
    }

    /**
     * 设置所有标签
     *
     * @param applicationContext
     * @param sequence
     */
    public void setAllTags(Context applicationContext, int sequence) {
        // Replaces the device's tags with the shared-camera IDs, ignoring each camera's notify
        // switch.
        JPushInterface.setTags(applicationContext.getApplicationContext(), sequence, getAllTags(applicationContext));
    }

    /**
     * 添加本地标签
     *
     * @param applicationContext
     * @param sequence
     */
    public void addLocalTags(Context applicationContext, int sequence) {
        // When no camera allows notifications, all tags are cleaned instead of set; otherwise the
        // selection replaces the existing tags.
        if (!getTagSelect(applicationContext).isEmpty()) {
            JPushInterface.setTags(applicationContext.getApplicationContext(), sequence, getTagSelect(applicationContext));
        } else {
            JPushInterface.cleanTags(applicationContext.getApplicationContext(), sequence);
        }
    }


    /**
     * 增加标签
     *
     * @param applicationContext
     * @param sequence
     */
    public void addTags(Context applicationContext, int sequence, String tagId) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add(tagId);
        // addTags keeps the existing tags and adds this one, unlike setTags, which replaces them.
        JPushInterface.addTags(applicationContext.getApplicationContext(), sequence, tags);
    }

    /**
     * 删除标签
     *
     * @param applicationContext
     * @param sequence
     */
    public void deleteTags(Context applicationContext, int sequence, String tagId) {
        Set<String> tags = new LinkedHashSet<>();
        tags.add(tagId);
        JPushInterface.deleteTags(applicationContext.getApplicationContext(), sequence, tags);
    }


    /**
     * 获取所有共享的Camera作为标签
     *
     * @param applicationContext
     * @return
     */
    public Set<String> getAllTags(Context applicationContext) {
        Set<String> tags = new LinkedHashSet<>();
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            // Only cameras whose share flag equals "1" contribute; each tag is the camera ID, and
            // duplicate IDs collapse in the set.
            if (camera.getIsShare().equals("1")) {
                String tag = camera.getCameraId();
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * 获取允许通知的camera作为标签
     *
     * @return
     */
    public Set<String> getTagSelect(Context applicationContext) {
        Set<String> tags = new LinkedHashSet<>();
        for (MyCamera camera : DeviceListsManager.getCameraList()) {
            if (camera.getIsShare().equals("1")) {
                String tag = camera.getCameraId();
                // The switch is stored per camera ID and defaults to 1, so cameras that were never
                // configured are included.
                int notify_switch = (int) SharedPreferencesUtil.getData(applicationContext, tag, "push_notify_switch", 1);
                if (notify_switch == 1) {//1表示允许接收通知
                    tags.add(tag);
                }
            }
        }
        AppLogger.i("getTagSelect的长度：" + tags.size());
        return tags;
    }

    /**
     * 清除所有标签
     *
     * @param applicationContext
     */
    public void clearTags(Context applicationContext) {

        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.action = ACTION_CLEAN;
        tagAliasBean.isAliasAction = false;
        // The counter is incremented before use, so the first clean request uses sequence 2.
        sequence++;
        tagAliasActionCache.put(sequence, tagAliasBean);
        JPushInterface.cleanTags(applicationContext, sequence);

    }

    /**
     * 获取空标签集合
     *
     * @return
     */
    public Set<String> getNullTag() {
        Set<String> tags = new LinkedHashSet<>();
        // Adding "" repeatedly to a set leaves one element, and an empty camera list adds it once
        // below, so the result always holds exactly one element.
        for (int i = 0; i < DeviceListsManager.getCameraList().size(); i++) {
            tags.add("");
        }
        if (tags.size() == 0) {
            tags.add("");
        }
        return tags;
    }

    /**
     * Record stored in tagAliasActionCache; clearTags sets only action and isAliasAction, leaving
     * tags and alias null.
     */
    public static class TagAliasBean {
        public int action; // 具体的动作,如增加tag,alias,删除tag,alias,覆盖tag.
        Set<String> tags; // tag集合
        String alias; // alias
        boolean isAliasAction; // 是否是alias的动作(如增加,删除,覆盖),为false表示tag的动作(如增加,删除,覆盖).

        @Override
        public String toString() {
            return "TagAliasBean{" +
                    "action=" + action +
                    ", tags=" + tags +
                    ", alias='" + alias + '\'' +
                    ", isAliasAction=" + isAliasAction +
                    '}';
        }


    }

    /**
     * Forwards activity lifecycle events to JPush with the application context; onPause is the
     * matching call.
     */
    public void onResume(Activity activity) {
        JPushInterface.onResume(activity.getApplicationContext());
    }

    public void onPause(Activity activity) {
        JPushInterface.onPause(activity.getApplicationContext());
    }

    public boolean getConnectionState(Context context) {
        boolean connect = JPushInterface.getConnectionState(context);
        return connect;
    }

    public void setLatestNotificationNumber(Context context, int count) {
        JPushInterface.setLatestNotificationNumber(context.getApplicationContext(), count);
    }

    public void clearNotificationById(Context context, int notifyId) {
        JPushInterface.clearNotificationById( context.getApplicationContext(), notifyId);
    }
}
