package com.wellatec.rtc.Interface;

import org.webrtc.VideoSink;

/**
 * Default listener: incoming calls are accepted at once with local video on, render views are
 * null, and other events are ignored.
 */
public class RtcManagerInterfaceDefault implements RtcEventListener {

    @Override
    public void onInComingCall(String accountId, ICallResponse iCallAcceptInterface) {
        // true turns local video on for the accepted call.
        iCallAcceptInterface.accept(true);
    }

    @Override
    public boolean onSignalServerErr(boolean isWebSocket, int reConnectCount, String errMsg) {
        return DefaultRetOfSignalServerErr(isWebSocket, reConnectCount, errMsg);
    }

    /**
     * Returning true asks for a relogin (SignalManagerBase0 retries 3 s later). reConnectCount is
     * the error code: login errors retry unless it is 2, other errors unless it is 100.
     */
    static public boolean DefaultRetOfSignalServerErr(boolean isWebSocket, int reConnectCount, String errMsg) {
        if (isWebSocket){
            return reConnectCount != 2;
        }
        else {
            return reConnectCount != 100;
        }
    }

    @Override
    public void onAudioDeviceErr(String msg) {

    }

    @Override
    public void onHangUp(String reason, String account) {

    }

    @Override
    public void onLoginSignalServer(int code, String status) {

    }

    @Override
    public VideoSink getRemoteRenderView(String peerID) {
        return null;
    }

    @Override
    public VideoSink getLocalRenderView() {
        return null;
    }

    @Override
    public void onRemoveRender(String peerID) {

    }
}
