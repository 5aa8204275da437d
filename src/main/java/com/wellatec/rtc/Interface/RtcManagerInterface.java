package com.wellatec.rtc.Interface;

import com.wellatec.rtc.SignalHandler;

import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

/**
 * Supplies the WebRTC factory, ICE servers and local tracks, and receives per-SignalHandler call
 * and track events.
 */
public interface RtcManagerInterface {
    /**
     * 设定返回的IceServer
     */
    List<PeerConnection.IceServer> getIceServers();

    /**
     * 获取PeerConnectionFactory
     */
    PeerConnectionFactory getPeerConnectionFactory();

    /**
     * 设定LocalAudioTrack
     */
    AudioTrack getAudioTrack();

    /**
     * 设定LocalVideoTrack, 如果不需要使用，请返回null
     */
    VideoTrack getVideoTrack();

    /**
     * 新加进一个VideoTrack. 即收到了一个对方的VideoTrack
     */
    void onAddVideoTrack(SignalHandler signalHandler, VideoTrack videoTrack);

    /**
     * 移除了一个VideoTrack
     */
    void onRemoveVideoTrack(SignalHandler signalHandler, VideoTrack videoTrack);

    /**
     * 收到了主叫来电呼叫
     *
     * @param iCallAcceptInterface 回调接口
     */
    void onInComingCall(SignalHandler signalHandler, ICallResponse iCallAcceptInterface);

    /**
     * 挂掉了
     *
     * @param reason  挂掉的理由
     */
    void onHangUp(SignalHandler signalHandler, String reason);

    /**
     * 登录信令服务器响应
     *
     * @param code   0:OK, 其他表示错误
     * @param status web 传递过来的消息。对于AndroidSFU: code==0时，是房间状态
     */
    void onLoginSignalServer(int code, String status);

    /**
     * WebLogin链接出现错误
     *
     * @param reConnectCount 要重连多长时间 0表示不重连
     * @param errMsg         错误提示
     * @return 返回true表示不需要重连, 交由应用层控制
     */
    boolean onSignalServerErr(boolean isWebSocket, int reConnectCount, String errMsg);

    /**
     * 需要再创建与AndroidSFU的链接
     */
    void onRelogin();
}
