/*
 * RtcManager is a process-wide singleton that sets up WebRTC: it builds one PeerConnectionFactory,
 * keeps one local audio track and one local video track, and passes signaling callbacks on to an
 * RtcEventListener. Registration asks ProxySDK for gateway and ICE addresses plus a token and
 * caches them. Login and ICE lookup reuse that cache until the token is near expiry, then
 * re-register through the stored _registBlock, so registSDK must run before loginSignalServer.
 * Local and remote video frames go through sinks to the listener's views and, when a MediaRecorder
 * is set, to the recorder under _mediaRecorderLock. Local PCM reaches the recorder through
 * onRecordVoice.
 */
package com.wellatec.rtc;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellatec.Record;
import com.wellatec.proxysdk.ProxySDK;
import com.wellatec.record.MediaRecorder;
import com.wellatec.rtc.Interface.ICallResponse;
import com.wellatec.rtc.Interface.RtcEventListener;
import com.wellatec.rtc.Interface.RtcManagerInterface;
import com.wellatec.rtc.Interface.RtcManagerInterfaceDefault;
import com.wellatec.rtc.Interface.SignalEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CapturerObserver;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.audio.LegacyAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Implements RtcManagerInterface so the signaling layer (SignalManager is built with this object)
 * can fetch the factory, tracks and ICE servers and report events back. VoiceRecordCallback is how
 * native code delivers PCM audio.
 */
public class RtcManager implements RtcManagerInterface, PeerConnectionFactory.VoiceRecordCallback {
    /**
     * A registration call with appId and appKey already bound, so later code can re-register with
     * other verbose and sync flags without holding the credentials itself.
     */
    private interface RegistBlockInterface {
        void regist(boolean verbose, boolean sync, ResultInterface result);
    }

