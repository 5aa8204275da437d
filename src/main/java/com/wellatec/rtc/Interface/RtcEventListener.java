package com.wellatec.rtc.Interface;

import org.webrtc.VideoSink;

/**
 * Application-facing callbacks for calls, signalling errors and video rendering.
 */
public interface RtcEventListener {

    /**
     * 收到了主叫来电呼叫
     *
     * @param accountId         accountId
     * @param iCallAcceptInterface 回调接口
     */
    void onInComingCall(String accountId, ICallResponse iCallAcceptInterface);

    /**
     * 音频设备出现错误
     */
    void onAudioDeviceErr(String msg);

    /**
     * 挂掉了
     *
     * @param reason  挂掉的理由
     */
    void onHangUp(String reason, String account);

    /**
     * WebLogin链接出现错误
     *
     * @param reConnectCount 要重连多长时间 0表示不重连
     * @param errMsg         错误提示
     * @return 返回true表示不需要重连, 交由应用层控制
     */
    boolean onSignalServerErr(boolean isWebSocket, int reConnectCount, String errMsg);

    /**
     * 登录信令服务器响应
     *
     * @param code   0:OK, 其他表示错误
     * @param status web 传递过来的消息。对于AndroidSFU: code==0时，是房间状态
     */
    void onLoginSignalServer(int code, String status);

    /**
     * 获取远程的画面
     */
    VideoSink getRemoteRenderView(String accountId);

    /**
     * 获取本地的画面
     */
    VideoSink getLocalRenderView();

    /**
     * 清理远程的画面，accountId=null表示只要本地的
     */
    void onRemoveRender(String accountId);
}
