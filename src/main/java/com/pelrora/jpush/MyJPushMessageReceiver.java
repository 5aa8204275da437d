/*
 * Receives JPush SDK callbacks and turns tag-operation results into app state. The result's
 * sequence number picks the handling: 5 broadcasts success or records a local tag entry, 2 and 3
 * broadcast add-all or delete-all outcomes, and 1 and 0 set the add or delete flag on the first
 * cached camera whose UID is in the result's tags. Error code 6012 first resumes push unless the
 * stored preference marks the account as logged out. Listening receivers must match the broadcast
 * action strings and extra keys exactly.
 */
package com.pelrora.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Set;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private final static String TAG = "MyJPushMessageReceiver";

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (null != jPushMessage) {
            OperateLog.i("JPush", "jPushMessage:" + jPushMessage.toString());
            Set<String> tags = jPushMessage.getTags();
            int sequence = jPushMessage.getSequence();
            int resultCode = jPushMessage.getErrorCode();
            Log.e(TAG, "onTagOperatorResult: sequence = " + sequence + ",resultCode = " + resultCode);

            //返回码6012时，若未退出登录则恢复推送
            if (resultCode == 6012) {
                // The stored value is cast to Boolean, with false used when nothing is stored.
                if ((Boolean) SharedPreferencesUtil.getData(context, "account", "isLogout", false)) {
                    // Returning here skips all sequence handling for a logged-out account.
                    return;
                }
                // After resuming, handling falls through to the sequence checks below.
                JPushUtil.getInstance().resumePush(context);
            }

            //保存的摄像机集合
            List<MyCamera> cameraList = DeviceListsManager.getCameraList();
            //sequence = 5
            if (sequence == 5) {
                // A non-zero code stores sequence 5 as a local tag record; only a zero code
                // notifies the UI.
                if (resultCode == 0) {
                    //通知更新UI
                    notifyJpushState(context);
                } else {
                    //添加缓存记录
                    JPushUtil.getInstance().addLocalTags(context, 5);
                }
            }
            //添加或删除多个摄像机的极光推送标签 sequence = 2 or 3
            else if (sequence == 2 || sequence == 3) {
                if (resultCode == 0) {
                    if(sequence == 2){
                        notifyAddJpushState(context, true);
                    }else {
                        notifyDeleteJpushState(context, true);
                    }
                } else {
                    if(sequence == 2){
                        notifyAddJpushState(context, false);
                    }else {
                        notifyDeleteJpushState(context, false);
                    }
                }
            }
            //添加单个摄像机极光推送标签 sequence = 1
            else if (sequence == 1) {
                // The loop returns at the first camera whose UID is among the tags, so at most one
                // camera is updated; a non-zero code marks failure.
                for (int i = 0; i < cameraList.size(); i++) {
                    final MyCamera camera = cameraList.get(i);
                    if (camera != null && tags.contains(camera.getUID())) {
                        if (resultCode == 0) {
                            camera.setAddJpushSuccess(true);
                        } else {
                            camera.setAddJpushSuccess(false);
                        }
                        return;
                    }
                }
            }
            //删除单个摄像机极光推送标签 sequence = 0
            else if (sequence == 0) {
                // Same first-match rule as sequence 1, applied to the delete flag.
                for (int i = 0; i < cameraList.size(); i++) {
                    MyCamera camera = cameraList.get(i);
                    if (camera != null && tags.contains(camera.getUID())) {
                        if (resultCode == 0) {
                            camera.setDeleteJpushSuccess(true);
                        } else {
                            camera.setDeleteJpushSuccess(false);
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    private void notifyAddJpushState(final Context context, boolean isSuccess) {
        // Implicit broadcast carrying the outcome as a boolean extra.
        Intent intent = new Intent("jpush.message.receive.add.tag.MyReceiver");
        intent.putExtra("addAllJpushTag", isSuccess);
        context.sendBroadcast(intent);
    }

    private void notifyDeleteJpushState(final Context context, boolean isSuccess) {
        Intent intent = new Intent("jpush.message.receive.delete.tag.MyReceiver");
        intent.putExtra("deleteAllJpushTag", isSuccess);
        context.sendBroadcast(intent);
    }

    /**
     * No extras are sent; it fires only for a successful sequence 5.
     */
    private void notifyJpushState(final Context context) {
        Intent intent = new Intent("jpush.message.receive.MyReceiver");
        context.sendBroadcast(intent);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        // Custom messages are only logged here.
        Log.e(TAG, customMessage.toString() + "************");
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.e(TAG, message.toString() + "************#########");

    }

}
