/*
 * Plays back one alarm clip stored on a camera and shows its progress; the user can pause, toggle
 * sound, save a local MP4, delete the event or jump to live view. User actions send playback
 * requests through sendIOCtrl. The camera callbacks receiveIOCtrlData, receiveFrameInfo and
 * receiveFrameData turn their results into messages for MyHandler, which drives mMediaState
 * through STOPPED, OPENING, PLAYING and PAUSED and updates both the portrait and landscape control
 * sets. Progress is measured on the camera's record clock between startProgressTime and
 * stopProgressTime, which are anchored on the first frame info after each start. Delayed runnables
 * guard the connect, delete and recording steps, and every exit goes through stopPlayBack so the
 * stream, audio, monitor and listener are released.
 */
package com.pelrora.main_function.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.WaveLoadingView;
import com.pelrora.view.gif.GifView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for every button and as the IOTC listener that initData registers
 * and stopPlayBack unregisters.
 */
public class PlayBackActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener {
	public static final String TAG = "PlayBackActivity";

	/**
	 * Both codes arrive in the command field of the playback response, next to the AVIOCTRLDEFs
	 * command values, and each one makes the handler call quit().
	 */
	public static final int AVIOCTRL_RECORD_FILE_NOT_EXIST = 19;
	public static final int AVIOCTRL_RECORD_PLAY_NOSDCARD = 17;

	private LinearLayout ll_controller, ll_controller_land;
	private LinearLayout ll_timer;

	private GifView iv_gif_backplay;

	/**
	 * Both are "00:00"; time2String also returns SEEKBAR_STOP_TIME for a negative time.
	 */
	public static final String SEEKBAR_START_TIME = "00:00";
	public static final String SEEKBAR_STOP_TIME = "00:00";

	private Window mWindow;
	/**
	 * Uses the same what-space as the IOCTRL types forwarded by receiveIOCtrlData, so it must stay
	 * different from 2356, 2372 and the self-posted 66.
	 */
	private static final int STS_CHANGE_CHANNEL_STREAMINFO = 99;

	/**
	 * iv_defgault is the still image laid over the monitor until the stream reports tag 2 or a
	 * playback is resumed after onPause.
	 */
	private ImageView iv_left, iv_delete, iv_voice, iv_record, iv_defgault;
	private TextView title_name, title_state;
	private RelativeLayout title;
	private ImageView iv_play, iv_play_land;
	private ImageView iv_rotation, iv_rotation_land;
	private ImageView iv_golive;

	private ImageView iv_tip_saveto_ablum;
	private LinearLayout ll_tip_ablum;
	private TextView tv_enter_ablum, tv_type_tip;
	private TextView tv_Countdown;

	private TextView play_time, play_time_land;
	private TextView all_time, all_time_land;
	private SeekBar seekBar, seekBar_land;
	private RelativeLayout seekbar_parent;
	private RelativeLayout seekbar_parent_land;

	private RelativeLayout ll_loading;

	private String mDevUID, mDevUUID;
	private int mCameraChannel, mEvtType;
	/**
	 * Width and height come from receiveFrameData, FPS and BPS from receiveFrameInfo. All four
	 * must be positive before the loading overlay is hidden, and width and height also size the
	 * file passed to startRecording.
	 */
	private long mVideoBPS;
	private int mVideoWidth, mVideoHeight, mVideoFPS;

	private String live_play_time;

	/**
	 * mEvtTime names the clip in every play, pause and stop request and is formatted into
	 * playbackTime; mEvtTime2 supplies the 8 date bytes of the delete request.
	 */
	private AVIOCTRLDEFs.STimeDay mEvtTime2;
	private AVIOCTRLDEFs.STimeDay mEvtTime;

	/**
	 * seekBarMax is in seconds. ALARM_RECORD_TIME starts at 15 and is replaced by the first
	 * positive clip length from the camera. Because it is static, that value carries into later
	 * instances in the same process, and their seekBarMax is initialised from it.
	 */
	private int alert_type, seekBarMax = ALARM_RECORD_TIME;
	public static int ALARM_RECORD_TIME = 15;

	/**
	 * Shared camera object found by UID in initData. It stays null when no camera matches, and
	 * then the play and delete actions send nothing.
	 */
	private MyCamera mCamera = null;

	/**
	 * isBackAct is set once the screen is leaving; it stops end-of-playback cleanup and the pause
	 * request in onPause. isFromLive keeps the camera's show running in stopPlayBack, and
	 * isGoLiving selects the stopPlayBack path used when handing over to live view.
	 */
	private boolean isBackAct = false;
	private boolean isFromLive, isGoLiving = false;

	private String thumbnailUrl, photo_url;
	private String playbackTime;
	private String dev_name, alarmTime, alarmLen;

	private DisplayImageOptions option;