    /**
     * Registration outcome: null means success, otherwise the error text.
     */
    public interface ResultInterface {
        void onResult(String errMsg);
    }
    /**
     * Logs the error, then posts the listener call to the main handler, so onAudioDeviceErr runs
     * on the main thread whichever audio thread raised it. Every error callback of both audio
     * device modules ends here.
     */
    private void reportError(final String errMsg) {
        Log.e("RTC","reportError:"+errMsg);
        _handler.post(()->{_rtcEventListener.onAudioDeviceErr(errMsg);});
    }
    /**
     * Only type 0 is forwarded; other types are ignored. The lock stops setSaveRecordFileInternal
     * from releasing and replacing the recorder while a PCM buffer is being written.
     */
    @Override
    public void onRecordVoice(int type ,byte[] data,int audiolen,int pcmlen){
        if(type == 0){//本地录音
            synchronized (_mediaRecorderLock) {
                if (_mediaRecorder != null) {
                    _mediaRecorder.inputPCM(data,audiolen,pcmlen);
                }
            }
        }
    }
    /**
     * Null until registSDK has run; loginSignalServer treats null as "not registered", and
     * expired-token paths run it again to refresh the cache.
     */
    private RegistBlockInterface _registBlock;
    /**
     * The last login task, kept so onRelogin can repeat it with the same login name.
     */
    private Runnable _loginBlock;
    /**
     * Stores the re-registration block first, then runs it with logging on and asynchronously, so
     * the result callback is posted to the main thread.
     */
    public void registSDK(String appId, String appKey, ResultInterface result){
        _registBlock = (verbose, sync, resultInterface) -> registSDK(appId, appKey, verbose, sync, resultInterface);
        _registBlock.regist(true, false, result);
    }
    /**
     * Fetches server info through ProxySDK and wraps the response handling in block. When sync is
     * false the block is posted to the main handler; when true it runs inline in the ProxySDK
     * callback, so the result is delivered without waiting for the main looper.
     */
    private void registSDK(String appId, String appKey,boolean verbose,boolean sync,ResultInterface result){
        Log.e("RTC","开始注册SDK:"+appId);
        String ip = "http://rtc-gateway.example:8689/srs-os/rtc/token/general";
        ProxySDK.GetServerInfo(ip,10.0f, appId ,appKey, sync,(code,errMsg,content)->{
            Runnable block = ()->{
                // Success needs an empty errMsg and non-empty content; otherwise the else branch
                // passes errMsg on as the failure.
                if(errMsg.equals("")&&!content.equals("")) {
                    try {
                        //获取认证信息
                        JSONObject dataJsonObject = new JSONObject(content);
                        // Expected shape: data.gate.{ip,portPlain},
                        // data.ice.{primaryIP,primaryPort,secondaryIP,secondaryPort}, data.token,
                        // data.appId and data.tokenExpireSeconds. Any missing key throws
                        // JSONException and ends as "json解析失败".
                        JSONObject registJsonobject = dataJsonObject.getJSONObject("data");
                        String gate_ip = registJsonobject.getJSONObject("gate").getString("ip");
                        int gate_port_plain = registJsonobject.getJSONObject("gate").getInt("portPlain");
                        String ice_ip0 = registJsonobject.getJSONObject("ice").getString("primaryIP");
                        int ice_port0 = registJsonobject.getJSONObject("ice").getInt("primaryPort");
                        String ice_ip1 = registJsonobject.getJSONObject("ice").getString("secondaryIP");
                        int ice_port1 = registJsonobject.getJSONObject("ice").getInt("secondaryPort");
                        String token = registJsonobject.getString("token");
                        String appIdReal = registJsonobject.getString("appId");

                        int tokenExpireSeconds = registJsonobject.getInt("tokenExpireSeconds");
                        // All or nothing: the cached fields are written only if every address,
                        // port, token and appId is non-empty or non-zero, so a partial response
                        // leaves the previous cache as it was. tokenExpireSeconds is not checked.
                        if (!(gate_ip.isEmpty() || ice_ip0.isEmpty() || ice_ip1.isEmpty() || gate_port_plain == 0 || ice_port0 == 0 || ice_port1 == 0 || token.isEmpty() || appIdReal.isEmpty())) {
                            _gate_ip = gate_ip;
                            _ice_primaryIP = ice_ip0;
                            _ice_secondaryIP = ice_ip1;
                            _gate_port_plain = gate_port_plain;
                            _ice_primaryPort = ice_port0;
                            _ice_secondaryPort = ice_port1;
                            _token = token;
                            // Wall-clock milliseconds of this fetch; isTokenExpired measures
                            // elapsed time from here.
                            _tokenUpdateTime = (new Date()).getTime();
                            _tokenExpireSeconds = tokenExpireSeconds;
                            // The appId returned by the server replaces the one the caller passed
                            // in and is the one sent in the login header.
                            _appId = appIdReal;
                            if (verbose)
                                Log.e("RTC", "注册SDK成功!");
                            result.onResult(null);
                        } else {
                            String errString = "获取注册信息异常";
                            if (verbose)
                                Log.e("RTC", "注册SDK失败:" + errString);
                            result.onResult(errString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.onResult("json解析失败");
                    }
                }else{
                    if (verbose)
                        Log.e("RTC", "注册SDK失败:" + errMsg);
                    result.onResult(errMsg);
                }
            };
            // With sync true the block runs on whatever thread ProxySDK uses for its callback.
            if(!sync) {//异步时切到主线程执行
                _handler.post(block);
            }else{
                block.run();
            }
        });
    }
    /**
     * Builds the login task, stores it for onRelogin, then runs it. Failures found here are
     * reported through onLoginSignalServer with status 100: either no registration yet or a failed
     * token refresh.
     */
    public void loginSignalServer(String loginname) {
        _loginBlock = ()->{//登录任务
            if(_registBlock==null){
                //还未注册
                onLoginSignalServer(100,"SDK未注册");
            }else {
                // Reads the cached gateway, token and appId when it runs, not when it is created,
                // so after a refresh it logs in with the new values.
                Runnable block = () -> {
                    Map<String, String> header = new HashMap<>();
                    header.put("token", _token);
                    header.put("appId", _appId);
                    loginSignalServer(_gate_ip, _gate_port_plain, loginname, header, false);
                };
                // The cached token is still valid, so login goes ahead with no network round trip.
                if (!isTokenExpired()) {//未过期，直接使用缓存信息登录
                    block.run();
                } else {//如果过期，则需要重新获取注册信息后再登录
                    // Refreshes quietly and asynchronously; on success the callback arrives on the
                    // main thread, and login continues from there.
                    _registBlock.regist(false, false, (errMsg) -> {
                        if (errMsg != null) {
                            onLoginSignalServer(100, errMsg);
                        } else {
                            block.run();
                        }
                    });
                }
            }
        };
        _loginBlock.run();
    }
    /**
     * Needs an earlier loginSignalServer call, because _loginBlock is assigned only there.
     */
    @Override
    public void onRelogin(){
        _loginBlock.run();
    }
    /**
     * Treats the token as expired 30 seconds early. For example, with tokenExpireSeconds 3600 the
     * limit is 3,570,000 ms, so a token fetched 3,580,000 ms ago counts as expired. Before any
     * registration both fields are 0: the limit is -30,000 ms, so the token always counts as
     * expired.
     */
    private boolean isTokenExpired(){
        long presentTime = (new Date()).getTime();
        long eclipseTime = presentTime-_tokenUpdateTime;
        // 时间差为毫秒，有效期为秒，提前30秒视为过期
        return eclipseTime > (_tokenExpireSeconds - 30) * 1000L;
    }
    /**
     * Bound to the main looper; every listener-facing callback that needs the UI thread is posted
     * through it.
     */
    private Handler _handler;
    /**
     * IDs of the single local audio track and single local video track created by addAudioTrack
     * and addVideoTrack.
     */
    private static final String LOCAL_AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String LOCAL_VIDEO_TRACK_ID = "ARDAMSv0";
    private RtcEventListener _rtcEventListener;
    /**
     * Created lazily under the RtcManager.class lock in getInstance(Application).
     */
    private static RtcManager g_instance;
    private Application _application;
    /**
     * Read and replaced only under _mediaRecorderLock; null means no recording, and every frame or
     * PCM path then skips it.
     */
    private MediaRecorder _mediaRecorder;//音视频录制的类

    private PeerConnectionFactory _peerConnectionFactory;
    /**
     * Created lazily by getSignalManager.
     */
    private SignalManager _signalManager;
    private RtcMultiVideoCapture _multiVideoCapture;

    /**
     * Its context is shared with the hardware codec factories and handed out by getEglContex; it
     * is released in closeInternal.
     */
    private EglBase _rootEglBase;
    private AudioSource _audioSource;
    private AudioTrack _audioTrack;
    private VideoSource _videoSource;
    private VideoTrack _videoTrack;

    /**
     * Guards _videoSource between the capturer-observer callbacks and track creation or teardown,
     * so frames never reach a source that is being disposed.
     */
    private Object _videoSourceLock;
    private Object _mediaRecorderLock;
    /**
     * The one sink attached to the local video track; it sends each frame to the listener's local
     * view and to the recorder.
     */
    private VideoSink _localPreviewRender;
    /**
     * 0 means registration has never succeeded.
     */
    private long _tokenUpdateTime = 0;

    /**
     * Releases any current recorder first, so at most one exists. It then builds encoder settings
     * and a DefaultVideoEncoderFactory with no EGL context from the given size, fps and bitrate.
     * Returns setSaveFile's result; on false the new recorder still stays installed.
     */
    private boolean setSaveRecordFileInternal(String filePath, int videoWidth, int videoHeight, int videoFps, int videoBitrateKbps){
        synchronized (_mediaRecorderLock) {
            if(_mediaRecorder != null){
                _mediaRecorder.release();
                _mediaRecorder = null;
            }
            VideoEncoder.Settings settings = new VideoEncoder.Settings(4,videoWidth,videoHeight,videoBitrateKbps,videoFps,1,true);
            DefaultVideoEncoderFactory factory =  new DefaultVideoEncoderFactory(null,false,true);
            _mediaRecorder = new MediaRecorder(factory,settings);
            return _mediaRecorder.setSaveFile(filePath);
        }
    }

    /**
     * Always replaces the recorder with one that uses the given encoding parameters.
     */
    public boolean setSaveRecordFile(String path, int videoWidth, int videoHeight, int videoFps, int videoBitrateKbps){
        return setSaveRecordFileInternal(path, videoWidth, videoHeight, videoFps, videoBitrateKbps);
    }

    /**
     * If a recorder exists, only its output file changes and its encoding settings stay. Otherwise
     * it creates one at 640x480, 20 fps, 800 kbps. Calling the internal method while holding the
     * lock works because Java monitors are reentrant.
     */
    public boolean setSaveRecordFile(String filePath){
        synchronized (_mediaRecorderLock) {
            if(_mediaRecorder != null){
                return _mediaRecorder.setSaveFile(filePath);
            }
            return setSaveRecordFileInternal(filePath, 640, 480, 20, 800);
        }
    }

    /**
     * Valid only until closeInternal releases _rootEglBase.
     */
    public EglBase.Context getEglContex() {
        return _rootEglBase.getEglBaseContext();
    }

    public Application getApplication() {
        return _application;
    }

    public RtcMultiVideoCapture getVideoCapture(){
        return _multiVideoCapture;
    }
    /**
     * Each call returns a new observer that forwards to whatever _videoSource is current. A
     * capturer built once therefore keeps working after the video track is removed and recreated,
     * and frames are dropped while no source exists.
     */
    public CapturerObserver getCapturerObserver(){
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean b) {
                synchronized (_videoSourceLock){
                    if (_videoSource != null) {
                        _videoSource.getCapturerObserver().onCapturerStarted(b);
                    }
                }
            }

            @Override
            public void onCapturerStopped() {
                synchronized (_videoSourceLock){
                    if (_videoSource != null) {
                        _videoSource.getCapturerObserver().onCapturerStopped();
                    }
                }
            }

            @Override
            public void onFrameCaptured(VideoFrame videoFrame) {
                synchronized (_videoSourceLock){
                    if (_videoSource != null) {
                        _videoSource.getCapturerObserver().onFrameCaptured(videoFrame);
                    }
                }
            }
        };
    }

