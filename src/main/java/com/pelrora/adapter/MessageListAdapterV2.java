/*
 * Backs a ListView of AlarmMessageBean rows using the same row layout and ViewHolder reuse as
 * before, and loads thumbnails with Glide. Read state comes first from the bean's own flag and
 * otherwise from readedMessageList, and getView writes the result back into the bean. The alarm
 * type picks the description text and icon, and device type "167" gets special labels and cloud
 * marking, which needs camera to be set. The refresh methods swap in the lists, the name and the
 * camera and then redraw. The four-argument refresh ignores the call if any input is null.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.telvilix.camera.R;
import com.pelrora.Config.Config;
import com.pelrora.bean.AlarmMessageBean;
import com.pelrora.bean.MyCamera;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MessageListAdapterV2 extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null after construction, in which case getCount reports zero rows.
	 */
	private ArrayList<AlarmMessageBean> alarmMessagebeanList = new ArrayList<AlarmMessageBean>();
	private ArrayList<String> readedMessageList;
	/**
	 * Shared by all rows. Each bind resets all four margins, so a margin left on the other side by
	 * a different layout direction is cleared.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private DisplayImageOptions option;
	private String deviceName;
	private String date;
	private String account;
	private String localeLanguage;
	/**
	 * Set only by the four-argument constructor or the four-argument refresh. It must be non-null
	 * before a row of type 18 or 19 is bound, because getView reads its device type for those
	 * rows.
	 */
	private MyCamera camera;

	public MessageListAdapterV2(Context mContext,
			ArrayList<AlarmMessageBean> alarmMessagebeanList,
			ArrayList<String> readedMessageList) {
		this.alarmMessagebeanList = alarmMessagebeanList;
		this.readedMessageList = readedMessageList;
		this.mContext = mContext;
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		account = (String) SharedPreferencesUtil.getData(mContext, "account",
				"account", "");
		// This constructor takes the language from the JVM default locale, while the camera
		// constructor reads it from the Context's resource configuration, and the two can differ.
		localeLanguage = Locale.getDefault().getLanguage();
		Log.e("xzhlist", localeLanguage);
	}

	public MessageListAdapterV2(Context mContext,
			ArrayList<AlarmMessageBean> alarmMessagebeanList,
			ArrayList<String> readedMessageList, MyCamera camera) {
		Log.i("xzhstc++++++++", "2");
		this.alarmMessagebeanList = alarmMessagebeanList;
		this.readedMessageList = readedMessageList;
		this.camera = camera;
		this.mContext = mContext;
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		account = (String) SharedPreferencesUtil.getData(mContext, "account",
				"account", "");
		localeLanguage = mContext.getResources().getConfiguration().locale
				.getLanguage();
		Log.i("xzhstc++++++++", localeLanguage);
	}

	@Override
	public int getCount() {
		return alarmMessagebeanList == null ? 0 : alarmMessagebeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmMessagebeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (null == convertView) {
			Log.i("xzhlist", "getView");
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tab_message_listview_item, null);
			viewHolder.iv_movemonitor = (ImageView) convertView
					.findViewById(R.id.iv_movemonitor);
			viewHolder.tv_monitor_time = (TextView) convertView
					.findViewById(R.id.tv_monitor_time);
			viewHolder.tv_monitor_desc = (TextView) convertView
					.findViewById(R.id.tv_monitor_desc);
			viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance()
					.getString("public_motion_detection"));// 默认显示移动侦测
			viewHolder.iv_monitor_img = (ImageView) convertView
					.findViewById(R.id.iv_monitor_img);
			// This flag view is specific to this adapter and marks whether the recording is in the
			// cloud or on the TF card.
			viewHolder.iv_monitor_flag = (ImageView) convertView
					.findViewById(R.id.iv_monitor_flag);
			viewHolder.iv_select_icon = (ImageView) convertView
					.findViewById(R.id.select_icon);
			viewHolder.left_image = (LinearLayout) convertView
					.findViewById(R.id.left_image);
			viewHolder.bottom_line = (ImageView) convertView
					.findViewById(R.id.bottom_line);
			viewHolder.tv_camera_type = (TextView) convertView
					.findViewById(R.id.tv_camera_type);
			viewHolder.tv_camera_type
					.setFilters(new InputFilter[] { new AdnNameLengthFilter() });// 过滤字符串的输入
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AlarmMessageBean alarmMessageBean = alarmMessagebeanList.get(position);
		if (alarmMessagebeanList.size() - 1 == position) {
			viewHolder.bottom_line.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.bottom_line.setVisibility(View.VISIBLE);
		}
		// When Config.isLTR is false, the same 10dp or 30dp margin goes on the right side instead
		// of the left. This keeps the image block offset from the start edge in right-to-left
		// layouts.
		if (alarmMessageBean.isEdit()) {// 编辑模式时
			viewHolder.iv_select_icon.setVisibility(View.VISIBLE);
			viewHolder.left_image.setVisibility(View.INVISIBLE);
			if (!Config.isLTR) {
				layoutParams
						.setMargins(0, 0, UIUtils.dp2px(mContext, 10), 0);
			} else {
				layoutParams
						.setMargins(UIUtils.dp2px(mContext, 10), 0, 0, 0);
			}
			viewHolder.left_image.setLayoutParams(layoutParams);
		} else {// 非编辑模式
			viewHolder.iv_select_icon.setVisibility(View.GONE);
			viewHolder.left_image.setVisibility(View.VISIBLE);
			if (!Config.isLTR) {
				layoutParams
						.setMargins(0, 0, UIUtils.dp2px(mContext, 30), 0);
			} else {
				layoutParams
						.setMargins(UIUtils.dp2px(mContext, 30), 0, 0, 0);
			}
			viewHolder.left_image.setLayoutParams(layoutParams);
		}

		if (alarmMessageBean.isSelect()) {
			viewHolder.iv_select_icon
					.setImageResource(R.drawable.select_yellow_icon_large);
		} else {
			viewHolder.iv_select_icon
					.setImageResource(R.drawable.unselect_icon_large);
		}

		// The alarm time is the key used for the read lookup and is also parsed as seconds for the
		// displayed time.
		String alarmTime = alarmMessageBean.getAlarmTime();
		int isRead = 0;
		// A bean already marked 1 stays read. Otherwise readedMessageList decides and the bean is
		// set to 1 or -1, and a -1 bean is checked against the list again on its next bind. The
		// local isRead then chooses between the colored and gray icons.
		if (alarmMessageBean.getIsRead() == 1) {// 提取出消息的属性
			viewHolder.tv_monitor_time.setTextColor(mContext.getResources()
					.getColor(R.color.live_listview_item_head_text_color));
			viewHolder.tv_monitor_desc.setTextColor(mContext.getResources()
					.getColor(R.color.live_listview_item_head_text_color));
			isRead = 1;
		} else {
			if (readedMessageList == null || !readedMessageList.contains(alarmTime)) {
				viewHolder.tv_monitor_time.setTextColor(mContext
						.getResources().getColor(
								R.color.tv_media_calltime_nolooked));
				viewHolder.tv_monitor_desc.setTextColor(mContext
						.getResources().getColor(
								R.color.manage_feedback_text_color));
				isRead = 0;
				alarmMessageBean.setIsRead(-1);
			} else {
				viewHolder.tv_monitor_time.setTextColor(mContext
						.getResources().getColor(
								R.color.live_listview_item_head_text_color));
				viewHolder.tv_monitor_desc.setTextColor(mContext
						.getResources().getColor(
								R.color.live_listview_item_head_text_color));
				isRead = 1;
				alarmMessageBean.setIsRead(1);
			}
		}

		/********************* 根据eventType类型,判断消息记录的描述信息 *********************/
		int type = alarmMessageBean.getAlarmType();
		// These defaults cover types with no case below, which show motion detection text with the
		// colored icon whether read or not.
		String descriptionInfo = LanguageUtil.getInstance().getString(
				"public_motion_detection");
		int discriptionIcon = R.drawable.motion_detection_icon;

		switch (type) {
		// 移动侦测
		case 10:
		// Types 10 and 3 share the motion label. The icon turns gray once the row is read.
		case 3:
			descriptionInfo = LanguageUtil.getInstance().getString(
					"public_motion_detection");
			discriptionIcon = isRead == 0 ? R.drawable.motion_detection_icon
					: R.drawable.motion_detection_gray_icon;
		break;
		// 声音检测
		case 18:
		case 19:
			// On device type "167", a type 18 or 19 alarm with a null or empty URL shows a fixed
			// Chinese label for a timed photo. Any other URL shows the label for a timed
			// recording. Neither label goes through LanguageUtil.
			if(camera.getDeviceType().equals("167")){
				if(alarmMessageBean.getAlarmUrl() == null || alarmMessageBean.getAlarmUrl().equals("")){
					descriptionInfo = "定时拍照";
				}else{
					descriptionInfo = "定时录像";
				}
			}else{
				descriptionInfo = LanguageUtil.getInstance().getString(
						"public_voice_detection");
			}
			
			discriptionIcon = isRead == 0 ? R.drawable.voice_detection_icon
					: R.drawable.voice_detection_gray_icon;
			break;
		// Doorbell calls reuse the movemonitor drawables, pressed when unread and normal when
		// read.
		case 39:// 门铃呼叫
			descriptionInfo = LanguageUtil.getInstance().getString(
					"doorbell_called");
			discriptionIcon = isRead == 0 ? R.drawable.message_movemonitor_press
					: R.drawable.message_movemonitor_nomal;
			break;
		default:

			break;
		}
		viewHolder.tv_monitor_desc.setText(descriptionInfo);
		UIUtils.setTestSize(viewHolder.tv_monitor_desc);
		viewHolder.iv_movemonitor.setImageResource(discriptionIcon);
		/******************** END *********************/
		viewHolder.tv_camera_type.setText(deviceName);
		// The time is computed once and cached in the bean. Long.parseLong needs a numeric string,
		// and the seconds are multiplied by 1000, so "90" becomes 90000 ms before DateUtils
		// formats it as HH:mm:ss.
		if (alarmMessageBean.getTime_hms() == null) {
			alarmMessageBean.setTime_hms(DateUtils
					.getAlarmDateByAlarmMillisecond(
							Long.parseLong(alarmTime) * 1000, "HH:mm:ss"));
		}
		String time_hms = alarmMessageBean.getTime_hms();
		viewHolder.tv_monitor_time.setText(time_hms);
		Log.e("lmj", "getThumbnailUrl=====" + alarmMessageBean.getThumbnailUrl());
		Log.e("lmj", "getPhotoPath=====" + alarmMessageBean.getPhotoPath());
		// A local photo path takes priority over the thumbnail URL. Glide with the target
		// ImageView replaces any earlier request on a recycled row.
		if (alarmMessageBean.getPhotoPath() != null) {
			Glide.with(mContext).load(alarmMessageBean.getPhotoPath())
					.placeholder(R.drawable.home_screenshot_default)
					.error(R.drawable.home_screenshot_default)
					.into(viewHolder.iv_monitor_img);
		} else {
			Glide.with(mContext).load(alarmMessageBean.getThumbnailUrl())
					.placeholder(R.drawable.home_screenshot_default)
					.error(R.drawable.home_screenshot_default)
					.into(viewHolder.iv_monitor_img);
		}

		// The cloud icon appears when urlType is 1, or when type 18 comes from a "167" device, or
		// when the alarm URL is non-empty. All other rows get the TF icon, and the flag is visible
		// in every case.
		if (alarmMessageBean.getUrlType() == 1 || (alarmMessageBean.alarmType == 18 &&  camera.getDeviceType().equals("167"))) {
			viewHolder.iv_monitor_flag.setVisibility(View.VISIBLE);
			viewHolder.iv_monitor_flag.setImageResource(R.drawable.cloud);
		}else{
			if (alarmMessageBean.getAlarmUrl() != null
					&& !alarmMessageBean.getAlarmUrl().equals("")) {
				viewHolder.iv_monitor_flag.setVisibility(View.VISIBLE);
				viewHolder.iv_monitor_flag.setImageResource(R.drawable.cloud);
			} else {
				viewHolder.iv_monitor_flag.setVisibility(View.VISIBLE);
				viewHolder.iv_monitor_flag.setImageResource(R.drawable.tf);
			}
		}

		return convertView;
	}

	/**
	 * 刷新消息列表的显示
	 *
	 * @param alarmMessagebeanList
	 * @param readedMessageList
	 * @param deviceName
	 */
	public void refreshAlrmMessageListView(
			ArrayList<AlarmMessageBean> alarmMessagebeanList,
			ArrayList<String> readedMessageList, String deviceName) {
		// Unlike the four-argument version, this accepts null lists and a null name and leaves
		// camera unchanged.
		this.readedMessageList = readedMessageList;
		this.alarmMessagebeanList = alarmMessagebeanList;
		this.deviceName = deviceName;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新消息列表的显示,任一列表或camera为null时不刷新
	 *
	 * @param alarmMessagebeanList
	 * @param readedMessageList
	 * @param deviceName
	 * @param camera
	 */
	public void refreshAlrmMessageListView(
			ArrayList<AlarmMessageBean> alarmMessagebeanList,
			ArrayList<String> readedMessageList, String deviceName,
			MyCamera camera) {
		// Nothing is stored or redrawn if any list or the camera is null. A null device name is
		// stored as an empty string.
		if (readedMessageList == null || alarmMessagebeanList == null
				|| camera == null) {
			return;
		}
		this.readedMessageList = readedMessageList;
		this.alarmMessagebeanList = alarmMessagebeanList;
		if (deviceName == null) {
			deviceName = ""; // 防止空指针
		}
		this.deviceName = deviceName;
		this.camera = camera;
		this.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(String deviceName) {
		/** 更新设备名称并刷新显示 */
		this.deviceName = deviceName;
		this.notifyDataSetChanged();
	}

	/** 更新显示的设备名称 */
	public void setDeviceName(String deviceName) {
		// Does not redraw anything, so the name shows only on the next bind.
		this.deviceName = deviceName;
	}

	public class ViewHolder {
		private ImageView bottom_line;
		public TextView tv_monitor_time;
		public TextView tv_monitor_desc;
		public TextView tv_camera_type;
		public ImageView iv_movemonitor;
		public ImageView iv_monitor_img;
		public ImageView iv_select_icon;
		public LinearLayout left_image;
		public ImageView iv_monitor_flag;
	}

}
