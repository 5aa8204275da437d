/*
 * Sends incoming signaling events to listeners that are created lazily through the subclass's
 * onNewSignalListener. Direct messages look up their listener by account id, while room join, exit
 * and broadcast events use the room id. Both kinds of key share one map, and every access to it
 * synchronizes on the map itself. Removing a key means the next event for that key builds a new
 * listener.
 */
package com.wellatec.rtc;

import com.wellatec.proxysdk.ProxySDK;
import com.wellatec.rtc.Interface.SignalEventListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class SignalManagerBase1 extends SignalManagerBase0 {
    // 所有的用户跟指定用户传递单独消息的监听器
    private Map<String, SignalEventListener> _allSignalListenerMap = new HashMap<>();

    @Override
    public void onMessage(String accountId, String signal, ProxySDK.ResponseInterface callBack) {
        // The acknowledgement goes out before dispatch, so the sender sees success however the
        // listener handles the signal.
        callBack.onResponse(0, "", ""); //首先回消息接收成功
        getSignalListener(accountId).onMessage(signal);
    }

    /**
     * 收到了用户加入消息
     *
     * @param roomId  房间ID
     * @param use_uid 用户ID
     */
    @Override
    public void onJoinRoom(String roomId, String use_uid) {
        // Uses the room id as the key, in the same map that direct messages key by account id.
        getSignalListener(roomId).onJoinRoom(use_uid);
    }

    /**
     * 收到了用户退出消息
     */
    @Override
    public void onExitRoom(String roomId, String use_uid) {
        getSignalListener(roomId).onExitRoom(use_uid);
    }

    /**
     * 收到了房间内的广播消息
     *
     * @param roomId  房间ID
     * @param user_id 发消息的用户ID
     * @param msg     具体的消息内容
     */
    @Override
    public void onRoomBroadcast(String roomId, String user_id, String msg) {
        getSignalListener(roomId).onRoomBroadcast(user_id, msg);
    }

    /**
     * 创建接收到消息的事件监听器
     */
    protected abstract SignalEventListener onNewSignalListener(String accountId);

    /**
     * 获取指定accountId用户的事件监听器。
     * 如果不存在，那么会创建并放到组里面去
     *
     * @param accountId 用户的accountId
     * @return SignalEventListener 事件监听器
     */
    public SignalEventListener getSignalListener(String accountId) {
        // Lookup and creation share one lock, so concurrent events for the same key get one
        // listener. onNewSignalListener runs while the lock is held.
        synchronized (_allSignalListenerMap) {
            SignalEventListener signalListener = _allSignalListenerMap.get(accountId);
            if (signalListener == null) {
                signalListener = onNewSignalListener(accountId);
                _allSignalListenerMap.put(accountId, signalListener);
            }
            return signalListener;
        }
    }

    /**
     * 获取所有的监听器
     */
    public Collection<SignalEventListener> getAllSignalListener() {
        synchronized (_allSignalListenerMap) {
            // Returns the map's live values view, so later puts and removals show through it. The
            // lock covers only fetching the view.
            return _allSignalListenerMap.values();
        }
    }

    /**
     * 删除指定accountId的消息监听器
     *
     * @param accountId 用户的id
     */
    public void removeSignalListener(String accountId) {
        synchronized (_allSignalListenerMap) {
            // The next event for this id creates a new listener.
            _allSignalListenerMap.remove(accountId);
        }
    }

    public void removeAllSignalListener() {
        synchronized (_allSignalListenerMap) {
            _allSignalListenerMap.clear();
        }
    }
}
