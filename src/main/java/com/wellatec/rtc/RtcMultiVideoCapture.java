/*
 * Owns the single video source for the RTC session, either a device camera or screen capture,
 * chosen by startCapture. startCapture first tears down any previous source. It then creates the
 * capturer and gives it a new SurfaceTextureHelper bound to RtcManager's EGL context, and frames
 * go to RtcManager's capturer observer. The two fields are set together by startCapture and
 * cleared together by stopCapture. switchCamera and getCaptureType only inspect the current
 * capturer.
 */
package com.wellatec.rtc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.Log;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

public class RtcMultiVideoCapture {
    private VideoCapturer _videoCapturer;
    private SurfaceTextureHelper _surfaceTextureHelper;

    /**
     * Camera callbacks only log and do not change any capture state.
     */
    private CameraVideoCapturer.CameraEventsHandler _cameraEventsHandler = new CameraVideoCapturer.CameraEventsHandler() {
        @Override
        public void onCameraError(String s) {
            Log.e("RTC","onCameraError " + s);
        }

        @Override
        public void onCameraDisconnected() {
            Log.e("RTC","onCameraDisconnected ");
        }

        @Override
        public void onCameraFreezed(String s) {
            Log.e("RTC","onCameraFreezed " + s);
        }

        @Override
        public void onCameraOpening(String s) {
            Log.e("RTC","onCameraOpening " + s);
        }

        @Override
        public void onFirstFrameAvailable() {
            Log.e("RTC","onFirstFrameAvailable ");
        }

        @Override
        public void onCameraClosed() {
            Log.e("RTC","onCameraClosed ");
        }
    };

    /**
     * Runs when the screen projection stops. It only logs, so _videoCapturer stays set until
     * stopCapture is called.
     */
    private MediaProjection.Callback _screenCaptureEventHandler = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            Log.e("RTC", "Screen Capture onStop!");
        }
    };

    /**
     * Uses Camera2 when the platform supports it, otherwise Camera1, and returns a capturer for
     * the first device whose facing matches backFacing. If no device matches, it falls back to
     * device 0. For example, devices ["0" back, "1" back] with backFacing false leave find at -1
     * and open "0". It throws IllegalStateException when no device is listed.
     */
    private CameraVideoCapturer getCamera(boolean backFacing, CameraVideoCapturer.CameraEventsHandler cameraEventsHandler){
        CameraEnumerator enumerator = null;
        if(Camera2Enumerator.isSupported(RtcManager.getInstance().getApplication())){
            enumerator = new Camera2Enumerator(RtcManager.getInstance().getApplication());
        }else{
            enumerator = new Camera1Enumerator();
        }

        String[] deviceNames = enumerator.getDeviceNames();
        if(deviceNames == null || deviceNames.length == 0){
            throw  new IllegalStateException("枚举摄像头失败");
        }
        int find = -1;
        for(int i=0; i<deviceNames.length; i++){
            if(backFacing == enumerator.isBackFacing(deviceNames[i])){
                find = i;
                break;
            }
        }
        if(find == -1){
            return enumerator.createCapturer(deviceNames[0],cameraEventsHandler);
        }else{
            return enumerator.createCapturer(deviceNames[find],cameraEventsHandler);
        }

    }

    /**
     * Does nothing when nothing is running. An interrupted stop is printed and disposal still goes
     * ahead, and the capturer is released before the helper it was initialized with.
     */
    public void stopCapture(){
        if(_videoCapturer != null){
            try{
                _videoCapturer.stopCapture();
            }catch (InterruptedException e){
                e.printStackTrace();
            }
            _videoCapturer.dispose();
            _videoCapturer = null;
        }
        if(_surfaceTextureHelper != null){
            _surfaceTextureHelper.dispose();
            _surfaceTextureHelper = null;
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    public void startCapture(int width, int height, int fps, Intent intent){
        // Clears any earlier capturer and helper, so each start owns a fresh pair.
        stopCapture();
        if(intent != null){
            _videoCapturer = new ScreenCapturerAndroid(intent, _screenCaptureEventHandler);
        }else{
            _videoCapturer = getCamera(false,_cameraEventsHandler); //前置
        }
        _surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", RtcManager.getInstance().getEglContex());
        _videoCapturer.initialize(_surfaceTextureHelper, RtcManager.getInstance().getApplication(),RtcManager.getInstance().getCapturerObserver());
        _videoCapturer.startCapture(width,height,fps);
    }

    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler){
        // Replacing a null handler with a no-op lets the error paths below call it without null
        // checks.
        if(handler == null){
           handler = new CameraVideoCapturer.CameraSwitchHandler() {
               @Override
               public void onCameraSwitchDone(boolean b) {

               }

               @Override
               public void onCameraSwitchError(String s) {

               }
           };
        }
        if(_videoCapturer == null){
            handler.onCameraSwitchError("尚未开启摄像头");
            return;
        }
        // A screen capturer cannot switch cameras, so it reports the same error as having no
        // capturer.
        if(_videoCapturer instanceof CameraVideoCapturer){
            ((CameraVideoCapturer)_videoCapturer).switchCamera(handler);
        }else {
            handler.onCameraSwitchError("尚未开启摄像头");
        }
    }

    /**
     * Returns 0 for a camera, 1 for screen capture, and -1 when nothing is capturing or the
     * capturer is some other kind.
     */
    public int getCaptureType(){
        if(_videoCapturer == null)
            return -1;
        if(_videoCapturer instanceof CameraVideoCapturer)
            return 0;
        if(_videoCapturer instanceof ScreenCapturerAndroid)
            return 1;
        return -1;
    }
}