	/**
	 * Holds the activity only weakly, so delayed messages such as the 66 re-check do not keep a
	 * finished screen alive. The handler is built while the activity is constructed on the main
	 * thread, so every case below runs on the UI thread.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PlayBackActivity> reference;

		public MyHandler(PlayBackActivity act) {
			this.reference = new WeakReference<PlayBackActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			PlayBackActivity enclosingClass = this.reference.get();
			if (enclosingClass == null) {
				return;
			}
			// quit() sets isExit, so messages already queued before teardown are dropped here.
			if (enclosingClass.isExit) {
				return;
			}
			final Intent intent;
			Bundle bundle = msg.getData();
			// Only IOCTRL messages carry "data"; for 66 and the stream-info message it is null.
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
			case 2356: // IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP
				OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP");
				// Duplicate delete responses are ignored. The first one cancels the delete
				// timeout, returns MESSAGE_DELETE_SUCCESS (33) with delete_position set to
				// mPosition, stops playback and finishes.
				if (enclosingClass.isMessageDeleteSuccess) {
					break;
				}
				enclosingClass.isMessageDeleteSuccess = true;
				// With isBackAct set, an end-of-playback message still in the queue skips its
				// cleanup.
				enclosingClass.isBackAct = true;
				enclosingClass.handler.removeCallbacks(enclosingClass.deleteTimeoutRunnable);
				enclosingClass.ll_loading.setVisibility(View.GONE);
				enclosingClass.isLoadingShow = false;
				Toast.makeText(enclosingClass,
						LanguageUtil.getInstance().getString("public_delete_successful"), Toast.LENGTH_SHORT).show();
				intent = new Intent();
				intent.setClass(enclosingClass, LiveViewActivityV2.class);
				intent.putExtra("delete_position", enclosingClass.mPosition);
				enclosingClass.setResult(enclosingClass.MESSAGE_DELETE_SUCCESS, intent);
				enclosingClass.stopPlayBack();
				enclosingClass.finish();
				AnimationUtils.animationRunOut(enclosingClass);
				break;
			case STS_CHANGE_CHANNEL_STREAMINFO:
				// After connectTimeoutRunnable has fired, isTimeOut is true and late stream
				// statistics are ignored.
				if (enclosingClass.isTimeOut) {
					return;
				}
				// The overlay is hidden only once a non-stopped playback has real statistics.
				// playAlarmVideo zeroes width and height, so the overlay stays up until a new
				// frame arrives.
				if (enclosingClass.mMediaState != enclosingClass.MEDIA_STATE_STOPPED && enclosingClass.mVideoHeight > 0
						&& enclosingClass.mVideoWidth > 0 && enclosingClass.mVideoBPS > 0
						&& enclosingClass.mVideoFPS > 0) {
					enclosingClass.ll_loading.setVisibility(View.GONE);
					enclosingClass.isLoadingShow = false;
					enclosingClass.iv_play.setEnabled(true);
					enclosingClass.iv_play_land.setEnabled(true);
				}
				// When the camera reports stream tag 2 the placeholder still is removed.
				// Everything below, including audio start and progress, runs only for that tag and
				// only while not stopped.
				if (enclosingClass.mCamera.getStreamTag() == 2) {
					enclosingClass.hideDefaultSnap();
				}
				if (enclosingClass.mCamera.getStreamTag() != 2
						|| enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_STOPPED) {
					break;
				}
				// Runs on the first PLAYING update after each start, because playAlarmVideo resets
				// isFirstStart. Audio follows isMute, and listening starts only if focus is
				// granted. Alert type 19 is skipped here because the START response has already
				// started listening for it.
				if (((enclosingClass.alert_type != 19)
						&& (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_PLAYING
								&& !enclosingClass.isFirstStart))) {
					enclosingClass.isFirstStart = true;
					if (enclosingClass.mCamera != null) {
						if (enclosingClass.isMute) {
							enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
							Log.i(TAG, "STS_CHANGE_CHANNEL_STREAMINFO stopListening");
						} else {
							if (enclosingClass.am.requestAudioFocus(enclosingClass.audioFocusChangeListener,
									AudioManager.STREAM_MUSIC,
									AudioManager.AUDIOFOCUS_GAIN)
									== AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
								if (enclosingClass.mCamera != null) {
									enclosingClass.mCamera.startListening(enclosingClass.mCameraChannel);
									enclosingClass.iv_voice.setImageResource(R.drawable.playback_voice_on);
								}
							}
						}
						enclosingClass.monitor.attachCamera(enclosingClass.mCamera, enclosingClass.mCameraChannel, false,
								0, null);
					}
				}
				// Pushes the stop time forward when the record clock has passed it, so
				// tempStopTime below is never negative.
				if (enclosingClass.stopProgressTime - enclosingClass.mCamera.getRecordTime() < 0) {
					enclosingClass.stopProgressTime = enclosingClass.mCamera.getRecordTime();
				}
				// Whole seconds into the window. For example, with start at 1,000,000 and record
				// time at 1,006,400 the progress is 6.
				int progress = (int) ((enclosingClass.mCamera.getRecordTime() - enclosingClass.startProgressTime)
						/ 1000);
				Log.i(TAG, "progress:" + progress + "RecordTime" + enclosingClass.mCamera.getRecordTime()
						+ "startProgressTime" + enclosingClass.startProgressTime);
				// The first positive second shows that data is flowing, so the 10 s connect
				// timeout is cancelled and the play buttons are re-enabled.
				if (progress > 0) {
					enclosingClass.handler.removeCallbacks(enclosingClass.connectTimeoutRunnable);
					enclosingClass.iv_play.setEnabled(true);
					enclosingClass.iv_play_land.setEnabled(true);
				}
				// A negative progress means the record clock is behind the anchor. The window is
				// re-anchored to start now and end ALARM_RECORD_TIME seconds later.
				if (progress < 0) {
					enclosingClass.stopProgressTime = enclosingClass.mCamera.getRecordTime() + ALARM_RECORD_TIME * 1000;
					enclosingClass.startProgressTime = enclosingClass.mCamera.getRecordTime();
				} else {
					if (enclosingClass.seekBar.getMax() != enclosingClass.seekBarMax) {
						enclosingClass.seekBar.setMax(enclosingClass.seekBarMax);
					}
					if (enclosingClass.seekBar_land.getMax() != enclosingClass.seekBarMax) {
						enclosingClass.seekBar_land.setMax(enclosingClass.seekBarMax);
					}
					// If either bar is already past its max, this update is skipped entirely.
					if (enclosingClass.seekBar.getProgress() > enclosingClass.seekBar.getMax()) {
						return;
					} else if (enclosingClass.seekBar_land.getProgress() > enclosingClass.seekBar_land.getMax()) {
						return;
					}
					long tempStopTime = enclosingClass.stopProgressTime - enclosingClass.mCamera.getRecordTime();
					// When more than the clip length has elapsed, the window restarts at the
					// current clock and both displays return to 00:00 and decressTime. With
					// ALARM_RECORD_TIME 15, an elapsed time of 15,001 ms triggers the reset and
					// 15,000 ms does not.
					if (enclosingClass.mCamera.getRecordTime() - enclosingClass.startProgressTime > ALARM_RECORD_TIME
							* 1000) {
						enclosingClass.startProgressTime = enclosingClass.mCamera.getRecordTime();
						enclosingClass.stopProgressTime = enclosingClass.mCamera.getRecordTime()
								+ ALARM_RECORD_TIME * 1000;
						enclosingClass.play_time.setText("00:00");
						enclosingClass.all_time.setText(enclosingClass.decressTime);
						enclosingClass.seekBar.setProgress(0);

						enclosingClass.play_time_land.setText("00:00");
						enclosingClass.all_time_land.setText(enclosingClass.decressTime);
						enclosingClass.seekBar_land.setProgress(0);
					} else {
						// Elapsed and remaining are shown as mm:ss. Start 1,000,000, stop
						// 1,015,000 and record 1,006,400 give "00:06" played, "00:08" left (8,600
						// ms) and a bar at 6.
						enclosingClass.play_time
								.setText(enclosingClass.time2String(enclosingClass.mCamera.getRecordTime()
										- enclosingClass.startProgressTime));
						enclosingClass.all_time.setText(enclosingClass.time2String(tempStopTime));
						enclosingClass.seekBar.setProgress(progress);

						enclosingClass.play_time_land
								.setText(enclosingClass.time2String(enclosingClass.mCamera.getRecordTime()
										- enclosingClass.startProgressTime));
						enclosingClass.all_time_land.setText(enclosingClass.time2String(tempStopTime));
						enclosingClass.seekBar_land.setProgress(progress);
					}
				}
				break;
			case 66: // delayed check whether the playback has reached its end
				// Whole seconds left in the window, rounded down: 4,500 ms gives 4.
				long timeCount = (enclosingClass.stopProgressTime - enclosingClass.mCamera.getRecordTime()) / 1000;
				Log.e("process", "1timeCount:" + timeCount);
				// With one second or less left, or when no longer playing, the clip counts as
				// finished. Otherwise the check repeats after timeCount seconds: 4,500 ms
				// re-checks in 4,000 ms, then about 500 ms remains, which gives 0 and finishes.
				if (enclosingClass.mMediaState != enclosingClass.MEDIA_STATE_PLAYING || timeCount <= 1) {
					enclosingClass.isIvDefgaultShow = true;
					if (enclosingClass.mCameraChannel < 0 || enclosingClass.mCamera == null
							|| enclosingClass.isBackAct) {
						break;
					}
					// isRecord false means a local recording is still running, so it is stopped
					// before the stream goes away.
					if (!enclosingClass.isRecord) {
						enclosingClass.stopRecord(false);
					}
					// Moves the bars to the end only if the remaining text is not already 00:00,
					// so a repeated finish does not redo it.
					if (!enclosingClass.all_time.getText().toString().equals("00:00")) {
						enclosingClass.seekBar.setProgress(enclosingClass.seekBar.getMax());
						enclosingClass.play_time.setText(enclosingClass.decressTime);
						enclosingClass.all_time.setText("00:00");

						enclosingClass.seekBar_land.setProgress(enclosingClass.seekBar.getMax());
						enclosingClass.play_time_land.setText(enclosingClass.decressTime);
						enclosingClass.all_time_land.setText("00:00");
					}
					enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
					enclosingClass.iv_play_land.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
					enclosingClass.iv_play.setEnabled(true);
					enclosingClass.iv_play_land.setEnabled(true);
					// When this screen was opened from live view, the camera's show and download
					// are left running and only audio and the monitor are released.
					if (enclosingClass.mCameraChannel >= 0) {
						enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
						Log.i(TAG, "AVIOCTRL_RECORD_PLAY_END stopListening");
						if (!enclosingClass.isFromLive) {
							enclosingClass.mCamera.stopShow(enclosingClass.mCameraChannel);
							enclosingClass.mCamera.stopDownLoadRecord(enclosingClass.mCameraChannel);
						}
					}
					enclosingClass.monitor.deattachCamera();
					// isOnce lets the next receiveFrameInfo after a new start re-anchor the
					// progress window.
					enclosingClass.isOnce = true;
					enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_STOPPED;
					Toast.makeText(enclosingClass, LanguageUtil.getInstance().getString("video_playback_finished"),
							Toast.LENGTH_SHORT).show();
				} else {
					enclosingClass.handler.sendEmptyMessageDelayed(66, timeCount * 1000);
				}
				break;
			case 2372: // IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP
				// Responses without a payload, or arriving after the connect timeout, are ignored.
				if (data == null || enclosingClass.isTimeOut) {
					return;
				}
				enclosingClass.ll_loading.setVisibility(View.GONE);
				enclosingClass.isLoadingShow = false;
				enclosingClass.handler.removeCallbacks(enclosingClass.connectTimeoutRunnable);
				// Byte 8 of the payload is taken as the clip length in seconds. Only positive
				// values (1 to 127, since byte is signed) are accepted, and only from the first
				// response: 8 gives "00:08" and 15 gives "00:15".
				byte recording_time = data[8];
				OperateLog.i(TAG, "recording_time:" + recording_time);
				if (recording_time > 0 && !enclosingClass.isGetRecordingTime) {
					ALARM_RECORD_TIME = recording_time;
					enclosingClass.seekBarMax = recording_time;
					enclosingClass.seekBar.setMax(enclosingClass.seekBarMax);
					enclosingClass.seekBar_land.setMax(enclosingClass.seekBarMax);
					if (recording_time < 10) {
						enclosingClass.decressTime = "00:0" + recording_time;
					} else {
						enclosingClass.decressTime = "00:" + recording_time;
					}
					enclosingClass.all_time.setText(enclosingClass.decressTime);
					enclosingClass.all_time_land.setText(enclosingClass.decressTime);
					enclosingClass.isGetRecordingTime = true;
				}
				// The command is a little-endian int at offset 0 and the result one at offset 4;
				// only the command is switched on here.
				enclosingClass.command = Packet.byteArrayToInt_Little(data, 0);
				enclosingClass.result = Packet.byteArrayToInt_Little(data, 4);
				switch (enclosingClass.command) {
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE:
					OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_RESP//AVIOCTRL_RECORD_PLAY_PAUSE"
							+ " mCameraChannel:" + enclosingClass.mCameraChannel + " mMediaState:"
							+ enclosingClass.mMediaState);
					// The same PAUSE request both pauses and resumes, so the state flips when the
					// reply arrives, not when the button is tapped. A STOPPED state also moves to
					// PLAYING.
					if (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_PAUSED) {
						enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_PLAYING;
					} else if (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_PLAYING) {
						enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_PAUSED;
					} else if (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_STOPPED) {
						enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_PLAYING;
					}
					// Paused means audio stops and the monitor detaches; playing means the stop
					// icon, audio per isMute and a re-attached monitor.
					if (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_PAUSED) {
						enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
						enclosingClass.iv_play_land.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
						if (enclosingClass.mCameraChannel >= 0) { // pause
							enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
							Log.i(TAG, "AVIOCTRL_RECORD_PLAY_PAUSE stopListening");
						}
						enclosingClass.monitor.deattachCamera();
					} else {
						enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.stop_icon));
						enclosingClass.iv_play_land
								.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.stop_icon));
						if (enclosingClass.isMute) {
							enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
							Log.i(TAG, "AVIOCTRL_RECORD_PLAY_PAUSE stopListening");
						} else {
							if (enclosingClass.am.requestAudioFocus(enclosingClass.audioFocusChangeListener,
									AudioManager.STREAM_MUSIC,
									AudioManager.AUDIOFOCUS_GAIN)
									== AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
								if (enclosingClass.mCamera != null) {
									enclosingClass.mCamera.startListening(enclosingClass.mCameraChannel);
									enclosingClass.iv_voice.setImageResource(R.drawable.playback_voice_on);
								}
							}
						}
						if (enclosingClass.mCamera != null) {
							enclosingClass.monitor.attachCamera(enclosingClass.mCamera, enclosingClass.mCameraChannel,
									false, 0, null);
						}
					}
					break;
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP:
					OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP//AVIOCTRL_RECORD_PLAY_STOP"
							+ " mCameraChannel:" + enclosingClass.mCameraChannel);
					// Only the portrait play icon is reset here; the rest mirrors the finish path
					// without its progress and toast.
					enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
					if (enclosingClass.mCameraChannel >= 0) {
						enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
						Log.i(TAG, "AVIOCTRL_RECORD_PLAY_STOP stopListening");
						if (!enclosingClass.isFromLive) {
							enclosingClass.mCamera.stopShow(enclosingClass.mCameraChannel);
							enclosingClass.mCamera.stopDownLoadRecord(enclosingClass.mCameraChannel);
						}
					}
					enclosingClass.monitor.deattachCamera();
					enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_STOPPED;
					break;
				// Forward, backward and seek replies are only logged.
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_FORWARD:
					Log.i(TAG, "AVIOCTRL_RECORD_PLAY_FORWARD");
					break;
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_BACKWARD:
					Log.i(TAG, "AVIOCTRL_RECORD_PLAY_BACKWARD");
					break;
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_SEEKTIME:
					Log.i(TAG, "AVIOCTRL_RECORD_PLAY_SEEKTIME");
					break;
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
					OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP//AVIOCTRL_RECORD_PLAY_END"
							+ " mCameraChannel:" + enclosingClass.mCameraChannel);
					// Unlike the 66 check, which finishes at one second or less, this finishes
					// only at zero or less. If time remains, the finish is deferred to a delayed
					// 66 message.
					timeCount = (enclosingClass.stopProgressTime - enclosingClass.mCamera.getRecordTime()) / 1000;
					Log.e("process", "1timeCount:" + timeCount);
					if (enclosingClass.mMediaState != enclosingClass.MEDIA_STATE_PLAYING || timeCount <= 0) {
						enclosingClass.isIvDefgaultShow = true;
						if (enclosingClass.mCameraChannel < 0 || enclosingClass.mCamera == null
								|| enclosingClass.isBackAct) {
							break;
						}
						if (!enclosingClass.isRecord) {
							enclosingClass.stopRecord(false);
						}
						if (!enclosingClass.all_time.getText().toString().equals("00:00")) {
							enclosingClass.seekBar.setProgress(enclosingClass.seekBar.getMax());
							enclosingClass.play_time.setText(enclosingClass.decressTime);
							enclosingClass.all_time.setText("00:00");

							enclosingClass.seekBar_land.setProgress(enclosingClass.seekBar.getMax());
							enclosingClass.play_time_land.setText(enclosingClass.decressTime);
							enclosingClass.all_time_land.setText("00:00");
						}
						enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
						enclosingClass.iv_play_land
								.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
						enclosingClass.iv_play.setEnabled(true);
						enclosingClass.iv_play_land.setEnabled(true);
						if (enclosingClass.mCameraChannel >= 0) {
							enclosingClass.mCamera.stopListening(enclosingClass.mCameraChannel);
							Log.i(TAG, "AVIOCTRL_RECORD_PLAY_END stopListening");
							if (!enclosingClass.isFromLive) {
								enclosingClass.mCamera.stopShow(enclosingClass.mCameraChannel);
								enclosingClass.mCamera.stopDownLoadRecord(enclosingClass.mCameraChannel);
							}
						}
						enclosingClass.monitor.deattachCamera();
						enclosingClass.isOnce = true;
						enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_STOPPED;
						Toast.makeText(enclosingClass,
								LanguageUtil.getInstance().getString("video_playback_finished"), Toast.LENGTH_SHORT)
								.show();
					} else {
						enclosingClass.handler.sendEmptyMessageDelayed(66, timeCount * 1000);
					}
					break;
				case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:
					OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP//AVIOCTRL_RECORD_PLAY_START"
							+ " mCameraChannel:" + enclosingClass.mCameraChannel);
					// Only an OPENING state moves to PLAYING, so a late or repeated START reply
					// changes nothing. For alert type 19, listening starts regardless of isMute,
					// and startShow begins the picture.
					if (enclosingClass.mMediaState == enclosingClass.MEDIA_STATE_OPENING) {
						enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_PLAYING;
						if (enclosingClass.mCamera != null) {
							if (enclosingClass.mCameraChannel >= 0) {
								enclosingClass.monitor.attachCamera(enclosingClass.mCamera, enclosingClass.mCameraChannel,
										false, 0, null);
							}
							if (enclosingClass.alert_type == 19) {
								enclosingClass.mCamera.startListening(enclosingClass.mCameraChannel);
							}
							enclosingClass.mCamera.startShow(enclosingClass.mCameraChannel, true, true, false);
						}
					}
					break;
				case AVIOCTRL_RECORD_PLAY_NOSDCARD:
					if (enclosingClass.isExit) {
						return;
					}
					OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_RESP//AVIOCTRL_RECORD_PLAY_NOSDCARD"
							+ " mCameraChannel:" + enclosingClass.mCameraChannel);
					// Without a channel or camera, nothing is reset or shown and the screen stays
					// open.
					if (enclosingClass.mCameraChannel < 0 || enclosingClass.mCamera == null) {
						break;
					}
					if (!enclosingClass.isRecord) {
						enclosingClass.stopRecord(false);
					}
					if (!enclosingClass.all_time.getText().toString().equals("00:00")) {
						enclosingClass.seekBar.setProgress(enclosingClass.seekBar.getMax());
						enclosingClass.play_time.setText(enclosingClass.decressTime);
						enclosingClass.all_time.setText("00:00");

						enclosingClass.seekBar_land.setProgress(enclosingClass.seekBar.getMax());
						enclosingClass.play_time_land.setText(enclosingClass.decressTime);
						enclosingClass.all_time_land.setText("00:00");
					}
					enclosingClass.iv_play.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
					enclosingClass.iv_play_land.setImageDrawable(enclosingClass.getResources().getDrawable(R.drawable.play_icon));
					// The state is set to STOPPED before quit() tears down the stream and closes
					// the screen.
					enclosingClass.mMediaState = enclosingClass.MEDIA_STATE_STOPPED;
					DialogUtils.showToast(enclosingClass, Toast.LENGTH_SHORT,
							LanguageUtil.getInstance().getString("no_SD_card_2"));
					OperateLog.i(TAG, "AVIOCTRL_RECORD_PLAY_NOSDCARD//isExit:" + enclosingClass.isExit);
					enclosingClass.quit();
					break;
				case AVIOCTRL_RECORD_FILE_NOT_EXIST:
					// A missing clip shows a toast and closes the screen at once.
					Toast.makeText(enclosingClass,
							LanguageUtil.getInstance().getString("alarm_video_not_exist"), Toast.LENGTH_SHORT).show();
					OperateLog.i(TAG, "AVIOCTRL_RECORD_FILE_NOT_EXIST//isExit:" + enclosingClass.isExit);
					enclosingClass.quit();
					break;
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Result codes for the caller: 34 after a normal quit and 33 after a successful delete.
	 */
	private final int NOTHING_TO_DO = 34;
	private final int MESSAGE_DELETE_SUCCESS = 33;