    /**
     * The first call creates the instance with this application; later calls ignore the argument
     * and return the existing instance.
     */
    public static RtcManager getInstance(Application application) {
        synchronized (RtcManager.class) {
            if (g_instance == null) {
                g_instance = new RtcManager(application);
            }
            return g_instance;
        }
    }

    /**
     * Throws IllegalStateException until getInstance(Application) has run.
     */
    public static RtcManager getInstance() {
        synchronized (RtcManager.class) {
            if (g_instance == null) {
                throw new IllegalStateException("请先使用 getInstance(application) 生成单例");
            }
            return g_instance;
        }
    }

    /**
     * Null is replaced by a default listener, so _rtcEventListener is never null and callers use
     * it without checks.
     */
    public void setRtcEventListener(RtcEventListener listener) {
        if(listener == null){
            _rtcEventListener = new RtcManagerInterfaceDefault();
        }else{
            _rtcEventListener = listener;
        }
    }

    /**
     * When the instance is finalized it tears down tracks, factory, EGL and tracer; closeInternal
     * has no other caller in this class.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        closeInternal();
    }

    /**
     * Order matters. The locks and handler come first because the sinks and callbacks built later
     * use them. PeerConnectionFactory.initialize must run before the factory is built. The EglBase
     * must exist before createPeerConnectionFactoryInternal because hardware codecs use its
     * context. enableTrack needs the finished factory.
     */
    private RtcManager(Application application) {
        _mediaRecorderLock = new Object();
        _videoSourceLock = new Object();
        _handler = new Handler(Looper.getMainLooper());
        _multiVideoCapture = new RtcMultiVideoCapture();
        _application = application;
        _rtcEventListener = new RtcManagerInterfaceDefault();
        // FlexFEC trials on, minimize-resampling trial off.
        String fieldTrials = getFieldTrials(true,false);
        // Initialize field trials.
        PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(_application)
                        .setFieldTrials(fieldTrials)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions());

