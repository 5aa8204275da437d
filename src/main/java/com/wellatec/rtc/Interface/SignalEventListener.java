package com.wellatec.rtc.Interface;

// 接收信令服务器发送过来的事件监听器
public interface SignalEventListener {
    /**
     * 接收到了消息
     *
     * @param msg 消息
     */
    void onMessage(String msg);

    /**
     * 收到了用户加入消息
     *
     * @param user_id 用户ID
     */
    void onJoinRoom(String user_id);

    /**
     * 收到了用户退出消息
     */
    void onExitRoom(String user_id);

    /**
     * 收到了房间内的广播消息
     *
     * @param user_id 发消息的用户ID
     * @param msg     具体的消息内容
     */
    void onRoomBroadcast(String user_id, String msg);
}
