package com.pelrora.main_function.live;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.view.IMonitor;
import com.pelrora.view.TuneWheel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener,
		IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener,
		TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private ArrayList<String> readedMessageList = new ArrayList<String>();
	private TextView tv_video_quality;
	private TextView quality_one;
	private TextView quality_two;
	private ImageView record;
	private ImageView speak;
	private ImageView listen;
	private LinearLayout lin_speak;
	private RelativeLayout lin_golive;
	private ImageView golive;
	private ImageView iv_photo_show;
	private ImageView iv_record_show;
	private TextView title_state;
	private TuneWheel tuneWheel;
	private String view_acc = "";
	private IMonitor monitor;
	private PullToRefreshListView listView;
	private CheckThumbnailExsistThread checkThumbnailExsistThread;
	private GetAlarmMessageListThread alarmListThread;
	private MessageListAdapter messageListAdapter;
	private LinearLayout ll_emptydata;
	private TextView empty_tip;
	private Timer recordTimer;
	private RecordTimerTask recordTimerTask;
	private LinearLayout ll_photo;
	private LinearLayout ll_record;
	private LinearLayout ll_tip_ablum;
	private TextView tv_type_tip;
	private ImageView iv_tip_saveto_ablum;
	private TextView tv_enter_ablum;
	private boolean mIsListening = false;
	private MyCamera mCamera = null;
	private int mSelectedChannel;
	private TextView tv_Countdown;
	private LinearLayout ll_timer;
	private int currentQuality = -1;
	private int mVideoWidth;
	private int mVideoHeight;
	private long mVideoBPS;
	private String recordFilePath;
	private boolean isRecord = true;
	boolean isChangeHD = false;
	boolean isChangeSD = false;
	private boolean isTimelineOperate = false;
	public String currentOffset = "";
	private int live_play_state = -1;
	/**
	 * Hides the save tip when its 3 s delay ends; showMediaTip removes any earlier post first so
	 * the delay restarts.
	 */
	private Runnable showMediaTipRunnable = new Runnable() {
		@Override
		public void run() {
			ll_tip_ablum.setVisibility(View.GONE);
		}
	};
	private Runnable showMediaTipRunnable_photo = new Runnable() {
		@Override
		public void run() {
			ll_photo.setVisibility(View.INVISIBLE);
		}
	};
	private Runnable showMediaTipRunnable_record = new Runnable() {
		@Override
		public void run() {
			ll_record.setVisibility(View.INVISIBLE);
		}
	};

	private MyHandler handler = new MyHandler(this);

	/**
	 * Runs dataProcessing on the given bytes off the UI thread. Interrupting it only sets the
	 * flag; any stop depends on dataProcessing.
	 */
	private class GetAlarmMessageListThread extends Thread {
		private byte[] data;

		public GetAlarmMessageListThread(byte[] data) {
			this.data = data;
		}

		@Override
		public void run() {
			dataProcessing(data);
		}
	}

	/**
	 * Works on its own copy of the message list, so later changes to messageList are not seen. It
	 * checks thumbnails every 8 s until setIsStopThread(true).
	 */
	private class CheckThumbnailExsistThread extends Thread {
		private ArrayList<Message> list = new ArrayList<Message>();
		private boolean isStopThread = false;

		public CheckThumbnailExsistThread(ArrayList<Message> messageList) {
			this.list.addAll(messageList);
		}

		@Override
		public void run() {
			// isStopThread is not volatile. The interrupt sent together with it wakes the sleep,
			// but it is not certain the loop will see the new flag value.
			while (!isStopThread) {
				getThumbail2(list, indexPakage);
				try {
					Thread.sleep(8 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					/** 将异常信息打入Logcat */
					Log.e("LiveView", "***"
							+ android.util.Log.getStackTraceString(e));
				}
			}
		}

		public void setIsStopThread(boolean isStopThread) {
			this.isStopThread = isStopThread;
		}
	}

	/**
	 * @desc 设置清晰度列表值
	 */
	private void setQualitySelectData() {
		Resources resources = getResources();
		String[] qual_items = new String[] {
				LanguageUtil.getInstance().getString("live_HD"),
				LanguageUtil.getInstance().getString("public_SD"),
				LanguageUtil.getInstance().getString("live_auto") };
		String[] qual_items_value = resources.getStringArray(R.array.quality_set_value);
		// Returns before touching the views if they are not bound yet, so this is safe to call
		// before the layout is set.
		if (tv_video_quality == null || quality_one == null
				|| quality_two == null)
			return;
		if (currentQuality == -1) {
			tv_video_quality.setText(qual_items[2]);
			tv_video_quality.setTag(2);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[1]);
			quality_two.setTag(Integer.parseInt(qual_items_value[1]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[0])) {
			tv_video_quality.setText(qual_items[0]);
			tv_video_quality.setTag(0);
			quality_one.setText(qual_items[1]);
			quality_one.setTag(Integer.parseInt(qual_items_value[1]));
			quality_two.setText(qual_items[2]);
			quality_two.setTag(Integer.parseInt(qual_items_value[2]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[1])) {
			tv_video_quality.setText(qual_items[1]);
			tv_video_quality.setTag(1);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[2]);
			quality_two.setTag(Integer.parseInt(qual_items_value[2]));
		} else if (currentQuality == Integer.parseInt(qual_items_value[2])) {
			tv_video_quality.setText(qual_items[2]);
			tv_video_quality.setTag(2);
			quality_one.setText(qual_items[0]);
			quality_one.setTag(Integer.parseInt(qual_items_value[0]));
			quality_two.setText(qual_items[1]);
			quality_two.setTag(Integer.parseInt(qual_items_value[1]));
		}
	}

	/**
	 * Saves a snapshot under a per-device folder only while the channel is connected. The preview
	 * is sent to the handler as message -30 after the media scan, not right away.
	 */
	private void startPhoto() {
		if (mCamera != null
				&& mCamera.isChannelConnected(mSelectedChannel)) {
			String thumbUrl =  Urls.THUMANAILPHOTOURL + view_acc;
			FileUtils.createTargetFolder(thumbUrl);
			thumbUrl += "/" + DateUtils.getFileNameWithTime();
			Bitmap frame = null;
			if (mCamera != null) {
				frame = mCamera.Snapshot(mSelectedChannel);
			}

			if (frame != null && FileUtils.saveImage(thumbUrl, frame, 70)) {
				final Bitmap bitmap = frame;
				final String file = thumbUrl;
				MediaScannerConnection.scanFile(this,
						new String[] { file.toString() },
						new String[] { "image/*" },
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								android.os.Message msg = handler.obtainMessage();
								msg.what = -30;
								Bundle data = new Bundle();
								data.putParcelable("bitmap", bitmap);
								msg.setData(data);
								handler.sendMessage(msg);
							}
						});
			} else {
				// A failed encode can leave a partial file; it is removed so the album does not
				// list it.
				File file = new File(thumbUrl);
				if (file.exists()) {
					file.delete();
				}
				
				Toast.makeText(LiveViewActivity.this, "Capture Failed",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * @desc start or stop listen voice
	 */
	private void startOrStopListen() {
		if (mCamera != null) {
			if (mIsListening) {
				mCamera.stopListening(mSelectedChannel);
				Log.i("LiveView","startOrStopListen  stopListening");
				mIsListening = false;
				listen.setImageResource(R.drawable.live_listen_close);
			} else {
				mCamera.startListening(mSelectedChannel);
				Log.i("LiveView","startOrStopListen  startListening");
				mIsListening = true;
				listen.setImageResource(R.drawable.live_listen_open);
			}
		}
	}

	/**
	 * Toggles recording. isRecord true means idle, so the first tap starts and the next tap goes
	 * to stopRecord.
	 */
	private void saveVideo() {
		Configuration configuration = getResources().getConfiguration();
		if (isRecord) {
			// isRecord is cleared and the wheel is locked before any check. If storage, free space
			// or video size checks fail, it stays cleared, so the next tap goes to stopRecord.
			isRecord = false;
			tuneWheel.setIsStopSlide(true);
			if (mCamera != null) {
				if (FileUtils.externalMemoryAvailable()) {
					// Recording only starts with more than 2 * 1024 * 1024 = 2097152 bytes of free
					// external storage.
					if (FileUtils.getAvailableExternalMemorySize() > 2 * 1024 * 1024) {
						if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
							record.setImageResource(R.drawable.live_record_landscape_press);
						} else {
							record.setImageResource(R.drawable.live_record_press);
						}

						// "hh" is the 12-hour field with no AM/PM marker, so times 12 hours apart
						// give the same file name.
						String date = new SimpleDateFormat("yyyyMMddhhmmss",
								Locale.US).format(new Date());
						recordFilePath =Urls.THUMANAILVIDEOURL + view_acc + "/"
								+ "0000_" + date + ".mp4";
						FileUtils.createTargetFolder( Urls.THUMANAILVIDEOURL + view_acc);
						// The recorder needs the stream size; until a nonzero width and height are
						// known, nothing is recorded.
						if (mVideoWidth > 0 && mVideoHeight > 0) {
							int result = mCamera.startRecording(
									recordFilePath, mVideoWidth, mVideoHeight,
									mCamera.getAudioFormat());
							if (result == 0) {
								startTimer();
							} else {
								// On a nonzero result the idle state is restored and stopRecording
								// is called to release any partial recorder state.
								isRecord = true;
								if (mCamera != null) {
									mCamera.stopRecording();
								}
							}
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

	/**
	 * @desc start timer
	 */
	private void startRecordTimer() {

		// Cancels any earlier timer first, so repeated starts never leave two timers ticking.
		stopRecordTimer();

		recordTimer = new Timer();
		recordTimerTask = new RecordTimerTask();
		// First tick runs at once, then every 300 ms.
		recordTimer.schedule(recordTimerTask, 0, 300);

	}

	/**
	 * @desc stop timer
	 */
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
	 * Stops the counter and resets it to 00:00:00. The snapshot is taken here for the preview, and
	 * mCamera must not be null. In landscape, startCountTimer is also restarted.
	 */
	private void stopTimer(boolean isStopCamera) {
		Configuration configuration = getResources().getConfiguration();
		ll_timer.setVisibility(View.GONE);
		tv_Countdown.setText("00:00:00");
		// 停止录制计数的timer
		stopRecordTimer();
		Bitmap bitmap = mCamera.Snapshot(mSelectedChannel);
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			record.setImageResource(R.drawable.live_record_landscape_normal);
			if (isStopCamera) {
				showMediaTip2(bitmap, 1);
			}
			startCountTimer();
		} else {
			record.setImageResource(R.drawable.live_record_normal);
			if (isStopCamera) {
				showMediaTip(bitmap, 1);
			}
		}

	}

	private void showMediaTip(Bitmap bitmap, final int type) {

		ll_tip_ablum.setVisibility(View.VISIBLE);
		iv_tip_saveto_ablum.setImageBitmap(bitmap);

		if (type == 0) {

			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_photo"));
		} else {
			tv_type_tip.setText(LanguageUtil.getInstance().getString("save_video"));
		}

		// start a timer ,if didn't touch the icon then finish the mediatip
		// view
		handler.removeCallbacks(showMediaTipRunnable);
		handler.postDelayed(showMediaTipRunnable, 3000);

		tv_enter_ablum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while recording or while the timeline is moving. Otherwise the
				// stream is stopped before the album is opened, so the album gets the channel to
				// itself.
				if (checkIsRecord()) {
					return;
				}
				if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
					return;
				}
				recordFail();

				if (mSelectedChannel != -1) {
					mCamera.stopSpeaking(mSelectedChannel);
					mCamera.stopListening(mSelectedChannel);
					Log.i("LiveView","showMediaTip  stopListening");
					mCamera.stopShow(mSelectedChannel);
				    monitor.deattachCamera();
				}
				ll_tip_ablum.setVisibility(View.GONE);
				handler.removeCallbacks(showMediaTipRunnable);
				Intent intent = new Intent(LiveViewActivity.this,
						LiveToShowAblumActivity.class);
				intent.putExtra("type", type);
				LiveViewActivity.this.startActivityForResult(intent, 0);
			}
		});

	}
	/**
	 * @desc 抓拍和录制视频保存后图标显示
	 */
	private void showMediaTip2(Bitmap bitmap, final int type) {
		switch (type) {
		case 0:
			ll_photo.setVisibility(View.VISIBLE);
			iv_photo_show.setImageBitmap(bitmap);
			handler.removeCallbacks(showMediaTipRunnable_photo);
			handler.postDelayed(showMediaTipRunnable_photo, 2000);
			iv_photo_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIsRecord()) {
						return;
					}
					if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
						return;
					}
					if (mSelectedChannel != -1) {
						mCamera.stopSpeaking(mSelectedChannel);
						mCamera.stopListening(mSelectedChannel);
						Log.i("LiveView","showMediaTip2  stopListening");
						mCamera.stopShow(mSelectedChannel);
						monitor.deattachCamera();
					}
					ll_photo.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(showMediaTipRunnable_photo);
					Intent intent = new Intent(LiveViewActivity.this,
							LiveToShowAblumActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
			break;

		case 1:
			ll_record.setVisibility(View.VISIBLE);
			iv_record_show.setImageBitmap(bitmap);
			handler.removeCallbacks(showMediaTipRunnable_record);
			handler.postDelayed(showMediaTipRunnable_record, 2000);
			iv_record_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIsRecord()) {
						return;
					}
					if (isTimelineOperate) {// 事件冲突抛弃快速点击，当时间轴在动得时候不允许响应本机的操作
						return;
					}
					ll_record.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(showMediaTipRunnable_record);
					Intent intent = new Intent(LiveViewActivity.this,
							LiveToShowAblumActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
			break;
		}
	}

	/**
	 * Starts a new alarm loader. An earlier one is only interrupted, not joined, so both can run
	 * dataProcessing for a while.
	 */
	private void startAlarmListThread(byte[] data) {
		// 获取告警列表
		if (alarmListThread != null) {
			alarmListThread.interrupt();
			alarmListThread = null;
		}
		alarmListThread = new GetAlarmMessageListThread(data);
		alarmListThread.start();
	}

	private void stopAlarmListThread() {
		if (alarmListThread != null) {
			alarmListThread.interrupt();
			alarmListThread = null;
		}
	}

	private Runnable recordTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			// Fires when no data has arrived for 2 s; it only stops if recording is still active.
			if (!isRecord) {
				stopRecord();
			}
		}
	};
	private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<TunelBeanParent>();
	private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<TunelBeanParent>();

	/**
	 * The old checker is stopped and joined before a new one starts, so there is never more than
	 * one running. join blocks the caller until the current getThumbail2 pass ends.
	 */
	private void startCheckThumbnailExsistThread() {
		if (checkThumbnailExsistThread != null) {
			checkThumbnailExsistThread.setIsStopThread(true);
			try {
				checkThumbnailExsistThread.interrupt();
				checkThumbnailExsistThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkThumbnailExsistThread = null;
		}
		checkThumbnailExsistThread = new CheckThumbnailExsistThread(messageList);
		checkThumbnailExsistThread.start();
	}

	private void stopCheckThumbnailExsistThread() {
		if (checkThumbnailExsistThread != null) {
			checkThumbnailExsistThread.setIsStopThread(true);
			try {
				checkThumbnailExsistThread.interrupt();
				checkThumbnailExsistThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			checkThumbnailExsistThread = null;
		}
	}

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
	 * Refreshes the recording counter; runs on the UI thread about every 300 ms while recording
	 * (isRecord false). If the bit rate gives zero bytes per second, for example mVideoBPS of 7
	 * gives 7 / 8 = 0, a stop is queued for 2 s later; any later tick with data removes it again.
	 */
	private void localRecordShowUI() {
		if (!isRecord) {
			int videoRate = (int) (mVideoBPS * 1.0F / 8.0F);
			if (videoRate > 0) {
				handler.removeCallbacks(recordTimeOutRunnable);
			} else {
				handler.postDelayed(recordTimeOutRunnable, 2000);
			}

			// The counter is only updated once isCheckIFrame reports true, so the text keeps its
			// previous value until then.
			if (mCamera != null && mCamera.isCheckIFrame()) {
				// getLocalRecordSeconds is divided by 1000 before formatting, so a value of 65000
				// is shown as 00:01:05.
				String time = DateUtils.second2hms(mCamera.getLocalRecordSeconds() / 1000);
				String[] hur_min_ses = time.split(":");
				String _hous = shortformat(Integer.parseInt(hur_min_ses[0]));
				String _mins = shortformat(Integer.parseInt(hur_min_ses[1]));
				String _sess = shortformat(Integer.parseInt(hur_min_ses[2]));
				tv_Countdown.setText(_hous + ":" + _mins + ":" + _sess);
			}
		}
	}

	/**
	 * Updates the title and controls from the camera's stream tag: 0 is live, 4 is live without a
	 * card, and any other value is playback. live_play_state makes the view switching run once per
	 * change, but the title time updates on every call.
	 */
	private void playStateChange() {
		if (mCamera != null && mCamera.getRecordTime() > 0) {
			String msg = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(mCamera.getRecordTime()), currentOffset);
			// Only the part after the first "-" of the formatted time is shown.
			String[] time = msg.split("-");
			if (mCamera.getStreamTag() == 0) {

				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + time[1]);
				if (live_play_state == 0) {
					return;
				}
				live_play_state = 0;
				tuneWheel.setEnabled(true);

				// 切换到实况
				if (!speak.isShown()) {
					lin_golive.setVisibility(View.GONE);
					golive.setVisibility(View.GONE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.VISIBLE);
					}
					speak.setVisibility(View.VISIBLE);
				}

			} else if (mCamera.getStreamTag() == 4) {
				// 无卡
				 Log.i("LiveViewDebug","LIVE_LIVING_NO_SDCARD------->无卡");
				title_state.setText(LanguageUtil.getInstance().getString("live") + " | " + time[1]);
				if (live_play_state == 4) {
					return;
				}
				live_play_state = 4;

				Log.i("LiveViewDebug",
						"LIVE_LIVING_NO_SDCARD------->无卡：tuneWheel.setEnabled(false)");
				tuneWheel.setEnabled(false);
				if (lin_golive.isShown()) {
					lin_golive.setVisibility(View.GONE);
					golive.setVisibility(View.GONE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.VISIBLE);
					}
					speak.setVisibility(View.VISIBLE);
					handler.removeCallbacks(timelinePositionRunnable);
					handler.postDelayed(timelinePositionRunnable, 2 * 1000);
				}
				// With no card there is no timeline or alarm data, so both wheel lists and the
				// message list are cleared and the empty tip is shown.
				if (tunelTimelineList != null) {
					tunelTimelineList.clear();
					tuneWheel.setTimelineData(tunelTimelineList);
				}
				if (tunelAlarmList != null) {
					tunelAlarmList.clear();
					tuneWheel.setAlarmData(tunelAlarmList);
				}
				messageList.clear();
				ll_emptydata.setVisibility(View.VISIBLE);
				empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
				listView.setVisibility(View.VISIBLE);
				listView.setEmptyView(ll_emptydata);
				messageListAdapter.refreshAlrmMessageListView(messageList,
						readedMessageList, mCamera.getName());
			} else {
				title_state.setText(LanguageUtil.getInstance().getString("public_playback") + " | " + time[1]);
				if (live_play_state == 1) {
					return;
				}
				live_play_state = 1;
				tuneWheel.setEnabled(true);
				if (!lin_golive.isShown()) {
					lin_golive.setVisibility(View.VISIBLE);
					golive.setVisibility(View.VISIBLE);
					if (lin_speak != null) {
						lin_speak.setVisibility(View.GONE);
					}
					speak.setVisibility(View.GONE);
					Log.i("LiveView","LIVE_LIVING------->回放");
				}
			}
		}
	}
	/**
	 * Maps the reported stream size to a quality code. 1280x720 gives 2. 640x352 gives 3 unless
	 * the code is already 4. The flags stop repeated frames of the same size from resetting the
	 * value.
	 */
	private void changeQualityState() {
		if (!isChangeHD && mVideoWidth == 1280 && mVideoHeight == 720) {
			isChangeHD = true;
			isChangeSD = false;
			currentQuality = 2;
		}
		if (!isChangeSD && mVideoWidth == 640 && mVideoHeight == 352) {
			isChangeHD = false;
			isChangeSD = true;
			if (currentQuality != 4) {
				currentQuality = 3;
			}
		}
		setQualitySelectData();
	}
	
}
