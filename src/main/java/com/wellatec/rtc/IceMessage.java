/*
 * Builds the JSON signalling messages exchanged between peers. Each nested class is a JSONObject
 * whose constructor fills in a "type" tag and its payload, and SignalHandlerBase0.onMessage
 * switches on the same TYPE constants to decode them. A JSONException from put is only printed, so
 * a failed put leaves a partly filled object instead of throwing.
 */
package com.wellatec.rtc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class IceMessage {
    public static class CallObject extends JSONObject {
        public final static String TYPE = "call";
        /**
         * Copies only the SDP text, not the description's own type; the "call" tag is what makes
         * the receiver treat it as an offer.
         */
        public CallObject(SessionDescription sessionDescription){
            this(sessionDescription.description);
        }
        public CallObject(String sdp) {
            try {
                put("type",TYPE);
                put("sdp", sdp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static class AnswerObject extends JSONObject {
        public final static String TYPE = "answer";
        public AnswerObject(SessionDescription sessionDescription){
            this(sessionDescription.description);
        }
        public AnswerObject(String sdp ){
            try {
                put("type", TYPE);
                put("sdp", sdp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared candidate payload used by both candidate messages, with no "type" of its own. The
     * receiver reads back only sdpMid, sdpMLineIndex and sdp, so serverUrl is sent but not used
     * when decoding.
     */
    public static class Candidate extends JSONObject {
        public Candidate(IceCandidate iceCandidate){
            try {
                put("sdpMid",iceCandidate.sdpMid);
                put("sdpMLineIndex",iceCandidate.sdpMLineIndex);
                put("sdp", iceCandidate.sdp);
                put("serverUrl",iceCandidate.serverUrl);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public static class AddCandidate extends JSONObject {
        public final static String TYPE = "add_candidate";
        public AddCandidate(IceCandidate iceCandidate){
            try {
                put("type", TYPE);
                put("candidate", new Candidate(iceCandidate));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public static class RemoveCandidate extends JSONObject {
        public final static String TYPE = "rm_candidate";
        /**
         * Packs every candidate into one "candidates" array in input order; an empty input array
         * produces an empty JSON array.
         */
        public RemoveCandidate(IceCandidate[] iceCandidates){
            try{
                put("type",TYPE);
                JSONArray arr = new JSONArray();
                for(IceCandidate iceCandidate : iceCandidates){
                    arr.put(new Candidate(iceCandidate));
                }
                put("candidates",arr);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public static class HangUp extends JSONObject{
        public final static String TYPE = "hang_up";
        public HangUp(String msg){
            try{
                put("type", TYPE);
                // A null message becomes an empty string, so the receiver's getString("msg")
                // always finds a value.
                put("msg",msg == null ? "" : msg);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
