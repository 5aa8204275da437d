/*
 * Runs a per-peer signalling session identified by the chat_with id. Outgoing messages are
 * serialized and sent to that peer with ProxySDK.Message. Media tracks, ICE servers, the peer
 * connection factory and call events are delegated to the RtcManagerInterface. Each manager call
 * is guarded, so the handler still works with a null manager and then accepts incoming calls
 * automatically. When the session ends, it unregisters itself from the SignalManager parent.
 */
package com.wellatec.rtc;

import android.util.Log;

import com.wellatec.proxysdk.ProxySDK;
import com.wellatec.rtc.Interface.ICallResponse;
import com.wellatec.rtc.Interface.RtcManagerInterface;

import java.util.List;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoTrack;

public class SignalHandler extends SignalHandlerBase2 {
    private String _chat_with;
    private SignalManager _parent;
    private RtcManagerInterface _manager;

    public SignalHandler(String chat_with,
                         SignalManager parent,
                         RtcManagerInterface pManager){
        _chat_with = chat_with;
        _parent = parent;
        _manager = pManager;
        Log.e("RTC", "new SignalHandler "+ getIdentity());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("RTC", "SignalHandler.finalize() "+ getIdentity());
    }

    @Override
    public String getIdentity() {
        return _chat_with;
    }

    @Override
    protected void messageData(JSONObject messageData) {
        // Sending is asynchronous. Only a non-zero status counts as a failure, and that failure is
        // only logged.
        ProxySDK.Message(_chat_with, messageData.toString(), (status, result, data) -> {
            if(status != 0){
                onMessageErr(status,result);
            }
        });
    }

    protected void onMessageErr(int status, String result){
        Log.e("RTC", "onMessageErr " + getIdentity() +" "+ status + " " + result);
    }

    @Override
    protected void removeFromParent() {
        _parent.removeSignalListener(_chat_with);
        if(_manager != null && getRemoteVideoTrack() != null){
            _manager.onRemoveVideoTrack(this, getRemoteVideoTrack());
        }
        aysncMainThread(()->{
            dispose();
        });
    }

    @Override
    protected List<PeerConnection.IceServer> getIceServers() {
        return _manager == null ? null : _manager.getIceServers();
    }

    @Override
    protected VideoTrack getVideoTrack() {
        return _manager == null ? null : _manager.getVideoTrack();
    }

    @Override
    protected AudioTrack getAudioTrack() {
        return _manager == null ? null : _manager.getAudioTrack();
    }

    @Override
    protected void onAddVideoTrack(VideoTrack videoTrack) {
        if(_manager != null){
            _manager.onAddVideoTrack(this,videoTrack);
        }
    }

    @Override
    protected void onRemoveVideoTrack(VideoTrack videoTrack) {
        if(_manager != null){
            _manager.onRemoveVideoTrack(this,videoTrack);
        }
    }

    @Override
    protected void onInComingCall(ICallResponse iCallResponse) {
        if(_manager != null){
            _manager.onInComingCall(this, iCallResponse);
        }else{
            // With no manager to ask, the incoming call is accepted.
            iCallResponse.accept(true);
        }
    }

    @Override
    protected PeerConnectionFactory getPeerConnectionFactory() {
        if(_manager != null){
            return _manager.getPeerConnectionFactory();
        }
        return null;
    }

    @Override
    protected void onHangUp(String from) {
        // The inherited hang-up handling runs before the manager is told about the hang-up.
        super.onHangUp(from);
        if(_manager != null){
            _manager.onHangUp(this,from);
        }
    }
}