	/**
	 * Time of the last accepted record tap. recordLocalVideo requires more than 1,000 ms since it,
	 * and stopRecord backdates it by 500 ms so a new recording can start 500 ms after stopping.
	 */
	private long recordClickTime;

	/**
	 * Posted 10 s after each START request. It is cancelled by a playback response or by positive
	 * progress; otherwise it marks a timeout, shows a failure and quits.
	 */
	private Runnable connectTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			isTimeOut = true;
			ll_loading.setVisibility(View.GONE);
			isLoadingShow = false;
			mMediaState = MEDIA_STATE_STOPPED;
			iv_play.setEnabled(true);
			Toast.makeText(PlayBackActivity.this, LanguageUtil.getInstance().getString("playback_failed"),
					Toast.LENGTH_SHORT).show();
			quit();
		}
	};

	/**
	 * Bounds of the current clip window on the camera's record clock, in milliseconds, as the
	 * divisions by 1000 show.
	 */
	private long startProgressTime, stopProgressTime;
	private boolean isTimeOut = false;
	/**
	 * Position of the event in the caller's list, returned with a delete result; -1 without
	 * extras.
	 */
	private int mPosition = -1;

	private final int MEDIA_STATE_STOPPED = 0;
	private final int MEDIA_STATE_PLAYING = 1;
	private final int MEDIA_STATE_PAUSED = 2;
	private final int MEDIA_STATE_OPENING = 3;
	/**
	 * Only the handler responses and playAlarmVideo move this state; button taps that pause send a
	 * request and wait for the reply.
	 */
	private int mMediaState = MEDIA_STATE_STOPPED;

	/**
	 * Last values decoded from a playback response.
	 */
	private int command = -1;
	private int result = -1;

	// video record
	private boolean isRecord = true;
	/**
	 * Path of the current local MP4. isRecord, declared above, is true while no local recording
	 * runs and false during one, and every check below follows that sense.
	 */
	private String recordFilePath;

	/**
	 * decressTime holds the clip length as "00:SS". It is shown as the remaining time at start and
	 * as the elapsed time once playback ends.
	 */
	private String incressTime = SEEKBAR_START_TIME, decressTime = SEEKBAR_STOP_TIME;

	private boolean isStart = true;
	private boolean isFirst = true;
	private boolean isIvDefgaultShow = true;
	private boolean isMute = true;// 默认没有声音
	/**
	 * Ensures the clip length is taken from the first playback response only.
	 */
	private boolean isGetRecordingTime = false;
	/**
	 * Bar position where the user last released it; onConfigurationChanged restores it while
	 * recording.
	 */
	private int progress = 0;
	private boolean isMessageDeleteSuccess = false;

	/**
	 * Mirrors the overlay's visibility so onConfigurationChanged can restore it after re-laying
	 * views.
	 */
	private boolean isLoadingShow = false;

	private boolean isExit = false;

	private String view_acc;

	private AudioManager am;
	/**
	 * onPause captures a frame into mDeviceSnapShot, and onResume lays it over the monitor; if
	 * there is none, the stored event image is used.
	 */
	private boolean isOnPause = false;
	private Bitmap mDeviceSnapShot = null;
	private Monitor monitor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindow = this.getWindow();
		// 应用运行时，保持屏幕高亮,不锁屏
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// initView must run first because initData reads and fills the views and attaches the
		// monitor found there.
		initView();
		initData();
		initEvent();
	}

	/**
	 * Only records where the user left the bar; no seek request is sent to the camera.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			seekBar.getProgress();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			progress = seekBar.getProgress();
		}
	};

	/**
	 * Setting a listener replaces any earlier one, so calling this both from
	 * setupViewInPortraitLayout and from onCreate still leaves one listener per view.
	 */
	private void initEvent() {
		iv_delete.setOnClickListener(PlayBackActivity.this);
		iv_left.setOnClickListener(PlayBackActivity.this);
		iv_play.setOnClickListener(PlayBackActivity.this);
		iv_play_land.setOnClickListener(PlayBackActivity.this);
		iv_rotation.setOnClickListener(PlayBackActivity.this);
		iv_rotation_land.setOnClickListener(PlayBackActivity.this);
		iv_golive.setOnClickListener(PlayBackActivity.this);
		iv_record.setOnClickListener(PlayBackActivity.this);
		seekBar.setOnSeekBarChangeListener(seekbarChangeListener);
		seekBar_land.setOnSeekBarChangeListener(seekbarChangeListener);
		iv_voice.setOnClickListener(PlayBackActivity.this);
	}

	private MyHandler handler = new MyHandler(PlayBackActivity.this);

	private void initData() {
		seekBar.setMax(seekBarMax);
		seekBar.setProgress(0);

		seekBar_land.setMax(seekBarMax);
		seekBar_land.setProgress(0);

		// Reads the caller's extras, with -1, empty or placeholder defaults when there are none.
		Bundle bundle = getIntent().getExtras();
		mDevUID = bundle != null ? bundle.getString("dev_uid") : "";
		mDevUUID = bundle != null ? bundle.getString("dev_uuid") : "";
		mCameraChannel = bundle != null ? bundle.getInt("camera_channel") : -1;
		mEvtType = bundle != null ? bundle.getInt("event_type") : -1;
		mPosition = bundle != null ? bundle.getInt("position") : -1;
		live_play_time = bundle != null ? bundle.getString("live_play_time") : "";
		mEvtTime2 = bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time2")) : null;
		mEvtTime = bundle != null ? new AVIOCTRLDEFs.STimeDay(bundle.getByteArray("event_time")) : null;
		photo_url = bundle != null ? bundle.getString("photo_url") : " ";
		thumbnailUrl = bundle != null ? bundle.getString("thumbnailUrl") : " ";
		isFromLive = bundle != null && bundle.getBoolean("isFromLive");
		alarmTime = bundle != null ? bundle.getString("alarmTime") : "";
		dev_name = bundle != null ? bundle.getString("dev_name") : "";
		alert_type = bundle != null ? bundle.getInt("alert_type") : 1;

		// playbackTime, in the pattern yyyy-MM-dd-HH-mm-ss, is passed on to live view by
		// goLiveActivity.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		playbackTime = sdf.format(new Date(mEvtTime.getTimeInMillis()));
		Log.i(TAG, "playbackTime:" + playbackTime);
		alarmLen = bundle != null ? bundle.getString("alarmLen") : "";

		List<MyCamera> cameraList = DeviceListsManager.getCameraList();
		// Matches the UID case-insensitively against the shared camera list and keeps the first
		// match.
		for (MyCamera c : cameraList) {
			if (this.mDevUID.equalsIgnoreCase(c.getUID())) {
				mCamera = c;
				break;
			}
		}
		if (mCamera != null) {
			// Registering before any request ensures responses to this screen's requests reach its
			// handler.
			mCamera.registerIOTCListener(PlayBackActivity.this);
			mCamera.resetEventCount();
			mCamera.setIsUseMediaCodec(false);
			monitor.attachCamera(mCamera, mCameraChannel, false, 0, null);
		}
		// A numeric alarmLen sets the total text: "8" gives "00:08" and "15" gives "00:15". A
		// non-numeric value throws NumberFormatException.
		if (alarmLen != null) {
			int len = Integer.parseInt(alarmLen);
			if (len < 10) {
				decressTime = "00:0" + len;
			} else {
				decressTime = "00:" + len;
			}
			all_time.setText(decressTime);
			all_time_land.setText(decressTime);
		}

		// These device groups lose the voice button, and the go-live button's start margin is
		// reset to fill its place.
		if (mCamera != null && (DeviceTypeUtils.isContainInCameraGroupList12(mCamera.getDeviceType())
				|| DeviceTypeUtils.isContainInCameraGroupList12X(mCamera.getDeviceType())
				|| DeviceTypeUtils.isContainInCameraGroupList16X(mCamera.getDeviceType()))) {
			iv_voice.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMarginStart(0);
			iv_golive.setLayoutParams(params);
		}

		// The stored account name becomes the folder for local recordings in saveVideo.
		view_acc = (String) SharedPreferencesUtil.getData(PlayBackActivity.this, "account", "account", "");
		ll_loading.setVisibility(View.GONE);
		isLoadingShow = false;

		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 创建默认的ImageLoader配置参数
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(PlayBackActivity.this)
				.threadPoolSize(5).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);

		// A failed load or empty URI shows the default screenshot. Images are cached on disk only
		// and decoded as RGB_565.
		option = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.screenshot_default)
				.showImageForEmptyUri(R.drawable.screenshot_default).cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		if (photo_url != null) {
			ImageLoader.getInstance().displayImage("file://" + photo_url, iv_defgault, option);
		} else {
			if (thumbnailUrl != null) {
				ImageLoader.getInstance().displayImage(thumbnailUrl, iv_defgault, option);
			}
		}
		title_name.setText(dev_name);
		// Alert types 10, 18, 19 and 3 pick the subtitle. Type 19 also hides the voice and record
		// buttons, while 18 shares its label but keeps them.
		switch (alert_type) {
		case 10:
			title_state.setText(LanguageUtil.getInstance().getString("public_motion_detection"));
			break;
		case 19:
			title_state.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
			iv_voice.setVisibility(View.GONE);
			iv_record.setVisibility(View.GONE);
			break;
		case 18:
			title_state.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
			break;
		case 3:
			title_state.setText(LanguageUtil.getInstance().getString("public_humanoid_detection"));
			break;
		default:
			title_state.setText("");
			break;
		}
	}

	/**
	 * Hides the saved-to-album tip; showMediaTip posts it 3 s after showing the tip.
	 */
	private Runnable showMediaTipRunnable = new Runnable() {
		@Override
		public void run() {
			ll_tip_ablum.setVisibility(View.GONE);
		}
	};

	private void initView() {
		setupViewInPortraitLayout();
	}

	/**
	 * The portrait layout serves both orientations: rotation only swaps the control bars and
	 * resizes views in onConfigurationChanged.
	 */
	private void setupViewInPortraitLayout() {
		setContentView(R.layout.activity_playback_portrait);
		title = (RelativeLayout) findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(com.weldalia.tcpp.R.color.transparent));
		title_state = (TextView) findViewById(R.id.title_state);
		title_state.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("");
		title_name.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_delete = (ImageView) findViewById(R.id.iv_right);
		iv_delete.setImageResource(R.drawable.playback_delete_btn_selector);
		tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);

		iv_gif_backplay = (GifView) findViewById(R.id.iv_gif_backplay);
		// Decodes only the bounds of the GIF resource to size the GifView without allocating a
		// bitmap.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.redpoint, o);
		o.inSampleSize = 1;
		o.inJustDecodeBounds = false;
		int width = o.outWidth;
		int hight = o.outHeight;
		iv_gif_backplay.setShowDimension(width, hight);
		iv_gif_backplay.setGifImageType(GifView.GifImageType.SYNC_DECODER);
		iv_gif_backplay.setGifImage(R.drawable.redpoint);

		monitor = (Monitor) findViewById(R.id.playback_monitor);
		monitor.setFullScreen(true);
		ll_controller = (LinearLayout) findViewById(R.id.ll_controller);
		ll_controller_land = (LinearLayout) findViewById(R.id.ll_controller_land);

		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_play_land = (ImageView) findViewById(R.id.iv_play_land);

		play_time = (TextView) findViewById(R.id.play_time);
		play_time_land = (TextView) findViewById(R.id.play_time_land);

		all_time = (TextView) findViewById(R.id.all_time);
		all_time.setText(decressTime);
		all_time_land = (TextView) findViewById(R.id.all_time_land);
		all_time_land.setText(decressTime);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekbar_parent = (RelativeLayout) findViewById(R.id.seekbar_Rel);
		// Forwards touches within 500 px above or below the bar to the bar, moved to its vertical
		// centre and clamped horizontally. With left 40 and width 600, a touch at x 20 becomes 0
		// and one at x 700 becomes 600.
		seekbar_parent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect r = new Rect();
				seekBar.getHitRect(r);
				if (event.getY() >= (r.top - 500) && event.getY() <= (r.bottom + 500)) {
					float y = r.top + (r.height() / 2);
					float x = event.getX() - r.left;
					if (x < 0.0f) {
						x = 0.0f;
					} else if (x > r.width()) {
						x = r.width();
					}
					MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
							event.getAction(), x, y, event.getMetaState());
					return seekBar.onTouchEvent(event2);
				} else {
					return false;
				}
			}
		});

		seekBar_land = (SeekBar) findViewById(R.id.seekBar_land);
		seekbar_parent_land = (RelativeLayout) findViewById(R.id.seekbar_Rel_land);
		seekbar_parent_land.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect r = new Rect();
				seekBar_land.getHitRect(r);
				if (event.getY() >= (r.top - 500) && event.getY() <= (r.bottom + 500)) {
					float y = r.top + (r.height() / 2);
					float x = event.getX() - r.left;
					if (x < 0.0f) {
						x = 0.0f;
					} else if (x > r.width()) {
						x = r.width();
					}
					MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
							event.getAction(), x, y, event.getMetaState());
					return seekBar_land.onTouchEvent(event2);
				} else {
					return false;
				}
			}
		});

		iv_rotation = (ImageView) findViewById(R.id.iv_rotation);
		iv_rotation_land = (ImageView) findViewById(R.id.iv_rotation_land);

		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		// The starting voice icon follows isMute, which is true by default.
		if (isMute) {
			iv_voice.setImageResource(R.drawable.playback_voice_off);
		} else {
			iv_voice.setImageResource(R.drawable.playback_voice_on);
		}
		iv_golive = (ImageView) findViewById(R.id.iv_golive);
		iv_record = (ImageView) findViewById(R.id.iv_record);

		iv_defgault = (ImageView) findViewById(R.id.iv_defgault);

		ll_tip_ablum = (LinearLayout) findViewById(R.id.ll_tip_ablum);
		iv_tip_saveto_ablum = (ImageView) findViewById(R.id.iv_tip_saveto_ablum);
		tv_enter_ablum = (TextView) findViewById(R.id.tv_enter_ablum);
		tv_enter_ablum.setText(LanguageUtil.getInstance().getString("into_album"));
		tv_type_tip = (TextView) findViewById(R.id.tv_type_tip);
		tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));

		ll_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		WaveLoadingView loadingView = (WaveLoadingView) findViewById(R.id.loadingView);
		loadingView.setOriginalImage(R.drawable.loading_wave_bg);
		loadingView.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
		TextView tvLoading = (TextView) findViewById(R.id.loading_text);
		tvLoading.setText(LanguageUtil.getInstance().getString("loading_video_data"));

		initEvent();
	}

	/**
	 * Only after a pause is the placeholder shown again over the monitor, since the stream was
	 * paused or stopped meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		OperateLog.i(TAG, "onResume()");
		if (isOnPause) {
			isOnPause = false;
			iv_defgault.setVisibility(View.VISIBLE);
			if (mDeviceSnapShot != null) {
				iv_defgault.setImageBitmap(mDeviceSnapShot);
			} else {
				if (photo_url != null) {
					ImageLoader.getInstance().displayImage("file://" + photo_url, iv_defgault, option);
				} else if (thumbnailUrl != null) {
					ImageLoader.getInstance().displayImage(thumbnailUrl, iv_defgault, option);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		OperateLog.i(TAG, "onPause()");
		isOnPause = true;
		// A recording still running when the screen pauses is stopped and its file deleted, so it
		// is discarded rather than saved.
		if (!isRecord) {
			isRecord = true;
			if (mCamera != null) {
				mCamera.stopRecording();
			}
			File file = new File(recordFilePath);
			if (file.exists() && file.isFile()) {
				file.delete();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stopTimer(false);
				}
			});
		}

		// Asks the camera to pause only while playing and not leaving; the PAUSE reply will flip
		// the state to PAUSED.
		if (mCamera != null && mMediaState == MEDIA_STATE_PLAYING && !isBackAct) {
			mCamera.sendIOCtrl(0, 2371,
					AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE,
							mEvtType, mEvtTime.toByteArray()));
			OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_PAUSE//onPause()");
		}
		// Captured last, after the pause request, to cover the monitor in onResume.
		mDeviceSnapShot = getDeviceSnapShot();
	}

	/**
	 * Returns null unless the camera exists, its session and channel 0 are connected and it is
	 * online.
	 */
	private Bitmap getDeviceSnapShot() {
		Bitmap mDeviceSnapShot = null;
		if (mCamera != null && mCamera.isSessionConnected() && mCamera.isChannelConnected(0) && mCamera.Online) {
			mDeviceSnapShot = mCamera.Snapshot(mCameraChannel);
		}
		return mDeviceSnapShot;
	}

	@Override
	public void onClick(View v) {
		// The delete button has the id iv_right, and the back arrow closes through quit().
		switch (v.getId()) {
		case R.id.iv_right:
			deleteAlarmVideo();
			break;
		case R.id.iv_record:
			recordLocalVideo();
			break;
		case R.id.iv_play_land:
		case R.id.iv_play:
			playAlarmVideo();
			break;
		case R.id.iv_voice:
			openOrCloseVoice();
			break;
		case R.id.iv_rotation:
		case R.id.iv_rotation_land:
			rotationScreen();
			break;
		case R.id.iv_golive:
			goLiveActivity();
			break;
		case R.id.iv_left:
			quit();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams params = null;
		// Landscape fills the display, while portrait uses a band 200 dp tall placed 150 dp from
		// the top. The same params go to the overlay, monitor, placeholder and timer.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setFullScreen(true);
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			params = new RelativeLayout.LayoutParams(width, height);
			params.setMargins(0, 0, 0, 0);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setFullScreen(false);
			int height = UIUtils.dp2px(this, 200);
			int top = UIUtils.dp2px(this, 150);
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			params.setMargins(0, top, 0, 0);
		}

		// set all views's params
		ll_loading.setLayoutParams(params);
		monitor.setLayoutParams(params);
		iv_defgault.setLayoutParams(params);
		ll_timer.setLayoutParams(params);

		monitor.setFullScreen(true);
		play_time.setText(incressTime);
		play_time_land.setText(incressTime);
		all_time.setText(decressTime);
		all_time_land.setText(decressTime);
		// While a recording runs, the bars are locked at the saved position and the timer stays
		// visible.
		if (!isRecord) {
			seekBar.setProgress(progress);
			seekBar.setEnabled(false);

			seekBar_land.setProgress(progress);
			seekBar_land.setEnabled(false);

			ll_timer.setVisibility(View.VISIBLE);
			iv_record.setImageResource(R.drawable.playback_record_press_icon);
		}
		// Restores the play/stop icons and the overlay from state, since these do not follow the
		// rotation on their own.
		if (mMediaState == MEDIA_STATE_PLAYING) {
			iv_play.setImageDrawable(this.getResources().getDrawable(R.drawable.stop_icon));
			iv_play_land.setImageDrawable(this.getResources().getDrawable(R.drawable.stop_icon));
		} else {
			iv_play.setImageDrawable(this.getResources().getDrawable(R.drawable.play_icon));
			iv_play_land.setImageDrawable(this.getResources().getDrawable(R.drawable.play_icon));
		}
		if (isLoadingShow) {
			ll_loading.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.GONE);
		}
	}

	private void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Returns true, after a toast, while a local recording runs; callers then abort, so play,
	 * delete, voice and go-live are blocked during recording.
	 */
	private boolean checkIsRecord() {
		if (!isRecord) {
			Toast.makeText(this, LanguageUtil.getInstance().getString("stop_recording"), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	/**
	 * Sizes timeZoneList from the asset, then fills it. getConut counts the rows whose third field
	 * is not "--", and the array gets one slot less; 40 such rows give 39 slots.
	 */
	private void getTimeZoneCSV() {
		String[] files;
		int[] index;
		TimeZone tz = TimeZone.getDefault();
		String displayName = tz.getDisplayName(false, TimeZone.SHORT);// 取得的是时区缩写名字
		String id = tz.getID();// 取得ID
		files = new String[] { "timeZone.csv" };
		index = new int[] { 0, 0, 0, 0, 0, 0 };
		for (int i = 1; i <= files.length; i++) {
			index[i] = getConut(files[i - 1], index[i - 1]);
		}
		timeZoneList = new String[index[1] - 1];
		for (int i = 0; i < files.length; i++) {
			getCSVdata(files[i], index[i] - 1);
		}
	}

	private String[] timeZoneList = null;

	/**
	 * Reads the asset as GBK, skips the first line and stores each later row as its first 11
	 * fields joined by commas. A row with fewer fields throws ArrayIndexOutOfBoundsException,
	 * which is not caught here.
	 */
	private void getCSVdata(String csvName, int index) {
		InputStream inStream = null;
		BufferedReader bufReader = null;
		try {
			inStream = getResources().getAssets().open(csvName);
			bufReader = new BufferedReader(new InputStreamReader(inStream, "GBK"));
			String line = "";
			int inx = 0;
			int lineIndex = 0;
			try {
				while ((line = bufReader.readLine()) != null) {
					String[] row = line.split(",");
					if (inx > 0) {
						timeZoneList[lineIndex] = row[0] + ',' + row[1] + ',' + row[2] + ',' + row[3] + ',' + row[4]
								+ ',' + row[5] + ',' + row[6] + ',' + row[7] + ',' + row[8] + ',' + row[9] + ',' + row[10];
						lineIndex++;
					}
					inx++;
				}
			} catch (IOException e) {
			} finally {
				try {
					inStream.close();
					bufReader.close();
				} catch (IOException e1) {
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Returns index plus the number of lines whose third field is not "--". If the asset cannot be
	 * opened, index comes back unchanged.
	 */
	private int getConut(String csvName, int index) {
		InputStream inStream = null;
		BufferedReader bufReader = null;
		try {
			inStream = getResources().getAssets().open(csvName);
			bufReader = new BufferedReader(new InputStreamReader(inStream));
			String line = "";
			try {
				while ((line = bufReader.readLine()) != null) {
					String[] row = line.split(",");
					if (!row[2].equals("--")) {
						index++;
					}
				}
			} catch (IOException e) {
			} finally {
				try {
					inStream.close();
					bufReader.close();
				} catch (IOException e1) {
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
			return index;
		}
		return index;
	}

	private void playAlarmVideo() {
		if (checkIsRecord()) {
			return;
		}
		// From STOPPED, a new playback starts: displays reset, stream size and first-start flags
		// clear, buttons lock and START is sent. Any other state sends PAUSE instead.
		if (mMediaState == MEDIA_STATE_STOPPED) {
			play_time.setText("00:00");
			all_time.setText(decressTime);
			seekBar.setProgress(0);

			play_time_land.setText("00:00");
			all_time_land.setText(decressTime);
			seekBar_land.setProgress(0);
			if (mCamera != null) {
				mVideoHeight = 0;
				mVideoWidth = 0;
				isFirst = false;
				isTimeOut = false;
				isFirstStart = false;
				ll_loading.setVisibility(View.VISIBLE);
				isLoadingShow = true;
				iv_play.setImageDrawable(this.getResources().getDrawable(R.drawable.stop_icon));
				iv_play.setEnabled(false);
				iv_play_land.setImageDrawable(this.getResources().getDrawable(R.drawable.stop_icon));
				iv_play_land.setEnabled(false);
				mCamera.setDropframes(false);
				mCamera.sendIOCtrl(0, 2371,
						AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
								AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START, mEvtType, mEvtTime.toByteArray()));
				OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_START//R.id.iv_play");
				mMediaState = MEDIA_STATE_OPENING;
				handler.removeCallbacks(connectTimeoutRunnable);
				// The connect timeout fires after 10 s. The 15 s check only acts if the channel is
				// negative and the state is still OPENING, and then reports no recording.
				handler.postDelayed(connectTimeoutRunnable, 10 * 1000);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCameraChannel < 0 && mMediaState == MEDIA_STATE_OPENING) {
							mMediaState = MEDIA_STATE_STOPPED;
							handler.removeCallbacks(connectTimeoutRunnable);
							iv_play.setEnabled(true);
							iv_play_land.setEnabled(true);
							ll_loading.setVisibility(View.GONE);
							isLoadingShow = false;
							Toast.makeText(PlayBackActivity.this,
									LanguageUtil.getInstance().getString("no_record"), Toast.LENGTH_SHORT).show();
						}
					}
				}, 15 * 1000);
			}
		} else {
			// The same request pauses or resumes; the state changes only when the reply arrives in
			// the handler.
			isStart = !isStart;
			if (mCamera != null) {
				mCamera.sendIOCtrl(0, 2371,
						AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
								AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, mEvtType, mEvtTime.toByteArray()));
				OperateLog.i(TAG, "IOTYPE_USER_IPCAM_PLAYBACK_ALARM_REQ//AVIOCTRL_RECORD_PLAY_PAUSE//R.id.iv_play");
			}
		}
	}

	/**
	 * Requests the opposite orientation, swaps the control bar and copies the progress to the bar
	 * that becomes visible.
	 */
	private void rotationScreen() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ll_controller.setVisibility(View.VISIBLE);
			ll_controller_land.setVisibility(View.GONE);

			seekBar.setProgress(seekBar_land.getProgress());
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ll_controller.setVisibility(View.GONE);
			ll_controller_land.setVisibility(View.VISIBLE);
			seekBar_land.setProgress(seekBar.getProgress());
		}
	}

	private void goLiveActivity() {
		if (checkIsRecord()) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// isBackAct and isGoLiving must be set before stopPlayBack, so it takes the hand-over path
		// and queued finish messages skip their cleanup.
		isBackAct = true;
		isGoLiving = true;
		getTimeZoneCSV();
		bundle.putBoolean("isFromMessagePlayback", true);
		bundle.putString("dev_uid", mCamera == null ? "" : mCamera.getUID());
		bundle.putString("dev_uuid", mCamera == null ? "" : mCamera.getUUID());
		bundle.putString("dev_nickname", mCamera == null ? "" : mCamera.getName());
		bundle.putString("view_acc", mCamera == null ? "" : mCamera.getAccount());
		bundle.putString("view_pwd", mCamera == null ? "" : mCamera.getPassword());
		bundle.putString("device_type", mCamera == null ? "" : mCamera.getDeviceType());
		// Every camera field falls back to an empty string or -1 when no camera was found.
		bundle.putInt("camera_channel", mCamera == null ? -1 : mCamera.getCameraChannel());
		bundle.putInt("platForm", mCamera == null ? -1 : mCamera.getPlatformId());
		bundle.putInt("tzID", mCamera == null ? -1 : mCamera.getTimeZoneId());
		if (timeZoneList != null) {
			bundle.putInt("tzSize", timeZoneList.length);
		} else {
			bundle.putInt("tzSize", 0);
		}
		bundle.putInt("camera_version", mCamera == null ? -1 : mCamera.getFirmvareVersion());
		bundle.putString("playbackTime", playbackTime);
		intent.putExtras(bundle);
		// The firmware version chooses between the two live screens.
		if (mCamera != null && mCamera.getFirmvareVersion() >= 131623) {
			intent.setClass(PlayBackActivity.this, LiveViewActivityV2.class);
		} else {
			intent.setClass(PlayBackActivity.this, LiveViewActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// When opened from live view, the intent is returned as the result for that screen instead
		// of starting a new one.
		if (isFromLive) {
			this.setResult(RESULT_OK, intent);
		} else {
			startActivity(intent);
		}
		stopPlayBack();
		this.finish();
		AnimationUtils.animationRunOut(this);
	}

	private void openOrCloseVoice() {
		if (checkIsRecord()) {
			return;
		}
		// While playing, listening starts or stops at once, and starting needs audio focus.
		// Otherwise only the flag, icon and focus change, and the handler starts listening later
		// from isMute.
		if (mMediaState == MEDIA_STATE_PLAYING) {
			isMute = !isMute;
			if (isMute) {
				iv_voice.setImageResource(R.drawable.playback_voice_off);
				mCamera.stopListening(mCameraChannel);
				Log.i(TAG, "openOrCloseVoice stopListening");
			} else {
				if (this.am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN)
						== AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					if (mCamera != null) {
						mCamera.startListening(mCameraChannel);
						iv_voice.setImageResource(R.drawable.playback_voice_on);
					}
				}
			}
		} else {
			isMute = !isMute;
			if (isMute) {
				iv_voice.setImageResource(R.drawable.playback_voice_off);
			} else {
				iv_voice.setImageResource(R.drawable.playback_voice_on);
				this.am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
			}
		}
	}

	private void recordLocalVideo() {
		if (mMediaState == MEDIA_STATE_PLAYING) {
			// Needs more than 1,000 ms since the last accepted tap and a record clock past the
			// window start. A tap 800 ms after the previous one is ignored.
			if (System.currentTimeMillis() - recordClickTime > 1000
					&& mCamera.getRecordTime() - startProgressTime > 0) {
				recordClickTime = System.currentTimeMillis();
				saveVideo();
			}
		} else {
			Toast.makeText(PlayBackActivity.this,
					LanguageUtil.getInstance().getString("playback_then_record_it"), Toast.LENGTH_SHORT).show();
		}
	}

	private void deleteAlarmVideo() {
		if (checkIsRecord()) {
			return;
		}
		String leftStr = LanguageUtil.getInstance().getString("public_OK");
		String rightStr = "";
		// Language type "121" labels the confirm button as delete; all others reuse the OK text.
		if (LanguageUtil.checkLanguageType("121", this)) {
			rightStr = LanguageUtil.getInstance().getString("public_delete");
		} else {
			rightStr = leftStr;
		}
		DialogUtils.creatDialog_twoButton(PlayBackActivity.this, "",
				LanguageUtil.getInstance().getString("delete_message"),
				LanguageUtil.getInstance().getString("public_close"), rightStr,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtils.stopDialog_twoButton();
						ll_loading.setVisibility(View.VISIBLE);
						isLoadingShow = true;
						// 12-byte request: a little-endian int 1 in bytes 0 to 3, then the first 8
						// bytes of mEvtTime2 in bytes 4 to 11.
						byte[] requestByte = new byte[12];
						byte[] byteData = mEvtTime2.toByteArray();
						byte[] byteDate_type = Packet.intToByteArray_Little(1);
						System.arraycopy(byteDate_type, 0, requestByte, 0, byteDate_type.length);
						System.arraycopy(byteData, 0, requestByte, 4, 8);
						// Clearing the flag lets the next 2356 reply be handled as the success.
						isMessageDeleteSuccess = false;
						if (mCamera != null) {
							mCamera.sendIOCtrl(0, 2355, requestByte);
						}
						OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//R.id.iv_right");
						Log.i("DELETE_EVENT", "IOTYPE_USER_IPCAM_DELETE_EVENT_REQ");
						// give up waiting for the delete response after a timeout
						handler.removeCallbacks(deleteTimeoutRunnable);
						// If no reply arrives within EVENT_DELETE_TIMEOUT, the overlay is hidden;
						// a later reply is still processed because isMessageDeleteSuccess stays
						// false.
						handler.postDelayed(deleteTimeoutRunnable, EVENT_DELETE_TIMEOUT);
					}
				});
	}

	/**
	 * Milliseconds to wait for a delete reply.
	 */
	public static final int EVENT_DELETE_TIMEOUT = 10000;
	/**
	 * Only hides the overlay and shows a toast; the screen stays open and the event is not
	 * reported as deleted.
	 */
	private Runnable deleteTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			OperateLog.i(TAG, "IOTYPE_USER_IPCAM_DELETE_TIMELINE_EVENT_REQ//timeout//R.id.iv_right");
			ll_loading.setVisibility(View.GONE);
			isLoadingShow = false;
			Toast.makeText(PlayBackActivity.this, LanguageUtil.getInstance().getString("delete_timeout"),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Focus changes are ignored; the listener only ties the focus requests together so
	 * abandonFocus can release them.
	 */
	AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	/**
	 * Releases the audio focus requested by the voice and playback paths.
	 */
	public void abandonFocus() {
		if (am != null) {
			am.abandonAudioFocus(audioFocusChangeListener);
		}
	}

	/**
	 * isOnce gates re-anchoring of the progress window in receiveFrameInfo; isFirstStart gates the
	 * one-time audio and monitor start in the stream-info message.
	 */
	private boolean isOnce = true;
	private boolean isFirstStart = false;

	private void saveVideo() {
		if (isRecord) {
			// start record
			Log.i("Recording", "start recording");
			// Needs a camera, mounted external storage and more than 2 MiB (2,097,152 bytes) free;
			// otherwise the tap does nothing.
			if (mCamera != null && FileUtils.externalMemoryAvailable()
					&& FileUtils.getAvailableExternalMemorySize() > 2 * 1024 * 1024) {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String fileName = "0000" + "_" + sdf.format(new Date());
				recordFilePath = Urls.THUMANAILVIDEOURL + view_acc + "/" + fileName + ".mp4";
				FileUtils.createTargetFolder(Urls.THUMANAILVIDEOURL + view_acc);
				// Without a decoded frame size nothing starts, since startRecording needs the
				// width and height.
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					isRecord = false;
					iv_record.setImageResource(R.drawable.playback_record_press_icon);
					seekBar.setEnabled(false);
					seekBar_land.setEnabled(false);
					int result = mCamera.startRecording(recordFilePath, mVideoWidth, mVideoHeight,
							mCamera.getAudioFormat());
					OperateLog.i(TAG, "mCamera.startRecording=" + result + " ,fileName:" + fileName + ".mp4 "
							+ ",mCamera.getAudioFormat():" + mCamera.getAudioFormat());
					// A result of 0 counts as success and starts the on-screen timer. Any other
					// value restores isRecord and stops the camera recording.
					if (result == 0) {
						startTimer();
					} else {
						isRecord = true;
						if (mCamera != null) {
							mCamera.stopRecording();
						}
					}
				}
			}
		} else {
			stopRecord(false);
			Log.i("Recording", "stop Recording");
		}
	}

	private void stopRecord(boolean isSave) {
		File file = new File(recordFilePath);
		// recordLocalVideo needs more than 1,000 ms since recordClickTime, so setting it 500 ms
		// back allows a new recording 500 ms after this.
		recordClickTime = System.currentTimeMillis() - 500;
		if (!isRecord) {
			isRecord = true;
			String mstart = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
			String[] recordTime = mstart.split(":");
			OperateLog.i(TAG, "recordTime:" + mstart);
			// The length is divided by 1000 and split into hours, minutes and seconds. 2,500
			// passes (2 s), while 1,800 fails and its file is deleted with a too-short toast.
			if (mCamera.getLocalRecordSeconds() > 2000 && (Integer.parseInt(recordTime[2]) >= 2
					|| Integer.parseInt(recordTime[1]) > 0 || Integer.parseInt(recordTime[0]) > 0)) {
				if (mCamera != null) {
					mCamera.stopRecording();
				}
				if (isSave && file.exists() && file.isFile()) {
					file.delete();
				}
				// A recording long enough to keep ends the timer with the saved-video tip.
				stopTimer(true);
			} else {
				if (mCamera != null) {
					mCamera.stopRecording();
				}
				if (file.exists() && file.isFile()) {
					file.delete();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopTimer(false);
						Toast.makeText(PlayBackActivity.this,
								LanguageUtil.getInstance().getString("record_too_short"), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Shows the timer overlay and refreshes it every 300 ms.
	 */
	private void startTimer() {
		ll_timer.setVisibility(View.VISIBLE);
		startRecordTimer();
	}

	private Timer recordTimer;
	private RecordTimerTask recordTimerTask;

	private void startRecordTimer() {
		// Cancels any earlier timer first, so at most one refresh task runs.
		stopRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask();
		recordTimer.schedule(recordTimerTask, 0, 300);
	}

	/**
	 * Runs on the Timer's own thread and posts each refresh to the UI thread.
	 */
	private class RecordTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					localRecordShowUI();
				}
			});
		}
	}

	private void stopRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
		if (recordTimerTask != null) {
			recordTimerTask.cancel();
			recordTimerTask = null;
		}
	}

	/**
	 * Stops a recording that is still running; localRecordShowUI posts it when no bitrate is
	 * reported.
	 */
	private Runnable recordTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isRecord) {
				stopRecord(false);
			}
		}
	};

	private void localRecordShowUI() {
		if (!isRecord) {
			// Bitrate divided by 8. At 0, a stop is scheduled 2 s later, and any positive reading
			// cancels it, so a recording ends when the stream goes quiet.
			int mChannelBPS = (int) (mVideoBPS * 1.0f / 8);
			if (mChannelBPS > 0) {
				handler.removeCallbacks(recordTimeOutRunnable);
			} else {
				handler.postDelayed(recordTimeOutRunnable, 2000);
			}
			// The counter advances only after the camera reports an I-frame; each part is padded
			// to two digits by shortformat.
			if (mCamera != null && mCamera.isCheckIFrame()) {
				String mstart = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
				String[] times = mstart.split(":");
				tv_Countdown.setText(
						shortformat(Integer.parseInt(times[0])) + ":" + shortformat(Integer.parseInt(times[1])) + ":"
								+ shortformat(Integer.parseInt(times[2])));
			}
		}
	}

	/**
	 * Returns the recording UI to idle and, when isSave is true, shows the saved tip with a fresh
	 * snapshot.
	 */
	private void stopTimer(boolean isSave) {
		ll_timer.setVisibility(View.GONE);
		tv_Countdown.setText("00:00:00");

		iv_record.setImageResource(R.drawable.playback_record_normal_icon);
		seekBar.setEnabled(true);
		seekBar_land.setEnabled(true);
		if (isSave) {
			showMediaTip(mCamera.Snapshot(mCameraChannel), 1);
		}
	}

	/**
	 * Shows the tip for 3 s. The album link hides it, cancels the hide and opens the album with
	 * the given type.
	 */
	private void showMediaTip(Bitmap bitmap, final int type) {
		if (ll_tip_ablum != null) {
			ll_tip_ablum.setVisibility(View.VISIBLE);
		}
		if (iv_tip_saveto_ablum != null) {
			iv_tip_saveto_ablum.setImageBitmap(bitmap);
		}
		if (tv_type_tip != null) {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
		}
		handler.removeCallbacks(showMediaTipRunnable);
		handler.postDelayed(showMediaTipRunnable, 3 * 1000);
		if (tv_enter_ablum != null) {
			tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ll_tip_ablum != null) {
						ll_tip_ablum.setVisibility(View.GONE);
					}
					handler.removeCallbacks(showMediaTipRunnable);

					Intent intent = new Intent(PlayBackActivity.this, LiveToShowAblumActivity.class);
					intent.putExtra("type", type);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	/**
	 * Three paths: opened from live view only detaches the monitor; handing over to live view
	 * stops audio and download and releases the monitor but keeps the show; otherwise everything
	 * stops and STOP is sent. Unregistering comes last in each case.
	 */
	private void stopPlayBack() {
		if (mCamera != null) {
			mCamera.setDropframes(true);
			if (isFromLive) {
				monitor.deattachCamera();
			} else {
				if (isGoLiving) {
					mCamera.stopListening(mCameraChannel);
					Log.i(TAG, "stopPlayBack stopListening");
					mCamera.stopDownLoadRecord(mCameraChannel);
					monitor.deattachCamera();
					monitor.release();
				} else {
					mCamera.stopListening(mCameraChannel);
					Log.i(TAG, "stopPlayBack stopListening");
					mCamera.stopShow(mCameraChannel);
					mCamera.stopDownLoadRecord(mCameraChannel);
					monitor.deattachCamera();
					monitor.release();
					mCamera.sendIOCtrl(0, 2371,
							AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mCameraChannel,
									AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP, mEvtType, mEvtTime.toByteArray()));
				}
			}
			mCamera.unregisterIOTCListener(PlayBackActivity.this);
		}
	}

	private void quit() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		// In landscape, back only returns to portrait; the screen closes on the next call.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ll_controller.setVisibility(View.VISIBLE);
			ll_controller_land.setVisibility(View.GONE);

			seekBar.setProgress(seekBar_land.getProgress());
		} else {
			isBackAct = true;
			isExit = true;
			OperateLog.i(TAG, "quit()");
			// Clearing every queued message keeps pending timeouts and 66 re-checks from firing
			// after teardown.
			handler.removeCallbacksAndMessages(null);
			mDeviceSnapShot = null;
			stopPlayBack();
			stopTimer(false);
			stopRecordTimer();
			// Returns NOTHING_TO_DO (34) so the caller does not treat the exit as a delete.
			this.setResult(NOTHING_TO_DO);
			this.finish();
			AnimationUtils.animationRunOut(this);
		}
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum,
			int frameCount, int incompleteFrameCount) {
		// Only statistics for this camera and channel are used.
		if (mCamera == camera && avChannel == mCameraChannel) {
			// On the first report with tag 2 after a start, the window is anchored at the current
			// record clock and ends ALARM_RECORD_TIME seconds later: clock 1,000,000 with 15 s
			// gives 1,000,000 to 1,015,000.
			if (isOnce && mCamera.getStreamTag() == 2) {
				isOnce = false;
				stopProgressTime = mCamera.getRecordTime() + ALARM_RECORD_TIME * 1000;
				startProgressTime = mCamera.getRecordTime();

				OperateLog.i(TAG, "receiveFrameInfo//stopProgressTime:" + stopProgressTime);
				OperateLog.i(TAG, "receiveFrameInfo//startProgressTime:" + startProgressTime);
				Log.i(TAG, "receiveFrameInfo//stopProgressTime:" + stopProgressTime);
				Log.i(TAG, "receiveFrameInfo//startProgressTime:" + startProgressTime);
			}
			Log.i(TAG, "mCamera.getRecordTime():" + mCamera.getRecordTime() + " ,mCamera.getStreamTag():"
					+ mCamera.getStreamTag());

			mVideoFPS = frameRate;
			mVideoBPS = bitRate;
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putInt("videoFPS", frameRate);
			bundle.putLong("videoBPS", bitRate);
			bundle.putInt("frameCount", frameCount);
			bundle.putInt("inCompleteFrameCount", incompleteFrameCount);
			// Hands the statistics to the handler so the views are updated on the UI thread.
			Message msg = handler.obtainMessage();
			msg.what = STS_CHANGE_CHANNEL_STREAMINFO;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Every IOCTRL message from this camera is forwarded, whatever the channel; the handler
		// dispatches on the message type.
		if (mCamera == camera) { // 如果是当前摄像头
			Log.i("playback", "receiveIOCtrlData  avIOCtrlMsgType" + avIOCtrlMsgType);
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);
			Message msg = handler.obtainMessage();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		// Only the frame size is kept here; it gates the overlay and sets the size passed to
		// startRecording.
		if (mCamera == camera && avChannel == mCameraChannel && bmp != null) {
			if (bmp.getWidth() != mVideoWidth || bmp.getHeight() != mVideoHeight) {
				mVideoWidth = bmp.getWidth();
				mVideoHeight = bmp.getHeight();
			}
		}
	}

	/**
	 * Pads to two digits: 7 gives "07" and 42 gives "42". Values with three or more characters
	 * return null.
	 */
	private String shortformat(int a) {
		String str = "" + a;
		int len = str.length();
		if (len == 1) {
			return "0" + str;
		}
		if (len == 2) {
			return str;
		}
		return null;
	}

	/**
	 * Formats milliseconds as mm:ss, and returns "00:00" when the time is negative. 75,300 gives
	 * seconds 15,300 / 1,000 = 15 and minutes 1, so "01:15".
	 */
	private String time2String(long time) {
		if (time < 0) {
			return SEEKBAR_STOP_TIME;
		}
		DecimalFormat ms2 = new DecimalFormat("00");
		String second = ms2.format((int) ((time % (60 * 1000)) / 1000));
		String minute = ms2.format((int) ((time % (60 * 60 * 1000)) / (60 * 1000)));
		String hour = ms2.format((int) ((time % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)));
		return minute + ":" + second;
	}

	@Override
	public void receiveFrameDataYUV(Camera camera, int[] stride, byte[] bufYuv0, byte[] bufYuv1, byte[] bufYuv2) {
	}

	/**
	 * Removes the placeholder still once the stream is live.
	 */
	private void hideDefaultSnap() {
		iv_defgault.setVisibility(View.GONE);
		isIvDefgaultShow = false;
	}

	/**
	 * Builds a 24-byte little-endian request: channel in bytes 0 to 3, time type in 4 to 7, event
	 * in 8 to 11, 8 time bytes in 12 to 19 and isRequestBulk's low byte at 20. Bytes 21 to 23 stay
	 * zero.
	 */
	public static byte[] parseContent(int channel, int timeType, int iEvent, byte[] stTime, int isRequestBulk) {
		byte[] buff = new byte[24];
		System.arraycopy(Packet.intToByteArray_Little(channel), 0, buff, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(timeType), 0, buff, 4, 4);
		System.arraycopy(Packet.intToByteArray_Little(iEvent), 0, buff, 8, 4);
		System.arraycopy(stTime, 0, buff, 12, 8);
		buff[20] = (byte) isRequestBulk;
		return buff;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back routes to quit() and super is not called, so the default back handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only logs; playback teardown happens in quit, goLiveActivity and the delete-success path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		OperateLog.i(TAG, "onDestroy()");
	}
}
