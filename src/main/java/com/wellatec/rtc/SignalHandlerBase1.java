/*
 * Drives the SDP offer/answer exchange and the buffering of remote ICE candidates on top of
 * SignalHandlerBase0, using the PeerConnection and constraints that subclasses supply. The caller
 * side runs startCall: it creates an offer, rewrites it to put H264 first, sets it locally, then
 * sends it through messageData. The callee side gets onOfferSdp, asks onInComingCall whether to
 * accept, sets the remote offer, then creates, sets and sends an answer. Each SdpObserver callback
 * is passed through aysncMainThread into a small result interface, so each step chains on the
 * previous one and any failure ends in hangUp. Remote candidates that arrive before the
 * descriptions are in place are held in a set, and onExchangeSdp flushes them.
 */
package com.wellatec.rtc;

import android.util.Log;

import com.wellatec.rtc.Interface.ICallResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public abstract class SignalHandlerBase1 extends SignalHandlerBase0 {


    /**
     * Result of createOffer or createAnswer. On success error is null and sessionDescription holds
     * the codec-adjusted SDP; on failure sessionDescription is null and error carries the WebRTC
     * message.
     */
    private interface ICreateSDPResult {
        void onCreateResult(boolean success, String error, SessionDescription sessionDescription);
    }

    /**
     * Result of setting a local or remote description; error is null on success.
     */
    private interface ISetSDPResult {
        void onSetResult(boolean success, String error);
    }

    /**
     * Becomes true in onExchangeSdp and is never reset in this class. While false, remote
     * candidates are buffered instead of applied. It is only read and written while holding the
     * _candidateArray lock.
     */
    private boolean _sdpExchanged = false;
    /**
     * Remote candidates waiting for both descriptions to be set. Because it is a HashSet, a
     * candidate delivered twice is stored once. It is also the lock object for the ICE handlers
     * and the flush.
     */
    private Set<IceCandidate> _candidateArray = new HashSet<>();

    /**
     * Asks the subclass whether to accept an incoming offer; the callback's boolean decides
     * between answering and hanging up.
     */
    protected abstract void onInComingCall(ICallResponse callback);

    /**
     * Single outlet for every outgoing signalling message: offer, answer, candidates, candidate
     * removals and hang-up.
     */
    protected abstract void messageData(org.json.JSONObject msg);

    protected abstract PeerConnection getPeerConnection();

    protected abstract MediaConstraints getSdpConstraints();


    /**
     * Caller-side entry point. Each stage runs only after the previous one reports success:
     * createOffer, then setLocalDescription with that same SDP, then sendOfferSdp. onExchangeSdp
     * is not called here; on this side it runs when the answer comes back in onAnswerSdp.
     */
    public void startCall() {
        aysncMainThread(() -> {
            createOffer(getSdpConstraints(), (successCreate, errCreate, sdpCreate) -> {
                if (!successCreate) {
                    hangUp("创建offer sdp失败:" + getIdentity() + " " + errCreate);
                } else {
                    setLocalDescription(sdpCreate, (successLocal, errLocal) -> {
                        if (!successLocal) {
                            hangUp("设置本地sdp失败:" + getIdentity() + " " + errLocal);
                            return;
                        }
                        sendOfferSdp(sdpCreate);
                    });
                }
            });
        });
    }

    @Override
    public void onJoinRoom(String name) {
        // Any room join starts an outgoing offer; the name argument is not checked.
        startCall();
    }

    @Override
    public void onExitRoom(String reason) {
        aysncMainThread(() -> {
            hangUp("退出房间");
        });
    }

    @Override
    public void onOfferSdp(SessionDescription offersdp) {
        // Callee side. Nothing touches the PeerConnection until onInComingCall reports acceptance,
        // and a refusal hangs up without setting the remote offer. The answer is created only
        // after the remote offer is set. onExchangeSdp runs only after the answer is both set
        // locally and sent, which releases the buffered candidates.
        onInComingCall((isRemoteAccept) -> {
            aysncMainThread(() -> {
                if (!isRemoteAccept) {
                    hangUp("用户拒接电话");
                    return;
                }
                setRemoteDescription(offersdp, (successRemote, errMsg) -> {
                    if (!successRemote) {
                        hangUp("设置远端sdp失败:" + errMsg);
                        return;
                    }
                    createAnswer(getSdpConstraints(), (successCreate, errMsg2, sdpLocal) -> {
                        if (!successCreate) {
                            hangUp("创建answer sdp失败:" + errMsg2);
                            return;
                        }
                        setLocalDescription(sdpLocal, (successLocal, errMsg3) -> {
                            if (!successLocal) {
                                hangUp("设置本地sdp失败:" + errMsg3);
                                return;
                            }
                            sendAnswerSdp(sdpLocal);
                            onExchangeSdp();
                        });
                    });
                });
            });
        });
    }

    @Override
    public void onAnswerSdp(SessionDescription answersdp) {
        //先设置远端answer信息
        setRemoteDescription(answersdp, (successRemote, errMsg) -> {
            // A failure ends the call. On success the caller now has both descriptions set, so its
            // buffered remote candidates can be applied.
            if (!successRemote) {
                hangUp("设置远端sdp失败:" + errMsg);
                return;
            }
            onExchangeSdp();
        });

    }

    /**
     * Only the video m-line is reordered, and H264 is the only codec moved forward; audio order is
     * left as generated.
     */
    final SessionDescription setPreferCodec(SessionDescription originalSdpDescription) {
        String sdpDescription = preferCodec(originalSdpDescription.description, "H264", false);
        return new SessionDescription(originalSdpDescription.type, sdpDescription);
    }

    //修改sdp，使其优先使用指定编码
    private static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        // SDP lines are split on CRLF. With no video m-line the input is returned unchanged.
        String[] lines = sdpDescription.split("\r\n");
        int mLineIndex = findMediaDescriptionLine(isAudio, lines);
        if (mLineIndex == -1) {
            return sdpDescription;
        }
        // A list with all the payload types with name |codec|, stored as strings.
        List<String> codecPayloadTypes = new ArrayList<>();
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        // Matches a line such as a=rtpmap:96 H264/90000 and captures 96. The codec name is matched
        // case-sensitively, and every line of the SDP is scanned, not just the video section.
        Pattern p = Pattern.compile(pattern);
        for (int i = 0; i < lines.length; ++i) {
            Matcher m = p.matcher(lines[i]);
            if (m.matches()) {
                codecPayloadTypes.add(m.group(1));
            }
        }
        // If H264 is not offered at all, the description passes through untouched.
        if (codecPayloadTypes.isEmpty()) {
            return sdpDescription;
        }
        String newMLine = movePayloadTypesToFront(codecPayloadTypes, lines[mLineIndex]);
        // null means the m-line carries no payload list, so the original text is kept.
        if (newMLine == null) {
            return sdpDescription;
        }
        lines[mLineIndex] = newMLine;
        // split drops the final empty piece after the last CRLF, so the join appends a trailing
        // CRLF again.
        return joinString(Arrays.asList(lines), "\r\n", true /* delimiterAtEnd */);
    }

    /**
     * Returns the index of the first line starting with "m=video " or "m=audio " (the trailing
     * space included), or -1 when there is none.
     */
    private static int findMediaDescriptionLine(boolean isAudio, String[] sdpLines) {
        String mediaDescription = isAudio ? "m=audio " : "m=video ";
        for (int i = 0; i < sdpLines.length; ++i) {
            if (sdpLines[i].startsWith(mediaDescription)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 97 98 99" with preferred [98] yields "m=video 9
     * UDP/TLS/RTP/SAVPF 98 96 97 99". Returns null when the line has three or fewer tokens, which
     * means there are no payload types.
     */
    private static String movePayloadTypesToFront(List<String> preferredPayloadTypes, String mLine) {
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final List<String> origLineParts = Arrays.asList(mLine.split(" "));
        if (origLineParts.size() <= 3) {
            return null;
        }
        List<String> header = origLineParts.subList(0, 3);
        List<String> unpreferredPayloadTypes = new ArrayList<>(origLineParts.subList(3, origLineParts.size()));
        // removeAll drops every occurrence of the preferred types from the rest, so each appears
        // once, at the front.
        unpreferredPayloadTypes.removeAll(preferredPayloadTypes);
        // Reconstruct the line with |preferredPayloadTypes| moved to the beginning of the payload
        // types.
        List<String> newLineParts = new ArrayList<>();
        newLineParts.addAll(header);
        newLineParts.addAll(preferredPayloadTypes);
        newLineParts.addAll(unpreferredPayloadTypes);
        return joinString(newLineParts, " ", false /* delimiterAtEnd */);
    }

    /**
     * Joins the items with the delimiter and optionally adds one more delimiter at the end. An
     * empty input yields an empty string even when delimiterAtEnd is true.
     */
    private static String joinString(
            Iterable<? extends CharSequence> s, String delimiter, boolean delimiterAtEnd) {
        Iterator<? extends CharSequence> iter = s.iterator();
        if (!iter.hasNext()) {
            return "";
        }
        StringBuilder buffer = new StringBuilder(iter.next());
        while (iter.hasNext()) {
            buffer.append(delimiter).append(iter.next());
        }
        if (delimiterAtEnd) {
            buffer.append(delimiter);
        }
        return buffer.toString();
    }

    //ICE
    @Override
    public void onRemoteIceCandidatesRemoved(IceCandidate[] candidate) {
        // Holding the _candidateArray lock makes this flag check atomic with onExchangeSdp's
        // flush, so a removal cannot land between the flag change and the replay.
        synchronized (_candidateArray) {
            if (_sdpExchanged) {
                getPeerConnection().removeIceCandidates(candidate);
            } else {
                // Before the exchange, a removal only discards buffered candidates, because none
                // of them has been given to the PeerConnection yet.
                for (IceCandidate candidat : candidate) {
                    _candidateArray.remove(candidat);
                }
            }
        }
    }

    @Override
    public void onRemoteIceCandidate(IceCandidate candidate) {
        // addIceCandidate needs a remote description, so candidates that arrive before the
        // exchange completes are stored instead.
        synchronized (_candidateArray) {
            if (_sdpExchanged) {
                getPeerConnection().addIceCandidate(candidate);
            } else {
                _candidateArray.add(candidate);
            }
        }
    }

    /**
     * Marks the exchange done and replays every buffered candidate under the same lock the ICE
     * handlers use, then clears the buffer. On the callee it is called after the answer is sent;
     * on the caller, after the answer is set.
     */
    private void onExchangeSdp() {
        synchronized (_candidateArray) {
            Log.e("RTC", "onExchangeSdp,add " + _candidateArray.size() + " candidates");
            _sdpExchanged = true;
            for (IceCandidate iceCandidat : _candidateArray) {
                getPeerConnection().addIceCandidate(iceCandidat);
            }
            _candidateArray.clear();
        }
    }


    /**
     * Wraps PeerConnection.setLocalDescription. Only onSetSuccess and onSetFailure apply to a set
     * operation; the create callbacks only log. Both outcomes reach the callback through
     * aysncMainThread, the same path every step of startCall and onOfferSdp uses.
     */
    private void setLocalDescription(final SessionDescription sdp, final ISetSDPResult callback) {
        getPeerConnection().setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Log.e("RTC", "peerConnection.setLocalDescription onCreateSuccess not reachable");

            }

            @Override
            public void onSetSuccess() {
                Log.e("RTC", "peerConnection.setLocalDescription onSetSuccess " + getIdentity());
                aysncMainThread(() -> {
                    callback.onSetResult(true, null);
                });

            }

            @Override
            public void onCreateFailure(String s) {
                Log.e("RTC", "peerConnection.setLocalDescription onCreateFailure not reachable");
            }

            @Override
            public void onSetFailure(String s) {
                Log.e("RTC", "peerConnection.setLocalDescription onSetFailure " + getIdentity() + " " + s);
                aysncMainThread(() -> {
                    callback.onSetResult(false, s);
                });
            }
        }, sdp);
    }

    /**
     * Same pattern as setLocalDescription, applied to the remote description.
     */
    private void setRemoteDescription(final SessionDescription sdp, final ISetSDPResult callback) {
        getPeerConnection().setRemoteDescription(new SdpObserver() {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Log.e("RTC", "peerConnection.setRemoteDescription onCreateSuccess not reachable");
            }

            @Override
            public void onSetSuccess() {
                Log.e("RTC", "peerConnection.setRemoteDescription onSetSuccess " + getIdentity() + " ");
                aysncMainThread(() -> {
                    callback.onSetResult(true, null);
                });
            }

            @Override
            public void onCreateFailure(String s) {
                Log.e("RTC", "peerConnection.setRemoteDescription onCreateFailure not reachable");
            }

            @Override
            public void onSetFailure(String s) {
                Log.e("RTC", "peerConnection.setRemoteDescription onSetFailure " + getIdentity() + " " + s);

                aysncMainThread(() -> {
                    callback.onSetResult(false, s);
                });
            }
        }, sdp);
    }


    /**
     * Wraps createOffer. On success the generated SDP goes through setPreferCodec before reaching
     * the result, so the description that is then set and sent is the H264-first one. The set
     * callbacks never apply to a create call and only log.
     */
    private void createOffer(final MediaConstraints sdpConstraints, final ICreateSDPResult result) {
        getPeerConnection().createOffer(new SdpObserver() {
            @Override
            public void onSetSuccess() {
                Log.e("RTC", "peerConnection.createOffer onSetSuccess not reachable");
            }

            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                Log.e("RTC", "peerConnection.createOffer onCreateSuccess " + getIdentity() + " ");
                aysncMainThread(() -> {
                    SessionDescription sdp2 = setPreferCodec(sdp);
                    result.onCreateResult(true, null, sdp2);
                });
            }

            @Override
            public void onSetFailure(String s) {
                Log.e("RTC", "peerConnection.createOffer onSetFailure not reachable");
            }

            @Override
            public void onCreateFailure(String s) {
                Log.e("RTC", "peerConnection.createOffer onCreateFailure " + getIdentity() + " " + s);
                aysncMainThread(() -> {
                    result.onCreateResult(false, s, null);
                });
            }
        }, sdpConstraints);
    }

    /**
     * Answer counterpart of createOffer, with the same codec rewrite.
     */
    private void createAnswer(final MediaConstraints sdpConstraints, final ICreateSDPResult result) {
        getPeerConnection().createAnswer(new SdpObserver() {
            @Override
            public void onSetSuccess() {
                Log.e("RTC", "peerConnection.createAnswer onSetSuccess not reachable");
            }

            @Override
            public void onCreateSuccess(SessionDescription sdp) {
                Log.e("RTC", "peerConnection.createAnswer onCreateSuccess " + getIdentity());
                aysncMainThread(() -> {
                    SessionDescription sdp2 = setPreferCodec(sdp);
                    result.onCreateResult(true, null, sdp2);
                });
            }

            @Override
            public void onSetFailure(String s) {
                Log.e("RTC", "peerConnection.createAnswer onSetFailure not reachable");
            }

            @Override
            public void onCreateFailure(String s) {
                Log.e("RTC", "peerConnection.createAnswer onCreateFailure " + getIdentity() + " " + s);
                aysncMainThread(() -> {
                    result.onCreateResult(false, s, null);
                });
            }
        }, sdpConstraints);
    }


    /**
     * The offer is sent wrapped as IceMessage.CallObject; the answer below goes as
     * IceMessage.AnswerObject.
     */
    private void sendOfferSdp(SessionDescription sdp) {
        messageData(new IceMessage.CallObject(sdp));
    }

    private void sendAnswerSdp(SessionDescription sdp) {
        messageData(new IceMessage.AnswerObject(sdp));
    }

    /**
     * Called by the PeerConnection observer for each locally gathered candidate. Candidates are
     * sent as soon as they appear; this side does no buffering of its own candidates.
     */
    protected void sendLocalIceCandidate(final IceCandidate candidate) {
        Log.e("RTC", "sendLocalIceCandidate " + getIdentity() + " " + candidate);
        messageData(new IceMessage.AddCandidate(candidate));
    }

    protected void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        Log.e("RTC", "sendLocalIceCandidateRemovals " + getIdentity());
        messageData(new IceMessage.RemoveCandidate(candidates));
    }

    /**
     * Sends the hang-up message first, then runs the local onHangUp handling. Every failure in the
     * SDP chains ends up here.
     */
    public void hangUp(String msg) {
        messageData(new IceMessage.HangUp(msg));
        onHangUp(msg);
    }
}
