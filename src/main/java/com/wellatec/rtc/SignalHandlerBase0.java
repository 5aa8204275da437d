/*
 * Decodes incoming signalling text into WebRTC objects and dispatches it to the handler callbacks.
 * All of this runs on the main thread through a Handler on the main Looper. Messages are JSON
 * objects tagged with the TYPE constants from IceMessage, and offers, answers, added candidates,
 * removed candidates and hang-ups each go to their own callback. Any failure while decoding or
 * handling ends the session through onHangUp, which calls removeFromParent.
 */
package com.wellatec.rtc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellatec.rtc.Interface.IceEventListener;
import com.wellatec.rtc.Interface.SignalEventListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public abstract class SignalHandlerBase0 implements SignalEventListener, IceEventListener {
    private Handler _handler;
    public SignalHandlerBase0(){
        _handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onMessage(String msg){
        // Parsing and dispatch are posted, so they run later on the main thread in the order
        // messages arrived, whatever thread delivered them.
        aysncMainThread (()->{
            try{
                JSONObject jsonMsg = new JSONObject(msg);
                switch ((String) jsonMsg.get("type")) {
                    case IceMessage.CallObject.TYPE:
                        onOfferSdp(new SessionDescription(
                                SessionDescription.Type.OFFER,
                                (String) jsonMsg.get("sdp")));
                        break;
                    case IceMessage.AnswerObject.TYPE:
                        onAnswerSdp(new SessionDescription(
                                SessionDescription.Type.ANSWER,
                                (String) jsonMsg.get("sdp")));
                        break;
                    case IceMessage.AddCandidate.TYPE:
                        JSONObject jCandidate = jsonMsg.getJSONObject("candidate");
                        onRemoteIceCandidate(new IceCandidate((String) jCandidate.get("sdpMid"),
                                jCandidate.getInt("sdpMLineIndex"),
                                (String) jCandidate.get("sdp")));
                        break;
                    case IceMessage.RemoveCandidate.TYPE:
                        JSONArray jCandidatesArray = jsonMsg.getJSONArray("candidates");
                        // Holds one slot per JSON entry; a malformed entry throws and aborts the
                        // whole removal.
                        IceCandidate[] rmCandidates = new IceCandidate[jCandidatesArray.length()];
                        for(int i=0; i<jCandidatesArray.length(); i++)
                        {
                            JSONObject itemJson = jCandidatesArray.getJSONObject(i);
                            IceCandidate itemCandidate = new IceCandidate((String) itemJson.get("sdpMid"),
                            itemJson.getInt("sdpMLineIndex"),
                                    (String) itemJson.get("sdp"));
                            rmCandidates[i] = itemCandidate;
                        }
                        onRemoteIceCandidatesRemoved(rmCandidates);
                        break;
                    case IceMessage.HangUp.TYPE:
                        onHangUp(jsonMsg.getString("msg"));
                    // Unknown type tags are ignored and do not end the session.
                    default:
                        break;
                }
            }catch (Throwable t){
                t.printStackTrace();
                onHangUp("got exception:" + t.getMessage());
            }
        });
    }

    protected void onHangUp(String from){
        Log.e("RTC", "onHangUp:"+from);
        removeFromParent();
    }

    @Override
    public void onRoomBroadcast(String user_id, String msg) {
        Log.e("RTC", "onRoomBroadcast " + getIdentity() +" "+ user_id + " " + msg);
    }

    /**
     * Posts to the main-thread Handler created in the constructor, so the runnable never runs on
     * the caller's stack.
     */
    protected void aysncMainThread(Runnable runable){
        _handler.post(runable);
    }

    protected abstract String getIdentity();
    protected abstract void removeFromParent();
}
