/*
 * Callbacks that pass SDP offers and answers, plus remote ICE candidates being added or removed,
 * as WebRTC objects.
 */
package com.wellatec.rtc.Interface;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface IceEventListener {
    void onOfferSdp(SessionDescription sessionDescription);

    void onAnswerSdp(SessionDescription sessionDescription);

    void onRemoteIceCandidate(IceCandidate iceCandidate);

    void onRemoteIceCandidatesRemoved(IceCandidate[] iceCandidates);

}
