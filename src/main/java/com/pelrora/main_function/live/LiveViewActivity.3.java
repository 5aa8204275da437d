package com.pelrora.main_function.live;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TimeZoneUtils;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.CircleWaveView;
import com.pelrora.view.IMonitor;
import com.pelrora.view.TuneWheel;
import com.pelrora.view.WaveLoadingView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener {
	private String mDevUID = "";
	private String mDevUUID;
	private String view_acc = "";
	private String device_type = "";
	public String currentOffset="";
	private boolean mIsListening = false;
	private AudioManager audioManager;
	private PullToRefreshListView listView;
	private RelativeLayout title, rel_live_top;
	private LinearLayout rel_live_right;
	private ImageView iv_right, iv_left, hori_screen;
	private ImageView listen, record, speak, photo;
	private TextView title_name, title_state;
	private IMonitor monitor;
	private WaveLoadingView img_loding;
	private RelativeLayout ll_tip_speak;
	private LinearLayout ll_loading;
	private ImageView golive, iv_reconnect;
	private TextView tv_video_quality;
	private TextView live_state;

	private CircleWaveView speak_animation;
	private LinearLayout lin_quality_one, lin_quality_two, ll_timer, ll_photo, ll_record;
	private ImageView iv_record_show, iv_photo_show, iv_gif_play;
	private TextView head_time, tv_Countdown;
	private TuneWheel tuneWheel;
	private LinearLayout cale_left_lin, cale_right_lin, ll_quality_select;
	private RelativeLayout lin_tunel_shown;
	private TextView tv_tunel_time;
	private BatteryView iv_camera_battery;
	private ImageView iv_net_signal;
	private int time;
	private LinearLayout lin_speak;
	private ArrayList<String> tunelSendTimeList = new ArrayList<>();
	private TunelUtils tunelUtils;
	private MyCamera mCamera = null;
	private String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	private int currentDays = DateUtils.getDaysByYearMonth(today);
	private GregorianCalendar gc = new GregorianCalendar();
	private long currentPos = 0;

	private int indexPakage = 0;
	private TimeLineFillColorRefreshEventTimer timeLineFillColorRefreshEventTimer;
	private Timer timer_fill_color_refresh;
	private TimeLineMoveEventTimer timeLineMoveEventTimer;
	private Timer timer_move;

	private View.OnClickListener speakClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Toast.makeText(LiveViewActivity.this, LanguageUtil.getInstance().getString("device_not_support_talkback"), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Each run asks for fresh timeline data for the current hour and then restarts the day request
	 * from packet index 0.
	 */
	private class TimeLineFillColorRefreshEventTimer extends TimerTask {

		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
			// indexPakage is reset before sending so the day list is requested again from its
			// first packet.
			if (mCamera != null) {
				indexPakage = 0;
				sendPointDayGetMessage(indexPakage);
			}
		}

	}

	private void setupViewInLandscapeLayout() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_live_view_landscape_old);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("device"));
		if (mCamera != null) {
			String share = mCamera.getIsShare();
			// A share flag of "1" shows the plain name, any other value adds the shared label;
			// getIsShare must not return null here.
			if (share.equals("1")) {
				title_name.setText(mCamera.getName());
			} else {
				title_name.setText(mCamera.getName() + LanguageUtil.getInstance().getString("public_share") + "");
			}
		}

		title_state = (TextView) findViewById(R.id.title_state);
		title_state.setTextColor(getResources().getColor(R.color.tab_title_text_color));
		title_state.setText("N | N");

		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);

		rel_live_right = (LinearLayout) findViewById(R.id.rel_live_right);
		rel_live_top = (RelativeLayout) findViewById(R.id.rel_live_top);
		tuneWheel = (TuneWheel) findViewById(R.id.tuneWheel);
		// The wheel takes three scale levels plus one final level, four groups of three values.
		tuneWheel.setScale(5, 240, 0.5f, 5, 60, 0.5f, 5, 30, 1f, 5, 5, 10f);
		listen = (ImageView) findViewById(R.id.listen);
		record = (ImageView) findViewById(R.id.record);
		speak = (ImageView) findViewById(R.id.speak);
		photo = (ImageView) findViewById(R.id.photo);
		lin_speak = (LinearLayout) findViewById(R.id.lin_speak);
		tv_Countdown = (TextView) findViewById(R.id.tv_Countdown);
		ll_timer = (LinearLayout) findViewById(R.id.ll_timer);
		iv_gif_play = (ImageView) findViewById(R.id.iv_gif_play);
		setGif();
		lin_tunel_shown = (RelativeLayout) findViewById(R.id.lin_tunel_shown);
		lin_tunel_shown.setVisibility(View.GONE);
		tv_tunel_time = (TextView) findViewById(R.id.tv_tunel_time);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ll_record = (LinearLayout) findViewById(R.id.ll_record);
		iv_record_show = (ImageView) findViewById(R.id.iv_record_show);
		iv_photo_show = (ImageView) findViewById(R.id.iv_photo_show);
		ll_tip_speak = (RelativeLayout) findViewById(R.id.ll_tip_speak);
		speak_animation = (CircleWaveView) findViewById(R.id.speak_animation);
		iv_camera_battery = (BatteryView) findViewById(R.id.iv_camera_battery);
		iv_net_signal = (ImageView) findViewById(R.id.iv_net_signal);
		live_state = (TextView) findViewById(R.id.live_state);
		ll_quality_select = (LinearLayout) findViewById(R.id.ll_quality_select);
		tv_video_quality = (TextView) findViewById(R.id.tv_video_quality);
		tv_video_quality.setText(LanguageUtil.getInstance().getString("live_auto"));
		monitor = (IMonitor) findViewById(R.id.monitor);
		// Zoom in the live view is limited to three times.
		monitor.setMaxZoom(3f);
		golive = (ImageView) findViewById(R.id.golive);
		iv_reconnect = (ImageView) findViewById(R.id.iv_reconnect);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		img_loding = (WaveLoadingView) findViewById(R.id.loadingView);
		img_loding.setOriginalImage(R.drawable.loading_wave_bg);
		img_loding.setWaveColor(ContextCompat.getColor(this, com.weldalia.tcpp.R.color.white));
		TextView tv_loading = (TextView) findViewById(R.id.loading_text);
		tv_loading.setText(LanguageUtil.getInstance().getString("loading_video_data"));

		initLandscadeEvent();

	}

	private void initPortraitEvent() {
		title.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		listen.setOnClickListener(this);
		record.setOnClickListener(this);
		// Cameras in group 12 or 12X do not get talk on touch; a tap only shows a notice, and the
		// touch listener is cleared so a listener from an earlier layout does not remain.
		if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type) || DeviceTypeUtils.isContainInCameraGroupList12X(device_type))) {
			speak.setOnTouchListener(null);
			speak.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
		}
		photo.setOnClickListener(this);
		hori_screen.setOnClickListener(this);
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		lin_quality_one.setOnClickListener(this);
		lin_quality_two.setOnClickListener(this);
		cale_left_lin.setOnClickListener(this);
		cale_right_lin.setOnClickListener(this);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnRefreshListener(onRefreshListener);
		golive.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
	}

	private void initLandscadeEvent() {
		iv_left.setOnClickListener(this);
		listen.setOnClickListener(this);
		record.setOnClickListener(this);
		// Landscape wires the same talk rule as portrait; keep the two branches in step.
		if (device_type != null && (DeviceTypeUtils.isContainInCameraGroupList12(device_type) || DeviceTypeUtils.isContainInCameraGroupList12X(device_type))) {
			speak.setOnTouchListener(null);
			speak.setOnClickListener(speakClickListener);
		} else {
			speak.setOnTouchListener(onSpeakTouchListener);
		}
		photo.setOnClickListener(this);
		iv_record_show.setOnClickListener(this);
		iv_photo_show.setOnClickListener(this);
		monitor.setOnClickListener(this);
		tuneWheel.setValueChangeListener(onValueChangeListener);
		tuneWheel.setValueChangeShowListener(onValueChangeShowListener);
		tuneWheel.setOnValueNotSlideTipsListener(this);
		ll_quality_select.setOnClickListener(this);
		golive.setOnClickListener(this);
		iv_reconnect.setOnClickListener(this);
	}



	private void initData() {
		if (DeviceListsManager.getCameraList() != null) {
			for (MyCamera camera : DeviceListsManager.getCameraList()) {
				// A camera is matched only when both UID and UUID agree, case-insensitively; with
				// no match mCamera stays null and no listeners, live stream or timeline requests
				// are started.
				if (mDevUID != null && mDevUID.equalsIgnoreCase(camera.getUID()) && mDevUUID != null && mDevUUID.equalsIgnoreCase(camera.getUUID())) {
					mCamera = camera;
					break;
				}
			}
		}
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		tunelUtils = new TunelUtils();
		showLoadingLayout();
		//计算当前时区的夏令时偏移

		TimeZone zome_time = TimeZone.getDefault();
		int isDst = zome_time.getDSTSavings();
		// The offset is only taken from short names of the form GMT+08:00; any other short name
		// leaves currentOffset as an empty string.
		if (zome_time.getDisplayName(false, TimeZone.SHORT).contains("GMT")) {
			currentOffset = zome_time.getDisplayName(false, TimeZone.SHORT).replace("GMT", "");
			// The DST saving in milliseconds is folded into the offset so the header time follows
			// summer time.
			currentOffset = TimeZoneUtils.summerTimeTransform(currentOffset, isDst);
		}
		getCameraInfo(mCamera);
		// currentPos counts days and is multiplied into milliseconds; with currentPos = -1 the
		// header shows yesterday, since 1 * 24 * 60 * 60 * 1000 = 86400000.
		String now= DateUtils.getDateTimeByMillisecond_underline(String.valueOf(System.currentTimeMillis()+currentPos*24*60*60*1000),currentOffset);
		head_time.setText(now);
		// The header text has its dashes stripped to form the day key, so it must be set before
		// this call.
		getReadedMessage(head_time.getText().toString().replace("-", ""));
		FileUtils.createTargetFolder(Urls.THUMANAILMESSAGEURL + view_acc + "/" + mDevUID + "/");


		if (mCamera != null) {
			mCamera.registerIOTCListener(this);
			mCamera.registerTimelineListener(this);
			startLive();
			//请求时间轴数据
			String currentTime = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
			Short year = Short.parseShort(currentTime.substring(0, 4));
			int month = Integer.parseInt(currentTime.substring(4, 6));
			int day = Integer.parseInt(currentTime.substring(6, 8));
			int hour = Integer.parseInt(currentTime.substring(8, 10));

			// The 13-byte timeline request packs the year little-endian into bytes 0-1, month and
			// day into bytes 2 and 3, and leaves bytes 4-7 zero so the request starts at midnight
			// of that day.
			byte[] pTimeDate = new byte[13];
			System.arraycopy(Packet.shortToByteArray_Little(year), 0, pTimeDate, 0, 2);
			pTimeDate[2] = (byte) (month);
			pTimeDate[3] = (byte) (day);
			pTimeDate[4] = 0;
			pTimeDate[5] = 0;
			pTimeDate[6] = 0;
			pTimeDate[7] = 0;
			// Bytes 8-11 carry the int 3 little-endian; byte 12 is 0x02 here, while the periodic
			// refresh sends 0x03 with the current hour in byte 5.
			byte[] byteTime = Packet.intToByteArray_Little(3);
			System.arraycopy(byteTime, 0, pTimeDate, 8, byteTime.length);
			pTimeDate[12] = (byte) 0x02;

			// The key is built without zero padding, for example 2024-3-5, so the dates added
			// below go through yyyyMMddToyyyy_MM_dd to produce the same shape and contains() can
			// match them.
			String putDate = year + "-" + month + "-" + day;
			// Only today's date is actually sent here; the two earlier dates are only recorded in
			// tunelSendTimeList.
			if (!tunelSendTimeList.contains(putDate)) {
				tunelSendTimeList.add(putDate);
			}
			mCamera.sendIOCtrl(0, 2401, pTimeDate);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate:" + putDate);
			// gc is a field and is moved back one day on each call, so two steps give yesterday
			// and the day before; running initData again would walk further back instead of
			// restarting from today.
			gc.add(GregorianCalendar.DATE, -1);
			Date dateTomorrow = gc.getTime();
			String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(dateTomorrow);
			String putDate1 = yyyyMMddToyyyy_MM_dd(yesterday);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate1:" + putDate1);
			if (!tunelSendTimeList.contains(putDate1)) {
				tunelSendTimeList.add(putDate1);
			}
			gc.add(GregorianCalendar.DATE, -1);
			Date dateTomorrow1 = gc.getTime();
			String yesterday1 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(dateTomorrow1);
			String putDate2 = yyyyMMddToyyyy_MM_dd(yesterday1);
			Log.i("tunel_debug", "intiData时，请求的时间轴的日期putDate2:" + putDate2);
			if (!tunelSendTimeList.contains(putDate2)) {
				tunelSendTimeList.add(putDate2);
			}
			//5秒后检查是否丢包
			handler.removeCallbacks(checkUpIsLostPackets1);
			handler.postDelayed(checkUpIsLostPackets1, 5000);
		}
		// Controls stay disabled until the stream is running; setViewEnable returns early when
		// record already has the requested state.
		setViewEnable(false);
		if (mCamera != null) {
			indexPakage = 0;
			sendPointDayGetMessage(indexPakage);
		}
		currentDays = DateUtils.getDaysByYearMonth(today);
	}


	/**
	 * Turns a yyyyMMdd string into year-month-day with no leading zeros, for example 20240305
	 * becomes 2024-3-5; the input must have at least eight digits.
	 */
	private String yyyyMMddToyyyy_MM_dd(String dateTomorrow) {
		Short year = Short.parseShort(dateTomorrow.substring(0, 4));
		int month = Integer.parseInt(dateTomorrow.substring(4, 6));
		int day = Integer.parseInt(dateTomorrow.substring(6, 8));
		return year + "-" + month + "-" + day;
	}

	private MyHandler handler = new MyHandler(this);
	private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();

	/**
	 * Returns the part after the first dash of the formatted time, and throws if the text has no
	 * dash.
	 */
	private String showCurrentTime() {
		String now = DateUtils.getDateTimeByMillisecond_HMS(String.valueOf(System.currentTimeMillis()));
		String data_hour[] = now.split("-");
		return data_hour[1];
	}

	private void requstNewTimelineAndAlarmData() {

		String currentTime = DateUtils.getDateTimeByMillisecond(String.valueOf(System.currentTimeMillis()));
		Short year = Short.parseShort(currentTime.substring(0, 4));
		int month = Integer.parseInt(currentTime.substring(4, 6));
		int day = Integer.parseInt(currentTime.substring(6, 8));
		int hour = Integer.parseInt(currentTime.substring(8, 10));

		byte[] pTimeDate = new byte[13];
		System.arraycopy(Packet.shortToByteArray_Little(year), 0, pTimeDate, 0, 2);
		pTimeDate[2] = (byte) (month);
		pTimeDate[3] = (byte) (day);
		pTimeDate[4] = 0;
		pTimeDate[5] = (byte) hour;
		pTimeDate[6] = 0;
		pTimeDate[7] = 0;
		byte[] byteTime = Packet.intToByteArray_Little(3);
		System.arraycopy(byteTime, 0, pTimeDate, 8, byteTime.length);
		pTimeDate[12] = (byte) 0x03;
		if (mCamera != null) {
			mCamera.sendIOCtrl(0, 2401, pTimeDate);
			Log.i("tuneltime", "send time:" + year + "-" + month + "-" + day + "-" + hour);
		}
	}

	/**
	 * Any running move and colour timers are cancelled first, so at most one of each is scheduled;
	 * the move task starts at once and repeats every delaytime ms.
	 */
	private void startTimeLineMoveEventTimer(long delaytime) {
		stopTimeLineMoveEventTimer();
		timeLineMoveEventTimer = new TimeLineMoveEventTimer();
		timer_move = new Timer();
		timer_move.schedule(timeLineMoveEventTimer, 0, delaytime);
		//启动刷新时间轴颜色的分栏
		startTimeLineFillColorRefreshEventTimer(30000);
	}


	private void stopTimeLineMoveEventTimer() {
		if (timeLineMoveEventTimer != null) {
			timeLineMoveEventTimer.cancel();
		}
		if (timer_move != null) {
			timer_move.cancel();
		}
		//停止刷新时间轴颜色的分栏
		stopTimeLineFillColorRefreshEventTimer();
	}

	/**
	 * The first run waits one full period as well, so no refresh happens at time zero.
	 */
	private void startTimeLineFillColorRefreshEventTimer(long delaytime) {
		stopTimeLineFillColorRefreshEventTimer();
		timeLineFillColorRefreshEventTimer = new TimeLineFillColorRefreshEventTimer();
		timer_fill_color_refresh = new Timer();
		timer_fill_color_refresh.schedule(timeLineFillColorRefreshEventTimer, delaytime, delaytime);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why the start methods always create a
	 * new Timer and task.
	 */
	private void stopTimeLineFillColorRefreshEventTimer() {
		if (timeLineFillColorRefreshEventTimer != null) {
			timeLineFillColorRefreshEventTimer.cancel();
		}
		if (timer_fill_color_refresh != null) {
			timer_fill_color_refresh.cancel();
		}
	}


	/**
	 * The enabled state of record stands for the whole control group, so all five buttons must
	 * always be enabled or disabled together here or the early return will skip needed updates.
	 */
	private void setViewEnable(boolean isEnable) {
		if (record.isEnabled() == isEnable) {
			return;
		}
		// The speak icon differs by orientation, so the orientation is read on each call rather
		// than cached.
		int orientation = getResources().getConfiguration().orientation;
		if (isEnable) {
			if (mIsListening) {
				listen.setImageResource(R.drawable.live_listen_open);
			} else {
				listen.setImageResource(R.drawable.live_listen_close);
			}
			record.setImageResource(R.drawable.live_record_normal);
			hori_screen.setImageResource(R.drawable.live_hori_screen_normal);
			photo.setImageResource(R.drawable.live_photo_normal);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				speak.setImageResource(R.drawable.speak_landscape_btn_selector);
			} else {
				speak.setImageResource(R.drawable.live_speak_normal);
			}
			ll_quality_select.setVisibility(View.VISIBLE);
		} else {
			listen.setImageResource(R.drawable.live_listen_press);
			record.setImageResource(R.drawable.live_record_enable_press);
			hori_screen.setImageResource(R.drawable.live_hori_screen_press);
			photo.setImageResource(R.drawable.live_photo_press);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				speak.setImageResource(R.drawable.live_speak_landscape_press);
			} else {
				speak.setImageResource(R.drawable.live_speak_press);
			}
			// INVISIBLE rather than GONE keeps the quality selector's space so the layout does not
			// shift when controls toggle.
			ll_quality_select.setVisibility(View.INVISIBLE);
		}
		listen.setEnabled(isEnable);
		record.setEnabled(isEnable);
		speak.setEnabled(isEnable);
		hori_screen.setEnabled(isEnable);
		photo.setEnabled(isEnable);
	}

	/**
	 * Gives the day of the year for a yyyyMMdd string; the month is lowered by one because
	 * Calendar months start at zero, so 20240201 gives 32.
	 */
	private int getDaysByYearMonth(String date) {
		String year = date.substring(0, 4);
		String month = date.substring(4, 6);
		String day = date.substring(6, 8);
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		int d = Integer.parseInt(day);
		GregorianCalendar a = new GregorianCalendar();
		a.set(y, m - 1, d);
		return a.get(Calendar.DAY_OF_YEAR);
	}

}