        // Enable/disable OpenSL ES playback.
        boolean useOpenSLES = true;

        PeerConnectionFactory.Options options = null;
        options = new PeerConnectionFactory.Options();
        options.disableEncryption = false;//不禁用加密
        options.disableNetworkMonitor = true;//禁用网络监听
        // Logged by createPeerConnectionFactoryInternal when the factory is created.
        options.networkIgnoreMask = 0xFFFFFFF0;
        // Turn on/off Android hardware AEC.
        boolean disableAcousticEchoCanceler = false;

        // Turn on/off Android hardware NS.
        boolean disableNoiseSuppressor = false;

        // Enable/disable saving input audio on Android to file.
        boolean saveInputAudioToFile = false;

        // Use the legacy audio device module.
        boolean enableSoftwareAudioEnc = false;


        _rootEglBase = EglBase.create();
        // Arguments in order: tracing off, recording-callback flag (only logged), OpenSL ES on,
        // built-in AEC and NS not disabled, software audio off so the Java audio device module is
        // used, H264 high profile off, hardware codecs on.
        _peerConnectionFactory = createPeerConnectionFactoryInternal(
                options, false,
                saveInputAudioToFile, useOpenSLES,
                disableAcousticEchoCanceler,
                disableNoiseSuppressor,
                enableSoftwareAudioEnc, false,
                true
        );
        // Initializes the native recording library, then registers this object so local PCM
        // arrives through onRecordVoice.
        Record.nativeInitLibrary();
        PeerConnectionFactory.SetVoiceRecordCallback(this);
        // The view is looked up on every frame, so a listener change takes effect on the next
        // frame. Local frames are tagged "self/video" for the recorder, while remote frames use
        // the peer identity.
        _localPreviewRender = new VideoSink(){
            @Override
            public void onFrame(VideoFrame videoFrame) {
                VideoSink videoSink = RtcManager.this.getLocalRenderView();
                if(videoSink != null) {
                    videoSink.onFrame(videoFrame);
                }
                synchronized (_mediaRecorderLock) {
                    if (_mediaRecorder != null){
                        _mediaRecorder.inputYUV(videoFrame,"self/video");
                    }
                }
            }
        };
        // Both local tracks exist from construction onward.
        enableTrack(true, true);
    }

    /**
     * Tracks are disposed before the factory that created them; EGL and the tracer go last.
     */
    private void closeInternal() {
        removeAudioTrack();
        removeVideoTrack();
        if (_peerConnectionFactory != null) {
            _peerConnectionFactory.dispose();
            _peerConnectionFactory = null;
        }
        _rootEglBase.release();
        PeerConnectionFactory.stopInternalTracingCapture();
        PeerConnectionFactory.shutdownInternalTracer();
    }

    /**
     * The track is disabled and disposed before its source, and each field is nulled so calling
     * this again is a no-op.
     */
    private void removeAudioTrack() {
        if (_audioTrack != null) {
            _audioTrack.setEnabled(false);
            _audioTrack.dispose();
            _audioTrack = null;
        }
        if (_audioSource != null) {
            _audioSource.dispose();
            _audioSource = null;
        }
    }
    /**
     * Mutes or unmutes without disposing the track; does nothing when there is no track.
     */
    public void enableAudio(boolean enable) {
        if(_audioTrack!=null) {
            _audioTrack.setEnabled(enable);
        }
    }
    public void enableVideo(boolean enable) {
        if(_videoTrack!=null) {
            _videoTrack.setEnabled(enable);
        }
    }

    /**
     * The source is disposed under _videoSourceLock so capture callbacks cannot forward a frame
     * into it at the same time.
     */
    private void removeVideoTrack() {
        if (_videoTrack != null) {
            _videoTrack.setEnabled(false);
            _videoTrack.dispose();
            _videoTrack = null;
        }
        synchronized (_videoSourceLock) {
            if (_videoSource != null) {
                _videoSource.dispose();
                _videoSource = null;
            }
        }
    }

    /**
     * Returns early if both already exist. If only one exists, both are rebuilt, so the source and
     * track always form a pair. The constraints carry no keys, so audio processing keeps its
     * defaults.
     */
    private void addAudioTrack() {
        if (_audioSource != null && _audioTrack != null) {
            return;
        }
        removeAudioTrack();
        // Create an AudioSource instance.
        _audioSource = _peerConnectionFactory.createAudioSource(getAudioConstraints(false));
        _audioTrack = _peerConnectionFactory.createAudioTrack(LOCAL_AUDIO_TRACK_ID, _audioSource);
        _audioTrack.setEnabled(true);
        _audioTrack.setVolume(1.0);
    }

    /**
     * The whole check-and-create runs under the lock; removeVideoTrack takes the same lock again,
     * which reentrancy allows. The new track gets the local preview sink.
     */
    private void addVideoTrack() {
        synchronized (_videoSourceLock) {
            if (_videoSource != null && _videoTrack != null) {
                return;
            }
            removeVideoTrack();
            _videoSource = _peerConnectionFactory.createVideoSource(false);
            _videoTrack = _peerConnectionFactory.createVideoTrack(LOCAL_VIDEO_TRACK_ID, _videoSource);
            _videoTrack.setEnabled(true);
            _videoTrack.addSink(_localPreviewRender);
        }
    }
    /**
     * Disabling disposes the track and its source, and enabling again creates new objects;
     * enableAudio and enableVideo only toggle the existing tracks.
     */
    public void enableTrack(boolean enableAudio, boolean enableVideo){
        if(enableAudio){
            addAudioTrack();
        }else {
            removeAudioTrack();
        }
        if(enableVideo){
            addVideoTrack();
        }else {
            removeVideoTrack();
        }
    }
    /**
     * With false, as the only caller passes, the constraints are empty; with true, four processing
     * keys are set to "false".
     */
    private MediaConstraints getAudioConstraints(boolean disableAudioProcessing){
        MediaConstraints mediaConstraints = new MediaConstraints();
        if (disableAudioProcessing) {
            Log.e("RTC", "Disabling audio processing");
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation", "false"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googAutoGainControl", "false"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googHighpassFilter", "false"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googNoiseSuppression", "false"));
        }
        return mediaConstraints;
    }
    /**
     * May return null; both frame sinks check before use.
     */
    protected VideoSink getLocalRenderView(){
        return _rtcEventListener.getLocalRenderView();
    }
    protected VideoSink getRemoteRenderView(String target){
        return _rtcEventListener.getRemoteRenderView(target);
    }
    @Override
    public PeerConnectionFactory getPeerConnectionFactory() {
        return _peerConnectionFactory;
    }

    /**
     * Hands the listener the peer identity instead of the SignalHandler; the ICallResponse passes
     * through for answering.
     */
    @Override
    public void onInComingCall(SignalHandler signalHandler,ICallResponse call) {
        _rtcEventListener.onInComingCall(signalHandler.getIdentity(), call);
    }

    @Override
    public void onHangUp(SignalHandler signalHandler,String reason) {
        _rtcEventListener.onHangUp(signalHandler.getIdentity(), reason);
    }

    /**
     * Runs on the caller's thread and returns the listener's decision to the signaling layer
     * unchanged.
     */
    @Override
    public boolean onSignalServerErr(boolean reconnect, int errCode, String errMsg) {
        return _rtcEventListener.onSignalServerErr(reconnect, errCode, errMsg);
    }
    /**
     * Posted to the main thread, whereas onInComingCall and onHangUp call the listener directly on
     * the current thread.
     */
    @Override
    public void onLoginSignalServer(int status, String tips) {
        _handler.post(()->{_rtcEventListener.onLoginSignalServer(status, tips);});
    }

    @Override
    public VideoTrack getVideoTrack() {
        return _videoTrack;
    }

    @Override
    public AudioTrack getAudioTrack() {
        return _audioTrack;
    }

    /**
     * Each remote track gets its own sink that holds its SignalHandler. The renderer is looked up
     * by identity on every frame, and recorded frames carry that identity.
     */
    @Override
    public void onAddVideoTrack(SignalHandler signalHandler,VideoTrack videoTrack) {
        videoTrack.setEnabled(true);
        videoTrack.addSink(videoFrame -> {
            VideoSink videoSink = RtcManager.this.getRemoteRenderView(signalHandler.getIdentity());
            if(videoSink != null) {
                videoSink.onFrame(videoFrame);
            }
            synchronized (_mediaRecorderLock) {
                if (_mediaRecorder != null) {
                    _mediaRecorder.inputYUV(videoFrame,signalHandler.getIdentity());
                }
            }
        });
    }

    /**
     * Only tells the listener to drop that peer's render view.
     */
    @Override
    public void onRemoveVideoTrack(SignalHandler signalHandler,VideoTrack videoTrack) {
        _rtcEventListener.onRemoveRender(signalHandler.getIdentity());
    }
    /**
     * Registration cache; all of these fields are written together only in registSDK's success
     * branch.
     */
    private String _gate_ip;
    private int _gate_port_plain;
    private String _ice_primaryIP;
    private String _ice_secondaryIP;
    private int _ice_secondaryPort;
    private int _ice_primaryPort;
    private String _token;
    private int _tokenExpireSeconds;
    private String _appId;


    /**
     * Synchronized, so concurrent first calls share one SignalManager.
     */
    private synchronized SignalManager getSignalManager(){
        if(_signalManager == null){
            _signalManager = new SignalManager(this);
        }
        return _signalManager;
    }
    private void loginSignalServer(String gate_ip, int geate_port_plain, String target,Map<String,String> header,boolean async){
        getSignalManager().loginSignalServer(gate_ip, geate_port_plain,target,header,async);
    }
    /**
     * Looks up the handler for target and casts it; the listener registered for that identity must
     * be a SignalHandler.
     */
    public void hangUp(String target,String reason){
        SignalHandler signalHandler = (SignalHandler)(getSignalManager().getSignalListener(target));
        signalHandler.hangUp(reason);
    }
    /**
     * Hangs up every listener the SignalManager holds, each with the same reason.
     */
    public void hangUp(String reason){
        for(SignalEventListener signalEventListener:getSignalManager().getAllSignalListener()){
            SignalHandler signalHandler = (SignalHandler)signalEventListener;
            signalHandler.hangUp(reason);
        }
    }
    /**
     * Same lookup and cast as hangUp(target, reason), then starts the call on that handler.
     */
    public void startCall(String identity){
        SignalHandler signalHandler = (SignalHandler)(getSignalManager().getSignalListener(identity));
        signalHandler.startCall();
    }
    /**
     * Joins "Name/Enabled/" pairs. With the constructor's (true, false) the result is the two
     * FlexFEC trials followed by WebRTC-IntelVP8; the IntelVP8 trial is always added.
     */
    private static String getFieldTrials(boolean video_FlexFEC_enabled, boolean audio_rtp_set_up_with_MinimizeResamplingOnMobile) {
        String fieldTrials = "";
        if (video_FlexFEC_enabled) {
            fieldTrials += "WebRTC-FlexFEC-03-Advertised/Enabled/WebRTC-FlexFEC-03/Enabled/";
            Log.e("RTC", "Enable FlexFEC field trial.");
        }
        fieldTrials += "WebRTC-IntelVP8/Enabled/";
        if (audio_rtp_set_up_with_MinimizeResamplingOnMobile) {
            fieldTrials += "WebRTC-Audio-MinimizeResamplingOnMobile/Enabled/";
            Log.e("RTC", "Disable WebRTC AGC field trial.");
        }
        return fieldTrials;
    }
    /**
     * The legacy module reads static settings, so the OpenSL ES, AEC and NS switches are set
     * before it is built. A true useBuiltInAEC or useBuiltInNS turns on WebRTC's software version
     * instead of the device's. It is used only when enableSoftwareAudio is true, which the
     * constructor does not pass.
     */
    private AudioDeviceModule createLegacyAudioDevice(boolean useOpenSLES,boolean useBuiltInAEC, boolean useBuiltInNS){
        if (useOpenSLES) {
            Log.e("RTC", "Allow OpenSL ES audio if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(false);
        } else {
            Log.e("RTC", "Disable OpenSL ES audio even if device supports it");
            WebRtcAudioManager.setBlacklistDeviceForOpenSLESUsage(
                    true); // Disable OpenSLES.
        }
        if (useBuiltInAEC) {
            Log.e("RTC", "Disable built-in AEC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            Log.e("RTC", "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }
        if (useBuiltInNS) {
            Log.e("RTC", "Disable built-in NS even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        } else {
            Log.e("RTC", "Enable built-in NS if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);
        }
        // Set audio record error callbacks.
        WebRtcAudioRecord.setErrorCallback(new WebRtcAudioRecord.WebRtcAudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordInitError: " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    WebRtcAudioRecord.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordError: " + errorMessage);
                reportError(errorMessage);
            }
        });
        WebRtcAudioTrack.setErrorCallback(new WebRtcAudioTrack.ErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackInitError: " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    WebRtcAudioTrack.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackError: " + errorMessage);
                reportError(errorMessage);
            }
        });
        return new LegacyAudioDeviceModule();
    }
    /**
     * useOpenSLES only triggers a log line here. The AEC and NS flags are inverted: a true
     * "disable" flag turns the hardware effect off. Errors are routed through reportError the same
     * way as in the legacy module.
     */
    private AudioDeviceModule createJavaAudioDevice(boolean useOpenSLES,boolean useBuiltInAEC, boolean useBuiltInNS){
        if (!useOpenSLES) {
            Log.e("RTC", "External OpenSLES ADM not implemented yet.");
        }
        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordInitError: " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioRecordError: " + errorMessage);
                reportError(errorMessage);
            }
        };
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackInitError: " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                reportError(errorMessage);
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
                Log.e("RTC","onWebRtcAudioTrackError: " + errorMessage);
                reportError(errorMessage);
            }
        };
        return JavaAudioDeviceModule.builder(_application)
                .setUseHardwareAcousticEchoCanceler(!useBuiltInAEC)
                .setUseHardwareNoiseSuppressor(!useBuiltInNS)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }
    /**
     * enableRecordingCallback only selects a log message. enableSoftwareAudio chooses the legacy
     * module over the Java one. enableHardwareCodec chooses Default (EGL-backed) codec factories
     * over software-only ones.
     */
    private PeerConnectionFactory createPeerConnectionFactoryInternal(
            PeerConnectionFactory.Options options, boolean enableTracing, boolean enableRecordingCallback, boolean useOpenSLES,
            boolean disableBuiltInAEC, boolean disableBuiltInNS,boolean enableSoftwareAudio, boolean enableH264HighProfile, boolean enableHardwareCodec) {
        if (enableTracing) {
            // Writes the trace file to external storage; this runs only when enableTracing is
            // true, which the constructor does not pass.
            PeerConnectionFactory.startInternalTracingCapture(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "webrtc-trace.txt");
        }
        if (enableRecordingCallback) {
            if (useOpenSLES) {
                Log.e("RTC","Recording of input audio is not supported for OpenSL ES");
            } else {
                Log.e("RTC","Enable recording of microphone input audio to file");
            }
        }
        AudioDeviceModule audioDeviceModule = null;
        if (enableSoftwareAudio) {
            audioDeviceModule = createLegacyAudioDevice(useOpenSLES, disableBuiltInAEC, disableBuiltInNS);
        }else{
            audioDeviceModule = createJavaAudioDevice(useOpenSLES, disableBuiltInAEC, disableBuiltInNS);
        }

        if(options != null){
            Log.e("RTC","Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }

        VideoEncoderFactory videoEncoderFactory = null;
        VideoDecoderFactory videoDecoderFactory = null;

        // The Default factories need _rootEglBase, which is why the constructor creates it first.
        if (enableHardwareCodec == false) {
            videoEncoderFactory = new SoftwareVideoEncoderFactory();
            videoDecoderFactory = new SoftwareVideoDecoderFactory();
        }else{
            videoEncoderFactory = new DefaultVideoEncoderFactory(_rootEglBase.getEglBaseContext(), false, enableH264HighProfile);
            videoDecoderFactory = new DefaultVideoDecoderFactory(_rootEglBase.getEglBaseContext());
        }

        // Lists the supported encoders and decoders in the log for diagnostics only.
        VideoCodecInfo[] info = videoEncoderFactory.getSupportedCodecs();
        for(int i = 0;i<info.length;i++){
            Log.e("RTC","支持的编码器:"+info[i].name);
        }
        info = videoDecoderFactory.getSupportedCodecs();
        for(int i = 0;i<info.length;i++){
            Log.e("RTC","支持的解码器:"+info[i].name);
        }
        PeerConnectionFactory factory =
                PeerConnectionFactory.builder()
                        .setOptions(options)
                        .setAudioDeviceModule(audioDeviceModule)
                        .setVideoEncoderFactory(videoEncoderFactory)
                        .setVideoDecoderFactory(videoDecoderFactory)
                        .createPeerConnectionFactory();
        Log.e("RTC","Peer connection factory created.");
        // Released once the factory is built, so this method keeps no reference to the module.
        audioDeviceModule.release();
        return factory;
    }

    /**
     * A null response becomes a no-op. The ProxySDK result is logged, then posted to the main
     * thread so the caller's callback runs on the UI thread.
     */
    public void exitRoom(String roomid, ProxySDK.ResponseInterface response) {
        ProxySDK.ResponseInterface localResponse  = response;
        if(localResponse == null){
            localResponse = (c,e,b)->{};
        }
        ProxySDK.ResponseInterface finalLocalResponse = localResponse;
        ProxySDK.ExitRoom(roomid, (c,errMsg,s)->{
            Log.e("RTC","退出房间 "+roomid+errMsg);
            _handler.post(()->{finalLocalResponse.onResponse(c,errMsg,s);});
        });
    }
    /**
     * Same pattern as exitRoom: a null callback becomes a no-op, and the result is logged and
     * posted to the main thread.
     */
    public void joinRoom(String roomid, ProxySDK.ResponseInterface response){
        ProxySDK.ResponseInterface localResponse  = response;
        if(localResponse == null){
            localResponse = (c,e,b)->{};
        }
        ProxySDK.ResponseInterface finalLocalResponse = localResponse;
        ProxySDK.JoinRoom(roomid,(c,errMsg,s)->{
            Log.e("RTC","加入房间 "+roomid+errMsg);
            _handler.post(()->{finalLocalResponse.onResponse(c,errMsg,s);});
        });
    }
    /**
     * With a valid token, returns four servers: TURN over UDP and STUN for the primary, then the
     * same for the secondary. TURN uses the token as both username and credential, e.g. host "a"
     * and port 3478 give "turn:a:3478?transport=udp".
     */
    @Override
    public List<PeerConnection.IceServer> getIceServers(){
        if(!isTokenExpired()) {
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(new PeerConnection.IceServer("turn:" + _ice_primaryIP + ":" + _ice_primaryPort + "?transport=udp",_token,_token));
            iceServers.add(new PeerConnection.IceServer("stun:" + _ice_primaryIP + ":" + _ice_primaryPort));
            iceServers.add(new PeerConnection.IceServer("turn:" + _ice_secondaryIP + ":" + _ice_secondaryPort + "?transport=udp",_token,_token));
            iceServers.add(new PeerConnection.IceServer("stun:" + _ice_secondaryIP + ":" + _ice_secondaryPort));
            return iceServers;
        }else{
            // Expired: re-registers synchronously and, on success, calls itself again to build the
            // list from the fresh cache. The one-element array carries the result out of the
            // lambda; a registration error leaves null.
            Log.e("RTC","开始同步获取ICE服务器地址...");
            Object[] localVar = new Object[1];
            _registBlock.regist(false,true,s -> {
                if(s == null){
                    localVar[0] = getIceServers();
                }else localVar[0] = null;
            });
            return (List<PeerConnection.IceServer>) localVar[0];
        }
    }
}
