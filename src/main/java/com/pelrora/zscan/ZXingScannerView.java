/*
 * Shows a full-size back-camera preview with a darkened mask and a white-outlined square window,
 * and looks for QR codes only in the part of each preview frame under that window. startCamera
 * opens the camera and a decode thread, but the preview starts only once the surface exists, so
 * the two can happen in either order. Frames are pulled one at a time with one-shot callbacks. The
 * main thread works out the crop, the decode thread runs zxing, and the main thread then either
 * delivers the result or asks for the next frame. The loop runs only while the camera, a result
 * handler and the surface are all present.
 */
package com.pelrora.zscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫描控件：后置摄像头预览铺满控件，中间是方形扫描框（框外变暗）。
 * 预览帧在后台线程里截取扫描框对应的区域，用 zxing 识别二维码；识别到后在主线程回调
 * ResultHandler.handleResult，并暂停识别，直到 resumeCameraPreview。
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "ZXingScannerView";
    /**
     * Preview sizes wider than this are skipped when choosing one, which keeps each frame buffer
     * bounded.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;

    public interface ResultHandler {
        /**
         * 识别结果（主线程）
         */
        void handleResult(Result rawResult);

        /**
         * 扫描框在本控件中的位置（像素）
         */
        void previewFrameListener(Rect frame);
    }

    public interface CameraListener {
        /**
         * @param opened 摄像头是否打开成功
         */
        void onCameraOpened(boolean opened);
    }

    private final SurfaceView surfaceView;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every decode, and all decodes run on the single decode thread; its hints are set
     * once in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    private Camera camera;
    /**
     * Passed to Camera.open and read again by setupCamera for the sensor orientation; -1 until a
     * camera is found.
     */
    private int cameraId = -1;
    /**
     * Clockwise preview rotation of 0, 90, 180 or 270; it decides the aspect comparison and how
     * view coordinates map into frame coordinates.
     */
    private int displayOrientation;
    /**
     * True between surfaceCreated and surfaceDestroyed; starting the preview and requesting frames
     * both wait for it.
     */
    private boolean surfaceReady;
    /**
     * Kept so a flash choice made before the camera opens is applied by setupCamera.
     */
    private boolean flash;
    /**
     * Null until the first layout; frames that arrive before then are skipped.
     */
    private Rect framingRect;
    /**
     * Null means decoding is paused, because requestFrame then registers no callback.
     */
    private ResultHandler resultHandler;
    private CameraListener cameraListener;
    private HandlerThread decodeThread;
    /**
     * Created together with the camera and cleared by stopCamera.
     */
    private Handler decodeHandler;

    public ZXingScannerView(Context context) {
        this(context, null);
    }

    public ZXingScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskPaint.setColor(0x60000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        // Sets a 4 dp stroke in pixels, for example 12 px at density 3.
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        setWillNotDraw(false);
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setResultHandler(ResultHandler handler) {
        this.resultHandler = handler;
        // Sends the current window at once, because onSizeChanged reports it only to a handler
        // that is already set.
        if (handler != null && framingRect != null) {
            handler.previewFrameListener(new Rect(framingRect));
        }
        requestFrame();
    }

    /**
     * 识别到结果后继续识别
     */
    public void resumeCameraPreview(ResultHandler handler) {
        this.resultHandler = handler;
        // The handler is cleared when a result is delivered, so setting it again lets requestFrame
        // ask for frames.
        requestFrame();
    }

    /**
     * 打开后置摄像头开始预览；打不开时通过 CameraListener 回调 false
     */
    public void startCamera() {
        // Calling this while the camera is open does nothing, so no second decode thread is
        // created.
        if (camera != null) {
            return;
        }
        try {
            cameraId = findBackCamera();
            camera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            camera = null;
        }
        // Both cases report false: no camera at all, and Camera.open throwing because the camera
        // is busy or access is refused.
        if (camera == null) {
            if (cameraListener != null) {
                cameraListener.onCameraOpened(false);
            }
            return;
        }
        decodeThread = new HandlerThread("ZXingDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // The view may not have a size yet, so no preview size is chosen here; surfaceCreated runs
        // this again.
        setupCamera();
        if (cameraListener != null) {
            cameraListener.onCameraOpened(true);
        }
        // Otherwise surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frame reaches onPreviewFrame.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            // quit drops decode jobs still queued; a job that is already running posts to the main
            // thread, where the null-camera check drops it.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /**
     * 开关闪光灯（手电筒模式）；摄像头未打开时在打开后生效
     */
    public void setFlash(boolean on) {
        flash = on;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * 后置摄像头的编号；没有后置时用第一个摄像头，一个都没有时为 -1
     */
    private static int findBackCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            // The first back-facing camera wins. For example, with a front camera at 0 and a back
            // camera at 1, the result is 1.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void setupCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Example: sensor 90 with display 0 gives 90, and sensor 90 with display 270 gives
        // (90-270+360)%360 = 180.
        displayOrientation = (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        // With no size chosen, the camera keeps its current preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // This only turns the torch on; a false flag leaves the flash mode as it is.
        if (flash) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(parameters);
    }

    /**
     * 选宽高比最接近控件（按显示方向）的预览尺寸，宽高比相同时选大的
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // Returns null before layout, which also avoids dividing by zero.
        if (sizes == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        boolean rotated = displayOrientation % 180 != 0;
        // Preview sizes are in sensor orientation, so at 90 or 270 the view's height over width is
        // compared; a 1080x1920 view gives about 1.78.
        float viewRatio = rotated ? getHeight() / (float) getWidth() : getWidth() / (float) getHeight();
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            if (s.width > MAX_PREVIEW_WIDTH) {
                continue;
            }
            float diff = Math.abs(s.width / (float) s.height - viewRatio);
            // A size wins only if its ratio is more than 0.01 closer, or within 0.01 and larger in
            // area. For a ratio of 1.78, 1920x1080 beats 1280x720, and 2560x1440 is never
            // considered.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay failed", e);
            // If the holder cannot be attached, no preview runs and no frame is requested.
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        // A paused handler, a closed camera or a missing surface each stop the decode loop here,
        // without needing a separate flag.
        if (camera != null && resultHandler != null && surfaceReady) {
            // A one-shot callback delivers one frame, so at most one frame is decoded at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            // 控件尺寸此时已确定，按它重新选预览尺寸
            setupCamera();
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // The camera stays open; surfaceCreated sets it up again and restarts the preview.
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive after stopCamera are dropped.
        if (camera == null || decodeHandler == null) {
            return;
        }
        if (framingRect == null) {
            // 还没布局，等下一帧
            requestFrame();
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int pw = size.width;
        final int ph = size.height;
        // The crop is computed here on the main thread because it reads the view size and
        // framingRect.
        final Rect crop = frameToPreview(pw, ph);
        // The result comes back through mainHandler, so checking the camera and calling the
        // handler happen on the main thread.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, pw, ph, crop);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the camera was stopped while decoding, the result is dropped and no
                        // new frame is requested.
                        if (camera == null) {
                            return;
                        }
                        if (result != null && resultHandler != null) {
                            // 识别到后暂停，等 resumeCameraPreview
                            ResultHandler handler = resultHandler;
                            // The handler is cleared before the call, so the handler can call
                            // resumeCameraPreview inside handleResult and have it take effect.
                            resultHandler = null;
                            handler.handleResult(result);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int pw, int ph, Rect crop) {
        // Only the luminance plane at the start of the frame buffer is read, limited to the crop;
        // false means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, pw, ph,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame with no code is the normal case and gives null.
            return null;
        } finally {
            // reset clears the state decodeWithState keeps, so nothing carries over into the next
            // frame.
            reader.reset();
        }
    }

    /**
     * 把扫描框（控件坐标）换算到预览帧（摄像头传感器方向）中的区域
     */
    private Rect frameToPreview(int pw, int ph) {
        boolean rotated = displayOrientation % 180 != 0;
        float dispW = rotated ? ph : pw;
        float dispH = rotated ? pw : ph;
        float sx = dispW / getWidth();
        float sy = dispH / getHeight();
        // Example: a 1080x1920 view with a 1920x1080 frame at 90 gives scale 1, and the window
        // corners (202,622) and (877,1297) map to (622,878) and (1297,203).
        int[] a = toSensor(framingRect.left * sx, framingRect.top * sy, pw, ph);
        int[] b = toSensor(framingRect.right * sx, framingRect.bottom * sy, pw, ph);
        // Rotation can swap the order of the corners, so min and max rebuild the rectangle. The
        // example gives (622,203)-(1297,878), a 675-pixel square.
        Rect r = new Rect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
        // A window outside the frame, or one that is empty, falls back to decoding the whole
        // frame.
        if (!r.intersect(0, 0, pw, ph) || r.isEmpty()) {
            r.set(0, 0, pw, ph);
        }
        return r;
    }

    private int[] toSensor(float dx, float dy, int pw, int ph) {
        // Undoes setDisplayOrientation. At 90, for example, the display x becomes the frame's y
        // counted back from ph.
        switch (displayOrientation) {
            case 90:
                return new int[]{(int) dy, (int) (ph - dx)};
            case 180:
                return new int[]{(int) (pw - dx), (int) (ph - dy)};
            case 270:
                return new int[]{(int) (pw - dy), (int) dx};
            default:
                return new int[]{(int) dx, (int) dy};
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 方形扫描框，边长为短边的 5/8，居中
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
        if (resultHandler != null) {
            resultHandler.previewFrameListener(new Rect(framingRect));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, including the preview surface, are drawn first, so the mask and outline lie on
        // top.
        super.dispatchDraw(canvas);
        if (framingRect == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        Rect f = framingRect;
        // Four non-overlapping bands cover everything outside the window: full-width strips above
        // and below it, and side strips between its top and bottom.
        canvas.drawRect(0, 0, w, f.top, maskPaint);
        canvas.drawRect(0, f.top, f.left, f.bottom, maskPaint);
        canvas.drawRect(f.right, f.top, w, f.bottom, maskPaint);
        canvas.drawRect(0, f.bottom, w, h, maskPaint);
        canvas.drawRect(f, framePaint);
    }
}
