/*
 * Owns the PeerConnection used by the signalling chain in SignalHandlerBase1 and tracks a single
 * remote video track. getPeerConnection builds the connection lazily on first use from the
 * subclass's ICE servers and factory, then adds the local video and audio tracks. Later calls
 * return that same instance until dispose. The observer forwards locally gathered candidates and
 * removals to the send methods. It adds or removes the remote video track through aysncMainThread,
 * so onAddVideoTrack and onRemoveVideoTrack deal with one track at a time.
 */
package com.wellatec.rtc;

import android.util.Log;

import java.util.List;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.VideoTrack;

public abstract class SignalHandlerBase2 extends SignalHandlerBase1 {

    /**
     * Created lazily by getPeerConnection and released by dispose; the next getPeerConnection
     * after dispose builds a fresh one.
     */
    private PeerConnection _peerConnection;
    /**
     * remote video
     */
    VideoTrack _remoteVideoTrack;

    //region PeerConnection
    @Override
    protected PeerConnection getPeerConnection() {

        // On first use the configuration is built: TCP candidates off, all media bundled on one
        // transport, RTCP muxed, gathering continued after the first pass, ECDSA certificates,
        // DTLS-SRTP, Unified Plan and all candidate types.
        if (_peerConnection == null) {
            PeerConnection.RTCConfiguration rtcConfig =
                    new PeerConnection.RTCConfiguration(getIceServers());

            rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            // Use ECDSA encryption.
            rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
            // Enable DTLS-SRTP.
            rtcConfig.enableDtlsSrtp = true;
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;

            final PeerConnectionFactory factory = getPeerConnectionFactory();
            // A null factory leaves _peerConnection null and falls through to the exception below.
            // Local tracks are added only when the subclass returns them, so returning null skips
            // that track.
            if (factory != null) {
                _peerConnection = factory.createPeerConnection(rtcConfig, peerConnectionObserver);

                VideoTrack vt = getVideoTrack();
                AudioTrack at = getAudioTrack();
                if (vt != null) {
                    _peerConnection.addTrack(vt);
                }
                if (at != null) {
                    _peerConnection.addTrack(at);
                }
            }
        }

        // Thrown on every call for as long as the factory keeps returning null, because nothing is
        // cached after a failure.
        if (_peerConnection == null) {
            throw new IllegalArgumentException("获取PeerConnection失败,请实现getPeerConnectionFactory接口");
        }
        return _peerConnection;
    }

    protected abstract VideoTrack getVideoTrack();

    protected abstract AudioTrack getAudioTrack();

    protected abstract List<PeerConnection.IceServer> getIceServers();

    /**
     * Observer callbacks arrive on WebRTC's own thread. Every read or write of _remoteVideoTrack
     * here is moved into aysncMainThread, and candidate events go straight to the signalling send
     * methods.
     */
    private PeerConnection.Observer peerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(
                PeerConnection.SignalingState signalingState) {
            Log.e("RTC", "onSignalingChange " + getIdentity() + " " + signalingState);
            switch (signalingState) {
                // On CLOSED the remote video track is handed to onRemoveVideoTrack and cleared.
                // The null check turns a repeated cleanup from another callback into a no-op.
                case CLOSED: {
                    aysncMainThread(() -> {
                        if (_remoteVideoTrack == null) {
                            return;
                        }
                        onRemoveVideoTrack(_remoteVideoTrack);
                        _remoteVideoTrack = null;
                    });
                }
                break;
            }
        }

        @Override
        public void onIceConnectionChange(
                PeerConnection.IceConnectionState iceConnectionState) {
            Log.e("RTC", "onIceConnectionChange " + getIdentity() + " " + iceConnectionState);
            switch (iceConnectionState) {
                // DISCONNECTED keeps the remote video, since ICE may recover. FAILED or CLOSED
                // removes it.
                case DISCONNECTED:
                    break;
                case CLOSED:
                case FAILED: {
                    aysncMainThread(() -> {
                        if (_remoteVideoTrack == null) {
                            return;
                        }
                        onRemoveVideoTrack(_remoteVideoTrack);
                        _remoteVideoTrack = null;
                    });
                    break;
                }
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.e("RTC", "onIceConnectionReceivingChange " + getIdentity() + " " + b);
        }

        @Override
        public void onIceGatheringChange(
                PeerConnection.IceGatheringState iceGatheringState) {
            Log.e("RTC", "onIceGatheringChange " + getIdentity() + " " + iceGatheringState);
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // Each local candidate goes straight to signalling; the remote side buffers any that
            // arrive early.
            sendLocalIceCandidate(candidate);
        }

        @Override
        public void onIceCandidatesRemoved(
                final IceCandidate[] candidates) {
            sendLocalIceCandidateRemovals(candidates);
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            Log.e("RTC", "onAddStream " + getIdentity());
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.e("RTC", "onRemoveStream " + getIdentity());
            aysncMainThread(() -> {
                if (_remoteVideoTrack == null) {
                    return;
                }
                onRemoveVideoTrack(_remoteVideoTrack);
                _remoteVideoTrack = null;
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            Log.e("RTC", "onDataChannel " + getIdentity());
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.e("RTC", "onRenegotiationNeeded " + getIdentity());
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            Log.e("RTC", "onAddTrack " + getIdentity());

            // Only video tracks are stored. A new remote video track first removes the previous
            // one, so at most one is reported as added at a time.
            if (rtpReceiver.track() instanceof VideoTrack) {
                final VideoTrack trackTmp = (VideoTrack) rtpReceiver.track();
                trackTmp.setEnabled(true);

                aysncMainThread(() -> {
                    if (_remoteVideoTrack != null) {
                        onRemoveVideoTrack(_remoteVideoTrack);
                        _remoteVideoTrack = null;
                    }

                    _remoteVideoTrack = trackTmp;
                    onAddVideoTrack(_remoteVideoTrack);
                });
            } else if (rtpReceiver.track() instanceof AudioTrack) {
                // Audio tracks are enabled and given a volume, but are not stored.
                final AudioTrack atk = (AudioTrack) rtpReceiver.track();
                atk.setEnabled(true);
                atk.setVolume(10);
            }
        }
    };

    /**
     * Used for both offers and answers; it asks to receive both audio and video.
     */
    @Override
    protected MediaConstraints getSdpConstraints() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return mediaConstraints;
    }
    //endregion

    public void dispose() {
        // The null check and the reset make a second dispose call do nothing.
        if (_peerConnection != null) {
            Log.e("RTC", "PeerConnection.dispose() " + getIdentity());
            _peerConnection.dispose();
            _peerConnection = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    protected abstract PeerConnectionFactory getPeerConnectionFactory();

    protected abstract void onAddVideoTrack(VideoTrack track);

    protected abstract void onRemoveVideoTrack(VideoTrack track);

    /**
     * Current remote video track, or null before onAddTrack or after a removal.
     */
    protected VideoTrack getRemoteVideoTrack() {
        return _remoteVideoTrack;
    }
}
