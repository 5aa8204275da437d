package com.pelrora.main_function.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.UIUtils;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivityV2 extends BaseFragmentActivity implements
		View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener,
		LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener,
		ActivityCompat.OnRequestPermissionsResultCallback, Monitor.OnMonitorListener, DeviceVersionControlUtil.OnCheckVersionListener {

	private Monitor monitor;

	private MyCamera mCamera;
	private int mSelectedChannel;

	private boolean mIsListening;
	private long recordClickTime;
	private int mVideoWidth;
	private int mVideoHeight;

	private int currentQuality;
	private String currentQualityFlag;

	private String view_acc;
	private boolean isTimelineOperate;
	private boolean isUseMediaCodec;
	private boolean isRecording;
	private String recordFilePath;

	private ImageView listen;
	private ImageView listen_land;

	private LinearLayout ll_timer;
	private TextView tv_Countdown;

	private ImageView record, record_land;
	private LinearLayout ll_tip_ablum;
	private TextView tv_enter_ablum;
	private TextView tv_type_tip;
	private ImageView iv_tip_saveto_ablum;

	private LinearLayout ll_photo;
	private ImageView iv_photo_show;
	private LinearLayout ll_record;
	private ImageView iv_record_show;
	private LinearLayout ll_photo_land;
	private ImageView iv_photo_land_show;
	private LinearLayout ll_record_land;
	private ImageView iv_record_land_show;
	private TextView quality_one;
	private TextView quality_two;
	private TextView quality_one_land;
	private TextView quality_two_land;

	private TextView tv_video_quality;
	private TextView tv_video_quality_land;
	private TuneWheel tuneWheel;
	private TuneWheel tuneWheel_land;

	private MyHandler handler;

	private Runnable showMediaTipRunnable;
	private Runnable showMediaTipRunnable_photo;
	private Runnable showMediaTipRunnable_record;

	private Timer recordTimer;
	private RecordTimerTask recordTimerTask;
	String[] name_jh18;

	/**
	 * Timer task that refreshes the recording countdown. It hops to the UI thread since views may
	 * only be touched there.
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

	/**
	 * Shows the current quality on the labels and puts the other two of the three entries on the
	 * picker buttons. The label tag holds the index 0 to 2, and each picker tag holds the parsed
	 * value from quality_set_value. If currentQuality matches no entry, nothing is changed.
	 */
	private void setQualitySelectData() {
		Log.e("xzh", "setQualitySelectData()");
		Resources res = getResources();
		String[] name = new String[] { LanguageUtil.getInstance().getString("live_HD"),
				LanguageUtil.getInstance().getString("public_SD"), LanguageUtil.getInstance().getString("live_auto") };

		// Device type "181" uses name_jh18 instead of the default names. That array must hold at
		// least three entries, or name[2] throws.
		if (mCamera != null && mCamera.getDeviceType().equals("181")) {
			name = name_jh18;
		}

		// value must hold at least three integer strings in the same order as name. parseInt
		// throws on a non-numeric entry.
		String[] value = res.getStringArray(R.array.quality_set_value);

		// The flag overrides the numeric quality: "AUTO" forces 4 and "SD" forces 3 before the
		// value is matched against quality_set_value.
		if (TextUtils.equals(currentQualityFlag, "AUTO")) {
			currentQuality = 4;
		}
		if (TextUtils.equals(currentQualityFlag, "SD")) {
			currentQuality = 3;
		}
		Log.e("lmj", "setQualitySelectData========" + currentQuality);
		// -1 means no quality has been reported yet. The label shows entry 2 and the two pickers
		// offer entries 0 and 1, the same layout as when entry 2 is selected.
		if (currentQuality == -1) {
			if (tv_video_quality != null) {
				tv_video_quality.setText(name[2]);
				tv_video_quality.setTag(2);
			}

			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[2]);
				tv_video_quality_land.setTag(2);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[1]);
				quality_two.setTag(Integer.parseInt(value[1]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[1]);
				quality_two_land.setTag(Integer.parseInt(value[1]));
			}

		} else if (currentQuality == Integer.parseInt(value[0])) {

			if (tv_video_quality != null) {
				tv_video_quality.setText(name[0]);
				tv_video_quality.setTag(0);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[0]);
				tv_video_quality_land.setTag(0);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[1]);
				quality_one.setTag(Integer.parseInt(value[1]));
				quality_two.setText(name[2]);
				quality_two.setTag(Integer.parseInt(value[2]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[1]);
				quality_one_land.setTag(Integer.parseInt(value[1]));
				quality_two_land.setText(name[2]);
				quality_two_land.setTag(Integer.parseInt(value[2]));
			}
		} else if (currentQuality == Integer.parseInt(value[1])) {

			if (tv_video_quality != null) {
				tv_video_quality.setText(name[1]);
				tv_video_quality.setTag(1);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[1]);
				tv_video_quality_land.setTag(1);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[2]);
				quality_two.setTag(Integer.parseInt(value[2]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[2]);
				quality_two_land.setTag(Integer.parseInt(value[2]));
			}
		} else if (currentQuality == Integer.parseInt(value[2])) {
			if (tv_video_quality != null) {
				tv_video_quality.setText(name[2]);
				tv_video_quality.setTag(2);
			}
			if (tv_video_quality_land != null) {
				tv_video_quality_land.setText(name[2]);
				tv_video_quality_land.setTag(2);
			}

			if (quality_one != null && quality_two != null) {
				quality_one.setText(name[0]);
				quality_one.setTag(Integer.parseInt(value[0]));
				quality_two.setText(name[1]);
				quality_two.setTag(Integer.parseInt(value[1]));
			}
			if (quality_one_land != null && quality_two_land != null) {
				quality_one_land.setText(name[0]);
				quality_one_land.setTag(Integer.parseInt(value[0]));
				quality_two_land.setText(name[1]);
				quality_two_land.setTag(Integer.parseInt(value[1]));
			}
		}
	}

	private void startPhoto() {
		// A snapshot is only attempted while the session is connected and the camera is online.
		// Otherwise the call does nothing.
		if (mCamera != null && mCamera.isSessionConnected() && mCamera.Online) {
			String folder = Urls.THUMANAILPHOTOURL + view_acc;
			FileUtils.createTargetFolder(folder);
			String path = folder + "/" + DateUtils.getFileNameWithTime();
			Bitmap bitmap;
			if (monitor != null) {
				bitmap = monitor.getImageBitmap();
			} else {
				bitmap = null;
			}
			// If no frame is available or the save fails, any partial file at path is removed so
			// the album never lists a broken image.
			if (bitmap != null && FileUtils.saveImage(path, bitmap, 85)) {
				// hand the snapshot to the handler so it can show the saved-photo tip
				android.os.Message message = handler.obtainMessage();
				// -30 with currentOperateType 1003 is the message the handler uses to show the
				// photo tip. The bitmap is passed in the Bundle as a Parcelable.
				message.what = -30;
				Bundle bundle = new Bundle();
				bundle.putParcelable("bitmap", bitmap);
				bundle.putInt("currentOperateType", 1003);
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startOrStopListen() {
		if (mCamera != null) {
			// mIsListening is the single source for the toggle. The icon is updated only for the
			// current orientation's button, so the other orientation's icon may show a stale
			// state.
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				mIsListening = false;
				if (isLand()) {
					listen_land.setImageResource(R.drawable.live_listen_close);
				} else {
					listen.setImageResource(R.drawable.live_listen_close);
				}
			} else {
				mCamera.startListening(mSelectedChannel);
				Log.i("LiveView", "startOrStopListen  startListening");
				mIsListening = true;
				if (isLand()) {
					listen_land.setImageResource(R.drawable.live_listen_open);
				} else {
					listen.setImageResource(R.drawable.live_listen_open);
				}
			}
		}
	}

	private boolean saveImage(String path, Bitmap bitmap, int quality) {
		if (path == null || path.length() <= 0) {
			return false;
		}
		FileOutputStream stream = null;
		try {
			OperateLog.i("LiveViewActivityV2", "\u622a\u56fe\u4fdd\u5b58\u8def\u5f84\uff1a" + path);
			stream = new FileOutputStream(path, false);
			// The stream is opened with append=false, so an existing file at path is overwritten
			// rather than extended.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			stream.flush();
			stream.close();
		} catch (Exception e) {
			System.out.println("saveImage(.): " + e.getMessage());
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// Returns true even when opening, compressing or closing the stream threw; only a null or
		// empty path yields false.
		return true;
	}

	private void saveVideo() {
		Configuration configuration = getResources().getConfiguration();
		// The same button toggles recording: the first press starts it and a second press goes to
		// stopRecord.
		if (!isRecording) {
			// isRecording is set before the storage and size checks. If storage is short or the
			// video size is still unknown, it stays true, with no recording running.
			isRecording = true;
			// Both tune wheels are locked while recording, in case the orientation changes
			// mid-record.
			tuneWheel_land.setIsStopSlide(true);
			tuneWheel.setIsStopSlide(true);
			// recording needs more than 2 MB of free external storage
			if (mCamera != null && FileUtils.externalMemoryAvailable()
					&& FileUtils.getAvailableExternalMemorySize() > 2097152L) {
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					record_land.setImageResource(R.drawable.live_record_landscape_press);
				} else {
					record.setImageResource(R.drawable.live_record_press);
				}
				// The name is "0000_" plus the local time to the second, e.g.
				// 0000_20240102030405.mp4. Two starts within the same second would reuse the same
				// path.
				String fileName = "0000_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
				recordFilePath = Urls.THUMANAILVIDEOURL + view_acc + "/" + fileName + ".mp4";
				FileUtils.createTargetFolder(Urls.THUMANAILVIDEOURL + view_acc);
				// Recording needs the decoded video size. Until a frame has given a width and
				// height, the press only changes the button image.
				if (mVideoWidth > 0 && mVideoHeight > 0) {
					int result = mCamera.startRecording(recordFilePath, mVideoWidth, mVideoHeight,
							mCamera.getAudioFormat());
					OperateLog.i("LiveViewActivityV2", "mCamera.startRecording=" + result
							+ " ,mCamera.getAudioFormat():" + mCamera.getAudioFormat() + " ,fileName:" + fileName + ".mp4");
					// Zero means the recorder started. Any other result undoes the state and stops
					// the recorder in case it was partly started.
					if (result == 0) {
						startTimer();
					} else {
						isRecording = false;
						record.setEnabled(true);
						record_land.setEnabled(true);
						if (mCamera != null) {
							mCamera.stopRecording();
						}
					}
				}
			}
		} else {
			stopRecord();
		}
	}

	private void startTimer() {
		ll_timer.setVisibility(View.VISIBLE);
		startRecordTimer();
	}

	private void startRecordTimer() {
		// Cancels any earlier timer first so repeated starts never leave two tasks updating the
		// countdown.
		stopRecordTimer();
		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask();
		// Fires immediately and then every 150 ms. The UI work is posted to the main thread
		// because Timer runs on its own thread.
		recordTimer.schedule(recordTimerTask, 0, 150);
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

	private void stopTimer(boolean showTip) {
		Configuration configuration = getResources().getConfiguration();
		ll_timer.setVisibility(View.GONE);
		tv_Countdown.setText("00:00:00");
		stopRecordTimer();
		// Without MediaCodec and on a non-panoramic device, the final frame comes straight from
		// the monitor bitmap and the record state is reset here. Otherwise, when a tip is wanted,
		// the frame is requested from the GL buffer with tag 1002, and the record state is not
		// reset on that path.
		if (!isUseMediaCodec && !mCamera.isPanoramicDevice()) {
			Bitmap bitmap = monitor.getImageBitmap();
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				record_land.setImageResource(R.drawable.live_record_landscape_normal);
				if (showTip) {
					showMediaTip2(bitmap, 1);
				}
				// Only the landscape branch restarts the count timer; portrait just restores the
				// button image.
				startCountTimer();
			} else {
				record.setImageResource(R.drawable.live_record_normal);
				if (showTip) {
					showMediaTip(bitmap, 1);
				}
			}
			record.setEnabled(true);
			record_land.setEnabled(true);
			// recordClickTime marks when recording stopped, so later clicks can be timed against
			// it.
			recordClickTime = System.currentTimeMillis();
			isRecording = false;
		} else if (showTip) {
			if (monitor != null) {
				monitor.getGlImageBuffer(1002);
			}
		} else {
			if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				record_land.setImageResource(R.drawable.live_record_landscape_normal);
				startCountTimer();
			} else {
				record.setImageResource(R.drawable.live_record_normal);
			}
			record.setEnabled(true);
			record_land.setEnabled(true);
			recordClickTime = System.currentTimeMillis();
			isRecording = false;
		}
	}

	private void showMediaTip(final Bitmap bitmap, final int type) {
		AppLogger.i("截图了---显示提示showMediaTip:");
		ll_tip_ablum.setVisibility(View.VISIBLE);
		
		UIUtils.setTestSize(tv_enter_ablum);

		if (bitmap != null && !bitmap.isRecycled()) {
			iv_tip_saveto_ablum.setImageBitmap(bitmap);
		}
		if (type == 0) {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		} else {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
		}
		// Removing the callback before posting restarts the 3 s auto-hide on each new capture
		// instead of stacking hides.
		handler.removeCallbacks(showMediaTipRunnable);
		handler.postDelayed(showMediaTipRunnable, 3000);
		tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("LiveViewActivityV2", "checkIsRecord():" + checkIsRecord() + " ,isTimelineOperate:" + isTimelineOperate);
				// Opening the album is ignored while recording or during a timeline operation, so
				// the live session is not left mid-operation.
				if (checkIsRecord() || isTimelineOperate) {
					return;
				}
				// The record state is reset before switching screens.
				recordFail();
				ll_tip_ablum.setVisibility(View.GONE);
				handler.removeCallbacks(showMediaTipRunnable);
				Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 0);
				AnimationUtils.animationRunIn(LiveViewActivityV2.this);
			}
		});
	}
	/**
	 * Type 0 is a photo tip and type 1 is a recording tip. Each uses its own views and hide
	 * runnable, so a photo tip and a record tip can overlap and each hides after 2 s on its own.
	 * Any other type is ignored.
	 */
	private void showMediaTip2(final Bitmap bitmap, final int type) {
		switch (type) {
		case 0:
			if (isLand()) {
				ll_photo_land.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_photo_land_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_photo);
				handler.postDelayed(showMediaTipRunnable_photo, 2000);
				iv_photo_land_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						// INVISIBLE keeps the tip's layout space, unlike the GONE used by
						// showMediaTip.
						ll_photo_land.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_photo);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			} else {
				ll_photo.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_photo_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_photo);
				handler.postDelayed(showMediaTipRunnable_photo, 2000);
				iv_photo_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_photo.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_photo);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			}
			break;
		case 1:
			if (isLand()) {
				ll_record_land.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_record_land_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_record);
				handler.postDelayed(showMediaTipRunnable_record, 2000);
				iv_record_land_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_record_land.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_record);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			} else {
				ll_record.setVisibility(View.VISIBLE);
				if (bitmap != null && !bitmap.isRecycled()) {
					iv_record_show.setImageBitmap(bitmap);
				}
				handler.removeCallbacks(showMediaTipRunnable_record);
				handler.postDelayed(showMediaTipRunnable_record, 2000);
				iv_record_show.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkIsRecord() || isTimelineOperate) {
							return;
						}
						ll_record.setVisibility(View.INVISIBLE);
						handler.removeCallbacks(showMediaTipRunnable_record);
						Intent intent = new Intent(LiveViewActivityV2.this, LiveToShowAblumActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
						AnimationUtils.animationRunIn(LiveViewActivityV2.this);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
}
