/*
 * Backs a ListView of Message records, one row per message, and reuses rows through a ViewHolder
 * kept in each row's tag. The constructor sets up the shared ImageLoader singleton and the display
 * options that getView uses to load each thumbnail from a local file path. For each row, getView
 * sets the divider, the edit and selection state, and the read styling, which it finds by looking
 * up the message's alarm time in readedMessageList. It also sets a description chosen by message
 * type, the device name, the time and the thumbnail. refreshAlrmMessageListView swaps in new lists
 * and a device name and then redraws, while setDeviceName only stores the name until the next
 * bind.
 */
package com.pelrora.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvilix.camera.R;
import com.pelrora.bean.Message;
import com.pelrora.utils.AdnNameLengthFilter;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.UIUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Replaced by the constructor argument, which may be null. getCount then reports zero rows, so
	 * getView is not asked to bind any.
	 */
	private ArrayList<Message> messageList = new ArrayList<Message>();
	/**
	 * Alarm times of messages already viewed. A row counts as read when its alarm time appears
	 * here, and a null list leaves every row unread.
	 */
	private ArrayList<String> readedMessageList;
	/**
	 * Incremented each time getView binds a read row and reset only by refreshAlrmMessageListView.
	 * Rows are rebound while scrolling, so it counts bindings rather than distinct messages.
	 */
	private int readed_message_number = 0;
	/**
	 * One instance is shared by every row. Each getView call rewrites its margins just before
	 * passing it to setLayoutParams.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private DisplayImageOptions option;
	/**
	 * Shown as every row's camera label and copied into each bound Message. It stays null until
	 * refreshAlrmMessageListView, notifyDataSetChanged(String) or setDeviceName sets it.
	 */
	private String deviceName;
	private String date;
	private String account;
	
	public MessageListAdapter(Context mContext,ArrayList<Message> messageList,ArrayList<String> readedMessageList) {
		this.messageList = messageList;
		this.readedMessageList = readedMessageList;
		this.mContext = mContext;
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//初始化图片加载工具
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.threadPoolSize(5).build();
		// ImageLoader.getInstance() is process-wide, and init gives it a pool of five loader
		// threads. displayImage in getView depends on this setup.
		ImageLoader.getInstance().init(config);
		
		// Failed loads and empty URIs show the default screenshot. Images are cached on disk only,
		// decoded as RGB_565 and scaled down by an integer sample factor.
		option = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.screenshot_default)
				.showImageForEmptyUri(R.drawable.screenshot_default)
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Reads the "account" key from the "account" preferences, with an empty string as the
		// default.
		account = (String) SharedPreferencesUtil.getData(mContext, "account", "account", "");
	}
	
	@Override
	public int getCount() {
		return messageList==null?0:messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated. Recycled rows take their
		// ViewHolder from the tag instead.
		if (null==convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_message_listview_item, null);
			viewHolder.iv_movemonitor = (ImageView) convertView.findViewById(R.id.iv_movemonitor);
			viewHolder.tv_monitor_time = (TextView) convertView.findViewById(R.id.tv_monitor_time);
			viewHolder.tv_monitor_desc = (TextView) convertView.findViewById(R.id.tv_monitor_desc);
			// This default is set only at inflation. The type checks below overwrite it for every
			// type except 22, so a recycled type-22 row keeps its earlier text.
			viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance().getString("public_motion_detection"));//默认显示移动侦测
			viewHolder.iv_monitor_img = (ImageView) convertView.findViewById(R.id.iv_monitor_img);
			viewHolder.iv_select_icon = (ImageView) convertView.findViewById(R.id.select_icon);
			viewHolder.left_image = (LinearLayout) convertView.findViewById(R.id.left_image);
			viewHolder.bottom_line = (ImageView) convertView.findViewById(R.id.bottom_line);
			viewHolder.tv_camera_type = (TextView) convertView.findViewById(R.id.tv_camera_type);
			// TextView runs its filters inside setText, so the device name set further down passes
			// through this filter.
			viewHolder.tv_camera_type.setFilters(new InputFilter[]{new AdnNameLengthFilter()});//过滤字符串的输入
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Message message = messageList.get(position);
		
		// Only the last row hides its divider. Every other row must show it again, because a
		// recycled view may have been the last row before.
		if (messageList.size()-1==position) {
			viewHolder.bottom_line.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.bottom_line.setVisibility(View.VISIBLE);
		}
		
    	// In edit mode the select icon appears and the left image block turns INVISIBLE, keeping
    	// its space, with a 10dp left margin. Otherwise the icon is GONE and the margin is 30dp.
    	if (message.isEdit()) {//编辑模式时
    		viewHolder.iv_select_icon.setVisibility(View.VISIBLE);
    		viewHolder.left_image.setVisibility(View.INVISIBLE);
    		layoutParams.setMargins(UIUtils.dp2px(mContext, 10), 0, 0, 0);
    		viewHolder.left_image.setLayoutParams(layoutParams);
		}else {//非编辑模式
			viewHolder.iv_select_icon.setVisibility(View.GONE);
			viewHolder.left_image.setVisibility(View.VISIBLE);
			layoutParams.setMargins(UIUtils.dp2px(mContext, 30), 0, 0, 0);
    		viewHolder.left_image.setLayoutParams(layoutParams);
		}
		
		if (message.isSelect()) {
			viewHolder.iv_select_icon.setImageResource(R.drawable.select_yellow_icon_large);
		}else {
			viewHolder.iv_select_icon.setImageResource(R.drawable.unselect_icon_large);
		}
		
		String alarmTime = message.getAlarmTime();
		// For example, a message whose alarm time is in readedMessageList gets the normal icon and
		// the looked-at time color, and the counter grows by one. Any other message gets the
		// pressed icon and the not-looked color.
		if (readedMessageList != null && readedMessageList.contains(alarmTime)) {
			viewHolder.iv_movemonitor.setImageResource(R.drawable.message_movemonitor_nomal);
			viewHolder.tv_monitor_time.setTextColor(mContext.getResources().getColor(R.color.tv_media_calltime_looked));
			readed_message_number ++ ;
		}else {
			viewHolder.iv_movemonitor.setImageResource(R.drawable.message_movemonitor_press);
			viewHolder.tv_monitor_time.setTextColor(mContext.getResources().getColor(R.color.tv_media_calltime_nolooked));
		}
		/*********************根据message_type类型,判断消息记录的描述信息***********************/
		
		if(message.getMessage_type()==10){//移动侦测
			// Type 10 shows motion detection, 18 voice detection and 3 humanoid detection. Type 22
			// keeps whatever text the view already has, and every other type falls back to motion
			// detection.
			viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance().getString("public_motion_detection"));
		}else if(message.getMessage_type()==18){//声音监测
			viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance().getString("public_voice_detection"));
		}else if(message.getMessage_type()==22){//保留当前描述
			
		}else{
			if(message.getMessage_type()==3){//人形侦测
				viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance().getString("public_humanoid_detection"));
			}else{
				viewHolder.tv_monitor_desc.setText(LanguageUtil.getInstance().getString("public_motion_detection"));
			}
		}
		/********************END*********************/
		viewHolder.tv_camera_type.setText(deviceName);
		
		// Writes the adapter's current name into the Message itself, so each item holds the name
		// it was last bound with.
		message.setCameraName(deviceName);
		
		String time_hms = message.getTime_hms();
		// Shows the segment after the first "-". For example, "x-12:30:05" displays "12:30:05".
		// The value must contain a "-", otherwise index 1 is out of range.
		viewHolder.tv_monitor_time.setText(time_hms.split("-")[1]);
		Log.i("messageListAdapter", "图片路径："+message.getPhotoPath());
		// The path is prefixed with "file://" to form a local file URI for the loader.
		ImageLoader.getInstance().displayImage("file://"+message.getPhotoPath(), viewHolder.iv_monitor_img,option);
		return convertView;
	}
	
	/**
	 * 刷新消息列表的显示
	 * @param messageList
	 * @param readedMessageList
	 * @param deviceName
	 */
	public void refreshAlrmMessageListView(ArrayList<Message> messageList,ArrayList<String> readedMessageList,String deviceName) {
		// The read counter restarts at zero because every row is rebound after
		// notifyDataSetChanged.
		this.readedMessageList = readedMessageList;
		readed_message_number = 0;
		this.messageList = messageList;
		this.deviceName = deviceName;
		this.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(String deviceName) {
		/** 更新设备名称并刷新显示 */
		this.deviceName = deviceName;
		this.notifyDataSetChanged();
	}
	
	/** 更新显示的设备名称 */
	public void setDeviceName(String deviceName){
		// Does not redraw anything, so the name appears only when rows are next bound.
		this.deviceName = deviceName;
	}

	
	/**
	 * Holds the child views found at inflation and is stored in the row's tag, so recycled rows
	 * skip the findViewById calls.
	 */
	public class ViewHolder{
		private ImageView bottom_line;
		public TextView tv_monitor_time;
		public TextView tv_monitor_desc;
		public TextView tv_camera_type;
		public ImageView iv_movemonitor;
		public ImageView iv_monitor_img;
		public ImageView iv_select_icon;
		public LinearLayout left_image;
	}

	
}
