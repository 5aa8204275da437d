/*
 * Stand-in for the vendor's P2P camera SDK (a device), written from the app's callers.
 * Camera: one camera reached over a session and its channels. There is no network or
 * audio here. connect() and start() report the session and the channel as connected (state 2,
 * the code the app's handlers take as "connected") to the registered listeners. A device can be
 * out of reach: connect() to it opens no session and reports the connection failed (state 8),
 * and a session open to it drops, reported as timed out (state 6). sendIOCtrl()
 * keeps every command the app sends, in order. A camera's reply reaches the app only through
 * receiveIOCtrlData on the registered listeners, brought by deliverIOCtrlData() with bytes a
 * test or run has built.
 * Video: once startShow() runs on a channel, the listeners get receiveFrameData for that
 * channel with a plain 1280x720 frame of one colour every 200 ms of the main looper's clock while
 * the channel is connected, until stopShow(), and receiveFrameInfo once a second (frames, and the bit rate of
 * the frames as handed). Snapshot() returns a copy of the last frame. startRecording() creates
 * the file at the path given and keeps it open while frames arrive (the duration counts them;
 * nothing is encoded into it); stopRecording() closes it.
 *
 * For tests and runs:
 *   Camera.getAllSentIOCtrls()   every command sent by any camera, in order (Camera.SentIOCtrl:
 *                                camera, channel, type, data)
 *   camera.getSentIOCtrls()      the commands sent by this camera, in order
 *   Camera.clearSentIOCtrls()    forgets the commands sent so far
 *   camera.deliverIOCtrlData(channel, type, data)   hands a reply to the registered listeners
 *   camera.deliverTimelineData(channel, data)       hands timeline data to the timeline listeners
 *   Camera.setReachable(uid, reachable)   whether the device with this UID can be reached (all
 *                                can at first; a run names the unreachable ones with
 *                                -Dcamera.unreachable=UID,UID)
 *   Camera.setDeviceFirmware(uid, version)   the firmware the device with this UID runs, which the
 *                                SDK reports (getFirmvareVersion) once a session to it is open
 *   camera.setStreamState(battery, signal, network) what the device reports inside its stream
 *   camera.setStreamRecording(state)                 its recording (or cruise) state there
 *   camera.isListening(channel), isSpeaking(channel) whether the app started the sound each way
 *   camera.setStreamTime(tag, time)  what the stream carries: live (tag 0, frames stamped with the
 *                                device's now) or the card's recording (tag 2, stamped from time on)
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.decoder.VideoDecode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Camera {

	private static final String TAG = "Camera";

	/** Connection state the app's handlers read as "connected" (msg.what 2). */
	private static final int CONNECTION_STATE_CONNECTED = 2;
	/** The state of an open session whose device no longer answers. */
	private static final int CONNECTION_STATE_TIMEOUT = 6;
	/** The state of a connect that reached no device. */
	private static final int CONNECTION_STATE_CONNECT_FAILED = 8;
	/** Session mode the app shows as "LAN"; the stand-in's sessions stay on this machine. */
	private static final int SESSION_MODE_LAN = 2;

	/** One command as the app sent it. */
	public static final class SentIOCtrl {
		public final Camera camera;
		public final int channel;
		public final int type;
		public final byte[] data;

		SentIOCtrl(Camera camera, int channel, int type, byte[] data) {
			this.camera = camera;
			this.channel = channel;
			this.type = type;
			this.data = data;
		}

		@Override
		public String toString() {
			return "SentIOCtrl{channel=" + channel + ", type=" + type + ", length=" + data.length + "}";
		}
	}

	private static final List<SentIOCtrl> sSentIOCtrls = Collections.synchronizedList(new ArrayList<SentIOCtrl>());
	private static final AtomicInteger sNextSessionId = new AtomicInteger(0);
	/** Session ids of the sessions now open, for IOTCAPIs.IOTC_Session_Check. */
	static final Set<Integer> sOpenSessions = Collections.synchronizedSet(new HashSet<Integer>());
	/** The cameras with an open session, and the UIDs of the devices out of reach. */
	private static final Set<Camera> sConnected = Collections.synchronizedSet(new HashSet<Camera>());
	private static final Set<String> sUnreachable = Collections.synchronizedSet(new HashSet<String>());

	static {
		for (String uid : System.getProperty("camera.unreachable", "").split(",")) {
			if (!uid.isEmpty()) {
				sUnreachable.add(uid);
			}
		}
	}

	private static volatile boolean sUseMediaCodec;
	private static final Map<String, Integer> sDeviceFirmware = new ConcurrentHashMap<String, Integer>();

	public boolean mEnableDither;

	private final List<IRegisterIOTCListener> mIOTCListeners = new CopyOnWriteArrayList<IRegisterIOTCListener>();
	private final List<ITimeLineListener> mTimelineListeners = new CopyOnWriteArrayList<ITimeLineListener>();
	private final Set<Integer> mStartedChannels = Collections.synchronizedSet(new HashSet<Integer>());

	private volatile String mDevUID;
	private volatile int mSID = -1;
	private volatile int mLastAvIndex = -1;
	private volatile int mTimeZoneId;
	private volatile String mCameraType;
	private volatile boolean mIsPanoramicDevice;
	private volatile VideoDecode mMediaCodec;

	public Camera() {
	}

	// ---- session and channels ----

	/** Opens the session to the device with this UID and reports it connected, or the connect failed when it is out of reach. */
	public void connect(String uid) {
		mDevUID = uid;
		int state = CONNECTION_STATE_CONNECT_FAILED;
		if (!sUnreachable.contains(uid)) {
			state = CONNECTION_STATE_CONNECTED;
			if (mSID < 0) {
				mSID = sNextSessionId.incrementAndGet();
				sOpenSessions.add(mSID);
				sConnected.add(this);
			}
		}
		Log.i(TAG, "connect uid:" + uid + " sid:" + mSID);
		for (IRegisterIOTCListener listener : mIOTCListeners) {
			listener.receiveSessionInfo(this, state);
		}
	}

	/** Closes the session and with it every channel. */
	public void disconnect() {
		closeSession();
		Log.i(TAG, "disconnect uid:" + mDevUID);
	}

	private void closeSession() {
		if (mSID >= 0) {
			sOpenSessions.remove(mSID);
		}
		mSID = -1;
		mStartedChannels.clear();
		sConnected.remove(this);
	}

	/**
	 * For tests and runs: whether the device with this UID can be reached. Each session open to a
	 * device put out of reach drops and its listeners hear that it timed out.
	 */
	public static void setReachable(String uid, boolean reachable) {
		if (reachable) {
			sUnreachable.remove(uid);
			return;
		}
		sUnreachable.add(uid);
		List<Camera> connected;
		synchronized (sConnected) {
			connected = new ArrayList<Camera>(sConnected);
		}
		for (Camera camera : connected) {
			if (uid.equals(camera.mDevUID)) {
				camera.closeSession();
				for (IRegisterIOTCListener listener : camera.mIOTCListeners) {
					listener.receiveSessionInfo(camera, CONNECTION_STATE_TIMEOUT);
				}
			}
		}
	}

	/**
	 * Starts a channel of the open session and reports it connected. Without an open session
	 * nothing starts and nothing is reported.
	 */
	public void start(int avChannel, String viewAccount, String viewPassword) {
		if (mSID < 0) {
			Log.i(TAG, "start channel " + avChannel + " without a session");
			return;
		}
		mStartedChannels.add(avChannel);
		mLastAvIndex = avChannel;
		for (IRegisterIOTCListener listener : mIOTCListeners) {
			listener.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTED);
		}
	}

	public void stop(int avChannel) {
		mStartedChannels.remove(avChannel);
	}

	public boolean isSessionConnected() {
		return mSID >= 0;
	}

	public boolean isChannelConnected(int avChannel) {
		return mSID >= 0 && mStartedChannels.contains(avChannel);
	}

	/** Id of the open session, or -1. */
	public int getMSID() {
		return mSID;
	}

	/** Index of the channel started last, or -1 when none was started. */
	public int gettempAvIndex() {
		return mLastAvIndex;
	}

	/** -1 with no session; otherwise the LAN mode. */
	public int getSessionMode() {
		return mSID >= 0 ? SESSION_MODE_LAN : -1;
	}

	/** Capability bits of a channel; a set bit marks a feature as missing. This device has them all. */
	public long getChannelServiceType(int avChannel) {
		return 0L;
	}

	// ---- listeners ----

	public void registerIOTCListener(IRegisterIOTCListener listener) {
		if (listener != null && !mIOTCListeners.contains(listener)) {
			mIOTCListeners.add(listener);
		}
	}

	public void unregisterIOTCListener(IRegisterIOTCListener listener) {
		mIOTCListeners.remove(listener);
	}

	public void registerTimelineListener(ITimeLineListener listener) {
		if (listener != null && !mTimelineListeners.contains(listener)) {
			mTimelineListeners.add(listener);
		}
	}

	public void unregisterTimelineListener(ITimeLineListener listener) {
		mTimelineListeners.remove(listener);
	}

	// ---- commands ----

	/** Keeps the command (channel, type, a copy of the payload) in the sent list. */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		byte[] copy = data == null ? new byte[0] : data.clone();
		sSentIOCtrls.add(new SentIOCtrl(this, avChannel, type, copy));
		Log.i(TAG, "sendIOCtrl uid:" + mDevUID + " channel:" + avChannel + " type:" + type + " length:" + copy.length);
	}

	/** Every command sent by any camera so far, oldest first. */
	public static List<SentIOCtrl> getAllSentIOCtrls() {
		synchronized (sSentIOCtrls) {
			return new ArrayList<SentIOCtrl>(sSentIOCtrls);
		}
	}

	/** The commands this camera sent so far, oldest first. */
	public List<SentIOCtrl> getSentIOCtrls() {
		List<SentIOCtrl> mine = new ArrayList<SentIOCtrl>();
		for (SentIOCtrl sent : getAllSentIOCtrls()) {
			if (sent.camera == this) {
				mine.add(sent);
			}
		}
		return mine;
	}

	public static void clearSentIOCtrls() {
		sSentIOCtrls.clear();
	}

	/** The SDK's global start and end: nothing to set up without the native library. */
	public static int init() {
		return 0;
	}

	public static int uninit() {
		return 0;
	}

	/** A reply from the device: handed to every registered listener, on the calling thread. */
	public void deliverIOCtrlData(int avChannel, int type, byte[] data) {
		for (IRegisterIOTCListener listener : mIOTCListeners) {
			listener.receiveIOCtrlData(this, avChannel, type, data);
		}
	}

	/** Timeline data from the device: handed to every timeline listener, on the calling thread. */
	public void deliverTimelineData(int avChannel, byte[] data) {
		for (ITimeLineListener listener : mTimelineListeners) {
			listener.receiveTimelineData(this, avChannel, data);
		}
	}

	// The timeline and thumbnails arrive only through deliverTimelineData; no stream is fetched here.
	public void startGetTimelineData(int avChannel) {
	}

	public void stopGetTimelineData(int avChannel) {
	}

	public void startDownLoadThumbnailFromStream(int avChannel, String path) {
	}

	public void stopDownLoadThumbnailFromStream(int avChannel) {
	}

	public void stopDownLoadRecord(int avChannel) {
	}

	// ---- video and audio: a plain solid frame while a show runs; no sound ----

	/** A new frame every 200 ms (5 frames a second) while a show runs. */
	private static final int FRAME_INTERVAL_MS = 200;
	/** The plain frame's colour, a blue grey that tells a picture from the black background. */
	private static final int FRAME_COLOR = 0xFF4A7A96;

	private final Handler mFrameHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Runnable> mShows = new HashMap<Integer, Runnable>();
	private final Set<Integer> mListeningChannels = Collections.synchronizedSet(new HashSet<Integer>());
	private final Set<Integer> mSpeakingChannels = Collections.synchronizedSet(new HashSet<Integer>());
	/** The stream's size: the HD picture (1280x720) the app's quality check knows. */
	private final int mStreamWidth = 1280;
	private final int mStreamHeight = 720;
	private volatile Bitmap mLastFrame;
	private volatile int mLastFrameChannel = -1;
	private volatile int mFrameCount;
	private volatile FileOutputStream mRecordFile;
	private volatile long mRecordFirstFrame = -1;
	private volatile long mRecordLastFrame = -1;
	private volatile int mBatteryLevel;
	private volatile int mSignalStrength;
	private volatile int mNetworkType;
	/** The stream's tag (0 live) and the time the frame last handed carries (getRecordTime). */
	private volatile int mStreamTag;
	private volatile long mStreamTime;
	private volatile long mRecordTime;
	private volatile int mRecording;

	/** Starts handing this channel's listeners a frame, and once a second the stream's figures. */
	public void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode) {
		synchronized (mShows) {
			if (mShows.containsKey(avChannel)) {
				return;
			}
			Runnable show = new FramePump(avChannel);
			mShows.put(avChannel, show);
			mFrameHandler.post(show);
		}
	}

	public void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean playback) {
		startShow(avChannel, avNoClearBuf, runSoftwareDecode);
	}

	public void stopShow(int avChannel) {
		synchronized (mShows) {
			Runnable show = mShows.remove(avChannel);
			if (show != null) {
				mFrameHandler.removeCallbacks(show);
			}
		}
	}

	/** One show: while the channel is connected, a frame each interval, and the figures of each second. */
	private final class FramePump implements Runnable {
		private final int mChannel;
		private long mSecondStart = -1;
		private int mSecondFrames;
		private long mSecondBytes;

		FramePump(int channel) {
			mChannel = channel;
		}

		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			if (isChannelConnected(mChannel)) {
				Bitmap frame = mLastFrame;
				if (frame == null || frame.getWidth() != mStreamWidth || frame.getHeight() != mStreamHeight) {
					frame = Bitmap.createBitmap(mStreamWidth, mStreamHeight, Bitmap.Config.ARGB_8888);
					frame.eraseColor(FRAME_COLOR);
				}
				mLastFrame = frame;
				mLastFrameChannel = mChannel;
				if (mStreamTag == 0 || mStreamTag == 4) {
					mRecordTime = System.currentTimeMillis();
				} else {
					mRecordTime = mStreamTime;
					mStreamTime += FRAME_INTERVAL_MS;
				}
				mFrameCount++;
				if (mRecordFile != null) {
					if (mRecordFirstFrame < 0) {
						mRecordFirstFrame = now;
					}
					mRecordLastFrame = now;
				}
				if (mSecondStart < 0) {
					mSecondStart = now;
				} else if (now - mSecondStart >= 1000) {
					// the second's figures: its frames, and their bit rate in kbit/s as handed (no encoding)
					long bitRate = mSecondBytes * 8 / 1000;
					for (IRegisterIOTCListener listener : mIOTCListeners) {
						listener.receiveFrameInfo(Camera.this, mChannel, bitRate, mSecondFrames, 1, mFrameCount - 1, 0);
					}
					mSecondStart = now;
					mSecondFrames = 0;
					mSecondBytes = 0;
				}
				mSecondFrames++;
				mSecondBytes += frame.getByteCount();
				for (IRegisterIOTCListener listener : mIOTCListeners) {
					listener.receiveFrameData(Camera.this, mChannel, frame);
				}
			}
			synchronized (mShows) {
				if (mShows.get(mChannel) == this) {
					mFrameHandler.postAtTime(this, now + FRAME_INTERVAL_MS);
				}
			}
		}
	}

	public void startListening(int avChannel) {
		mListeningChannels.add(avChannel);
	}

	public void stopListening(int avChannel) {
		mListeningChannels.remove(avChannel);
	}

	public void startSpeaking(int avChannel) {
		mSpeakingChannels.add(avChannel);
	}

	public void stopSpeaking(int avChannel) {
		mSpeakingChannels.remove(avChannel);
	}

	/** For tests and runs: whether the app has the camera's sound (startListening) on this channel. */
	public boolean isListening(int avChannel) {
		return mListeningChannels.contains(avChannel);
	}

	/** For tests and runs: whether the app sends the phone's sound (startSpeaking) on this channel. */
	public boolean isSpeaking(int avChannel) {
		return mSpeakingChannels.contains(avChannel);
	}

	/** For tests and runs: what the device reports inside its stream (battery, Wi-Fi signal in dBm, network type 1 = Wi-Fi). */
	public void setStreamState(int batteryLevel, int signalStrength, int networkType) {
		mBatteryLevel = batteryLevel;
		mSignalStrength = signalStrength;
		mNetworkType = networkType;
	}

	/**
	 * For tests and runs: what the device's stream carries from the next frame on: tag 0 live (4 live
	 * without a card), each frame stamped with the device's now; any other tag (2: the card's
	 * recording) stamped from time (ms) on, as the recording runs.
	 */
	public void setStreamTime(int tag, long time) {
		mStreamTag = tag;
		mStreamTime = time;
	}

	/** For tests and runs: the recording (for some devices the cruise) state the device reports inside its stream. */
	public void setStreamRecording(int recording) {
		mRecording = recording;
	}

	public void setDropframes(boolean drop) {
	}

	public void setLiving(boolean living) {
	}

	/** A copy of the last frame handed on this channel, or null before the first one. */
	public Bitmap Snapshot(int avChannel) {
		Bitmap frame = mLastFrame;
		return frame != null && mLastFrameChannel == avChannel ? frame.copy(Bitmap.Config.ARGB_8888, false) : null;
	}

	/** Creates the file at path and keeps it open while frames arrive (nothing is encoded into it): 0, or -1 when it can't be created. */
	public int startRecording(String path, int width, int height) {
		stopRecording();
		try {
			mRecordFile = new FileOutputStream(path);
		} catch (IOException e) {
			Log.i(TAG, "startRecording " + path + ": " + e);
			return -1;
		}
		mRecordFirstFrame = -1;
		mRecordLastFrame = -1;
		return 0;
	}

	public int startRecording(String path, int width, int height, int audioFormat) {
		return startRecording(path, width, height);
	}

	/** Closes the file of the recording. */
	public void stopRecording() {
		FileOutputStream file = mRecordFile;
		mRecordFile = null;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				Log.i(TAG, "stopRecording: " + e);
			}
		}
	}

	/** Milliseconds between the first and the last frame of the recording. */
	public int getLocalRecordSeconds() {
		return mRecordFile != null && mRecordFirstFrame >= 0 ? (int) (mRecordLastFrame - mRecordFirstFrame) : 0;
	}

	/** Whether a frame has reached the recording (its duration counts from there). */
	public boolean isCheckIFrame() {
		return mRecordFile != null && mRecordFirstFrame >= 0;
	}

	// Values the device reports inside the video stream: 0, or what setStreamState and setStreamTime gave.

	public long getRecordTime() {
		return mRecordTime;
	}

	public int getStreamTag() {
		return mStreamTag;
	}

	public int getSignalStrength() {
		return mSignalStrength;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public int getNetworkType() {
		return mNetworkType;
	}

	public int getPlatformId() {
		return 0;
	}

	public int getRecording() {
		return mRecording;
	}

	public int getIsAlarming() {
		return 0;
	}

	public int getDeviceRecordStatus() {
		return 0;
	}

	public int getDispFrmPreSec() {
		return 0;
	}

	public int getRecvFrmPreSec() {
		return 0;
	}

	public int getVideoFrameCount(int avChannel) {
		return 0;
	}

	/** The firmware version the device reports when its session opens; 0 without a session or when unknown. */
	public int getFirmvareVersion() {
		Integer version = mSID >= 0 && mDevUID != null ? sDeviceFirmware.get(mDevUID) : null;
		return version == null ? 0 : version;
	}

	/** For tests and runs: the firmware version (three bytes, x.y.z) of the device with this UID. */
	public static void setDeviceFirmware(String uid, int version) {
		sDeviceFirmware.put(uid, version);
	}

	// ---- settings the app keeps on the camera ----

	public int getTimeZoneId() {
		return mTimeZoneId;
	}

	public void setTimeZoneId(int timeZoneId) {
		mTimeZoneId = timeZoneId;
	}

	public String getCameraType() {
		return mCameraType;
	}

	public void setCameraType(String cameraType) {
		mCameraType = cameraType;
	}

	public boolean isPanoramicDevice() {
		return mIsPanoramicDevice;
	}

	public void setIsPanoramicDevice(boolean isPanoramicDevice) {
		mIsPanoramicDevice = isPanoramicDevice;
	}

	/** Whether the hardware decoder is used; one setting for all cameras. */
	public static boolean isUseMediaCodec() {
		return sUseMediaCodec;
	}

	public void setIsUseMediaCodec(boolean useMediaCodec) {
		sUseMediaCodec = useMediaCodec;
	}

	public VideoDecode getMediaCodec() {
		return mMediaCodec;
	}

	public void setMediaCodec(VideoDecode mediaCodec) {
		mMediaCodec = mediaCodec;
	}
}
