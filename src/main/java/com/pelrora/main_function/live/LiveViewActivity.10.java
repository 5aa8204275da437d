package com.pelrora.main_function.live;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvilix.camera.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.St_SInfo;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.adapter.MessageListAdapter;
import com.pelrora.bean.EventInfo;
import com.pelrora.bean.Message;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.view.BatteryView;
import com.pelrora.view.TuneWheel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveViewActivity extends BaseActivity implements View.OnClickListener, IRegisterIOTCListener, CameraStopVideoListener, LiveMessageListAdapter.OnCaleChangeListener, TuneWheel.OnValueNotSlideTipsListener, ITimeLineListener{

	private LinearLayout live_message_title;
	private PullToRefreshListView listView;
	
	private MessageListAdapter messageListAdapter;
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private TextView empty_tip;
	private ImageView empty_icon;
	private LinearLayout ll_emptydata;
	private TunelUtils tunelUtils;
	private ArrayList<String> tunelSendTimeList = new ArrayList<String>();
	private ArrayList<String> readedMessageList = new ArrayList<String>();
	private List<EventInfo> list = new ArrayList<EventInfo>();
	private boolean isTimeout = false;
	public String currentOffset = "";
	private MyCamera mCamera = null;
	private int currentQuality = -1;
	private HashMap<String, ArrayList<Message>> allDayData = new HashMap<String, ArrayList<Message>>();
	private boolean isLandTunelShow = true;
	private boolean isNeedConnect = false;
	private boolean isTimelineOperate = false;
	private boolean isSetTimelineSuccess = false;
	private boolean isExit = false;
	private int indexPakage = 0;
	long testTime = 0;
	/**开启丢帧*/
	private Runnable GetQulityRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCamera != null) {
				// Runs only if no quality reply removes it first; cases 801 and 803 cancel it.
				mCamera.setDropframes(true);
			}
		}
	};
	private Runnable liveErrorRunnable = new Runnable() {
		
		@Override
		public void run() {
			showReConnectLayout();
			// When video has stayed absent for 10 seconds, the reconnect layout replaces the
			// loading view; the camera check only starts while the activity is not paused.
			dissmissLoadingLayout();
			if (!isPause) {
				startCheckCameraConnectThread();
			}
		}
	};
	/**延时刷新*/
	private Runnable messageListRefresh = new Runnable() {

		@Override
		public void run() {
			// Ends the pull-to-refresh animation, posted one second after the list data is
			// applied.
			listView.onRefreshComplete();
		}
	};
	/**延时刷新*/
	private Runnable messageListDelay3secRefresh = new Runnable() {

		@Override
		public void run() {
			messageListAdapter.refreshAlrmMessageListView(messageList,readedMessageList,mCamera.getName());
		}
	};
	/**延时刷新*/
	private Runnable messageListDelay5secRefresh = new Runnable() {

		@Override
		public void run() {
			messageListAdapter.refreshAlrmMessageListView(messageList,readedMessageList,mCamera.getName());
		}
	};
	private BatteryView iv_camera_battery;
	private ImageView iv_net_signal;
	private LinearLayout rel_live_right;
	private RelativeLayout rel_live_top;
	private int time;
	private TuneWheel tuneWheel;
	private boolean isFirst = true;
	private long temp = 0l;
	private TextView live_state;
	private MyHandler handler = new MyHandler(this);
	private int mVideoFPS;
	private long mVideoBPS;
	private int mVideoWidth;
	private int mVideoHeight;
	private byte[] mData;
	private Runnable timelineOperateDelayRunnable = new Runnable() {
		
		@Override
		public void run() {
			isTimelineOperate = false;
		}
	};
	
	private ArrayList<TunelBeanParent> tunelTimelineList = new ArrayList<TunelBeanParent>();
	private ArrayList<TunelBeanParent> tunelAlarmList = new ArrayList<TunelBeanParent>();
	private ArrayList<String> lostPacketsList = new ArrayList<String>();
	private Map<String,ArrayList<String>> packageTimeMap = new HashMap<String,ArrayList<String>>();
	private Map<String,ArrayList<String>> allPackageTimeMap = new HashMap<String,ArrayList<String>>();
	
	private static class MyHandler extends Handler{
		
		private WeakReference<LiveViewActivity> mActivity;
		MyHandler(LiveViewActivity activity) {
			this.mActivity = new WeakReference<LiveViewActivity>(activity);
		}
		@Override
		public void handleMessage(final android.os.Message msg) {
			
			// The weak reference can be cleared after the activity is collected, and activity is
			// dereferenced below without a null check, so messages must not outlive the activity.
			LiveViewActivity activity = mActivity.get();
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");
			St_SInfo st_SInfo = new St_SInfo();
			if (activity.mCamera != null) {
				IOTCAPIs.IOTC_Session_Check(activity.mCamera.getMSID(), st_SInfo);
			}
			switch (msg.what) {
			case 2072:
				if (data == null || data.length < 1) {
					break;
				}
				Log.i("LiveViewActivity", "IOTYPE_USER_IPCAM_SET_RECORD_QUALITY_RESP:" + data[0]);
				if (data[0] == (byte) 0x00) {
					activity.setQualitySelectData();
				}
				break;
			case 801:
				removeCallbacks(activity.GetQulityRunnable);
				if (data != null) {
					byte[] temp = new byte[4];
					// Only the first 4 bytes are read as a little-endian int; shorter payloads
					// leave the remaining bytes zero, so an empty payload reads as result 0.
					System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
					int result = Packet.byteArrayToInt_Little(temp);
					if (result == 0) {
						Log.i("sendIOCtrl", "IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP currentQuality:"
								+ activity.currentQuality);
						activity.setQualitySelectData();
						
					} else {
						Toast.makeText(activity, LanguageUtil.getInstance().getString("setup_failed"), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 803:
				removeCallbacks(activity.GetQulityRunnable);
				if (data == null || data.length < 5) {
					break;
				}
				// Byte 4 of the reply holds the quality; only values 2 and 3 are accepted, any
				// other value triggers a request to switch the stream to quality 3.
				activity.currentQuality = ((int) data[4]);
				if (activity.currentQuality == 3
						|| activity.currentQuality == 2) {
					activity.setQualitySelectData();
				} else {
					byte b = 0x03;
					activity.mCamera.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(
							activity.mCamera.getCameraChannel(), b));
				}
				Log.i("sendIOCtrl", "IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP currentQuality:"
						+ activity.currentQuality);
				break;
			case 145:
				activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
				activity.live_message_title.setVisibility(View.GONE);
				activity.empty_tip.setText(LanguageUtil.getInstance().getString("share_no_message"));
				activity.empty_icon.setImageResource(R.drawable.share_no_message);
				activity.ll_emptydata.setVisibility(View.VISIBLE);
				activity.listView.setEmptyView(activity.ll_emptydata); 
				break;
			case -1:
				ArrayList<Message> list = activity.allDayData.get(msg.obj);
				String curTime = activity.head_time.getText().toString().replace("-", "");
				// Replies for a month other than the one shown in head_time are dropped, which
				// also skips the refresh-complete post below.
				if (!((String)msg.obj).contains(curTime)) {
					return;
				}
				if (list != null) {//获取对应的月数据
					activity.messageList.clear();
					activity.messageList.addAll(list);
					//如果该月没有消息就显示空界面
					if (activity.messageList.size() == 0) {
						
						activity.ll_emptydata.setVisibility(View.VISIBLE);
						activity.empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
						activity.listView.setVisibility(View.VISIBLE);
						activity.listView.setEmptyView(activity.ll_emptydata); 
					}else {
						activity.ll_emptydata.setVisibility(View.GONE);
						activity.listView.setVisibility(View.VISIBLE);
					}
					//更新适配器
					activity.messageListAdapter.refreshAlrmMessageListView(activity.messageList,activity.readedMessageList,activity.mCamera.getName());
					activity.listView.setVisibility(View.VISIBLE);
					activity.startCheckThumbnailExsistThread();  
				}
				//延时结束列表刷新状态
				removeCallbacks(activity.messageListRefresh);
				postDelayed(activity.messageListRefresh, 1000);
				break;
			case -2:
				
				activity.ll_emptydata.setVisibility(View.VISIBLE);
				activity.empty_tip.setText(LanguageUtil.getInstance().getString("no_alert_messages"));
				activity.listView.setVisibility(View.VISIBLE);
				activity.listView.setEmptyView(activity.ll_emptydata); 
				//延时结束列表刷新状态
				removeCallbacks(activity.messageListRefresh);
				postDelayed(activity.messageListRefresh, 1000);
				break;
			case 2368:
				Log.i("LivePlay", "IOTYPE_USER_IPCAM_TIMELINE_EVENT_RESP2 isTimeout:" + activity.isTimeout);
				// Packets that arrive after the timeout has fired are ignored so a late reply
				// cannot restart the list build.
				if (data != null && !activity.isTimeout) {//获取到数据的情况
					//获取到数据的包计数增加
					activity.indexPakage++;
					removeCallbacks(activity.timeOutRunnable);
					activity.startAlarmListThread(data);
				}
				break;
			case 2370:
				Log.i("LivePlay", "IOTYPE_USER_IPCAM_GET_SNAP_AND_EVENTNUM_RESP2");
				removeCallbacks(activity.messageListDelay3secRefresh);
				postDelayed(activity.messageListDelay3secRefresh, 3000);
				removeCallbacks(activity.messageListDelay5secRefresh);
				postDelayed(activity.messageListDelay5secRefresh, 5000);
				break;
			case -30:
				Bitmap bitmap = bundle.getParcelable("bitmap");
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
					activity.showMediaTip2(bitmap,0);					
				}else {//竖屏
					activity.showMediaTip(bitmap,0);
				}
				break;
				case 100:
					// time counts down once per tick; when it reaches 0 the landscape overlays are
					// hidden and the counter is reset to 4 for the next show.
					if (activity.time == 0) {
						activity.time = 4;
						activity.isLandTunelShow = false;
						activity.stopCountTimer();
						if (activity.rel_live_right != null) {
							activity.rel_live_right.setVisibility(View.GONE);
						}
						if (activity.rel_live_top != null) {
							activity.rel_live_top.setVisibility(View.GONE);
						}
						if (activity.tuneWheel != null) {
							activity.tuneWheel.setVisibility(View.GONE);
						}
						return;
					}
					activity.time--;
					break;
				case 99:
					// The one-time setup waits for a real frame size, so it runs on the first tick
					// that reports a nonzero width and height.
					if (activity.isFirst && activity.mVideoWidth > 0 && activity.mVideoHeight > 0) {
						activity.isFirst = false;
						activity.live_state.setVisibility(View.VISIBLE);
						activity.iv_camera_battery.setVisibility(View.VISIBLE);
						activity.iv_net_signal.setVisibility(View.VISIBLE);
						activity.dissmissLoadingLayout();
						activity.setViewEnable(true);
						activity.setQualityBymVideo();
						activity.startTimeLineMoveEventTimer(1000);
						activity.tunelUtils.loadCacheData(activity, activity.mCamera.getUID(), activity.tuneWheel);
					}
					activity.changeQualityState();
					activity.showTestDataInLive();
					activity.showBpsInLive();
					activity.showBatteryLevelInLive();
					activity.showNetWorkTypeInLive();
					activity.playStateChange();
					if (activity.mCamera != null && activity.isSetTimelineSuccess) {
						/**延时移动确保把设备的时间堆栈播完*/
						if (activity.mCamera.getRecordTime() - activity.temp <= 1000 || activity.mCamera.getRecordTime() - activity.temp <= 2000) {
							activity.isSetTimelineSuccess = false;
							activity.temp = 0l;
							removeCallbacks(activity.timelineOperateDelayRunnable);
							postDelayed(activity.timelineOperateDelayRunnable, 1500);
						}
						activity.temp = activity.mCamera.getRecordTime();
					}
					//码率和帧率都为0时视为没有视频数据
					if (activity.mVideoBPS == 0 && activity.mVideoFPS == 0) {
						// isNeedConnect keeps later ticks from reposting the 10-second error timer
						// while video stays absent.
						if (!activity.isNeedConnect) {
							//标记要进行连接摄像机处理
							activity.isNeedConnect = true;
							activity.showLoadingLayout();
							activity.setViewEnable(false);
							removeCallbacks(activity.liveErrorRunnable);
							postDelayed(activity.liveErrorRunnable, 10000);
						}
					}else{
						//标记要进行连接摄像机不处理
						activity.isNeedConnect = false;
						removeCallbacks(activity.liveErrorRunnable);
						activity.stopCheckCameraConnectThread();
						activity.dissmissReConnectLayout();
						activity.dissmissLoadingLayout();
						activity.setViewEnable(true);
					}
					break;
				case 1000:
					activity.dissmissLoadingLayout();
					activity.showReConnectLayout();
					break;
				case 2200:
					if (activity.tuneWheel != null) {
						activity.tuneWheel.setIsStopSlide(false);
					}
					if (data != null) {
						// Any reply, including an error result, counts as a completed seek so the
						// timeline move can resume.
						activity.isSetTimelineSuccess = true;
						removeCallbacks(activity.settimeLinePointTimeoutRunnable);
						//接收到的内容
						byte[] temp = new byte[4];
						System.arraycopy(data, 0, temp, 0, Math.min(data.length, temp.length));
						int result = Packet.byteArrayToInt_Little(temp);
						// The no-SD-card toast is shown only when the user moved the timeline, not
						// for automatic seeks.
						if (result == -1) {//没有sd卡
							if (activity.isTimelineOperate) {
								Toast.makeText(activity, LanguageUtil.getInstance().getString("no_SD_card_2"), Toast.LENGTH_SHORT).show();
							}
						} else if (result == -2) {//没有记录，清空时间堆栈
							if (activity.tunelTimelineList != null) {
								activity.tunelTimelineList.clear();
								activity.tuneWheel.setTimelineData(activity.tunelTimelineList);
							}
							if (activity.tunelAlarmList != null) {
								activity.tunelAlarmList.clear();
								activity.tuneWheel.setAlarmData(activity.tunelAlarmList);
							}
						}
					}
					break;
				case 2198:
					Log.i("LiveView", "IOTYPE_USER_IPCAM_GET_TIMELINE_INFO_RESP");
					if (data != null && data.length >= 4) {
						removeCallbacks(activity.tunelRefreshTimeoutRunnable);
						// The last 4 bytes of the reply are dropped; a 4-byte reply yields an
						// empty array.
						activity.mData = new byte[data.length - 4];
						System.arraycopy(data, 0, activity.mData, 0, data.length - 4);
					}
					break;
			}
			super.handleMessage(msg);
		}
	}
	/**丢包检查*/
	private CheckUpIsLostPackets1 checkUpIsLostPackets1 = new CheckUpIsLostPackets1();
	
	class CheckUpIsLostPackets1 implements Runnable {

		@Override
		public void run() {
			// Stream tag 4 skips the resend check entirely, and the check is not rescheduled from
			// here.
			if(mCamera!= null && mCamera.getStreamTag() == 4){
				return ;
			}
			lostPacketsList.clear();
			//拷贝原先的内容
			ArrayList<String> message = new ArrayList<String>();
			message.addAll(tunelSendTimeList);
			for (int i = 0; i < tunelSendTimeList.size(); i++) {
				if (isExit) {
					return;
				}
				
				//取出日期
				String tunelDate = tunelSendTimeList.get(i);
				//取出从该日期刷新下来的所有包的集合
				ArrayList<String> tunelDateList = allPackageTimeMap.get(tunelDate);
				if (tunelDateList == null) {
					tunelDateList = new ArrayList<String>();
					// Each day is split into 8 packets of 3 hours, keyed "date-0-0-0" through
					// "date-21-0-0", so a missing key marks a 3-hour slice that never arrived.
					for (int j = 0; j < 8; j++) {
						if (isExit) {
							return;
						}
						
						// j*3 gives the start hours 0, 3, 6 ... 21.
						String dateItem = "-"+(j*3)+"-0-0";
						tunelDateList.add(tunelDate+dateItem);
					}
					allPackageTimeMap.put(tunelDate, tunelDateList);
				}
				
				ArrayList<String> copyTunelDateList = new ArrayList<String>();
				copyTunelDateList.addAll(tunelDateList);
				ArrayList<String> copyPackageList = packageTimeMap.get(tunelDate);
				if (copyPackageList == null) {
					copyPackageList = new ArrayList<String>();
				}
				//如果某时间下的数据包还没有请求完毕时
				if(copyPackageList.size() < 8){
					copyTunelDateList.removeAll(copyPackageList);
					//并筛选出那些没有新数据的包时间
					for (String string : copyTunelDateList) {
						lostPacketsList.add(string);
						Log.i("devlog", "lostPacketsList增加："+string);
					}
				}
			}
			if (lostPacketsList.size() != 0) {
				//发送命令通知设备丢包的时间段
				for (int i = 0; i < lostPacketsList.size(); i++) {
					if (isExit) {
						return;
					}
					
					String timelineTime = lostPacketsList.get(i);
					// Keys come from the date plus "-h-0-0", so the date string must hold year,
					// month and day separated by "-" for indexes 0 to 3 to parse; any other format
					// throws NumberFormatException here.
					String[] time = timelineTime.split("-");
					int year = Integer.parseInt(time[0]);
					int month = Integer.parseInt(time[1]);
					int day = Integer.parseInt(time[2]);
					int hour = Integer.parseInt(time[3]);
					// The 13-byte request is laid out as year (2 bytes, little-endian), month,
					// day, start hour 0, end hour, two zero bytes, a 4-byte little-endian 3, and a
					// final byte 3.
					byte temp[] = new byte[13];  
					  
					byte[] temp1 = Packet.intToByteArray_Little(year);  
					System.arraycopy(temp1, 0, temp, 0, 2);  
					temp[2] = (byte)month;  
					temp[3]= (byte)day;// day  
					temp[4] = 0;// hour_start  
					temp[5] = (byte) hour; // hour_end  
					temp[6] = 0;  
					temp[7] = 0;  
					  
					Log.i("tuneltime", "补包时，请求的时间轴的日期:"+timelineTime);
					temp1 = Packet.intToByteArray_Little(3);  
					System.arraycopy(temp1, 0, temp, 8, temp1.length);  
					temp[12] = 3;  
					  
					// 发送补包请求  
					mCamera.sendIOCtrl(0, 2401, temp);
				}
				// The check reschedules itself every 5 seconds while any packet is still missing
				// and stops once a pass finds none, or when the stream tag is 4 or isExit is set.
				handler.removeCallbacks(checkUpIsLostPackets1);
				handler.postDelayed(checkUpIsLostPackets1, 5000);
			} else {
				Log.i("tuneltime", "不需要补包");
			}
		}
		
	}
	
	
	/**获取文件夹下对应的缩略图存不存在的线程*/
	private class CheckThumbnailExsistThread extends Thread {
		private ArrayList<Message> list = new ArrayList<Message>();
		private boolean isStopThread = false;
		/**构造方法*/
		public CheckThumbnailExsistThread(ArrayList<Message> list) {
			//拷贝数据源
			this.list.addAll(list);
		}
		@Override
		public void run() {
			// Rechecks every 8 seconds until setIsStopThread(true); the flag is not volatile, so
			// the stop may not be seen at once.
			while (!isStopThread) {
				getThumbail2(list,indexPakage);
				try {
					sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("LiveView", "***" + Log.getStackTraceString(e));
				}
			}
		}
		/**设置线程结束*/
		public void setIsStopThread(boolean isStopThread) {
			this.isStopThread = isStopThread;
		}
	}

	private class TimeLineFillColorRefreshEventTimer extends TimerTask{

		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
			if (mCamera != null) {
				// Packet counting restarts from 0 for each refresh.
				indexPakage = 0;
				sendPointDayGetMessage(indexPakage);
			}
		}
	}
	
	
	/**
	 * 时间堆栈自动移动
	 */
	private class TimeLineMoveEventTimer extends TimerTask{

		@Override
		public void run() {
			if (mCamera != null && !isTimelineOperate) {
				// Dividing then multiplying by 1000 drops the milliseconds, so 12345 ms becomes
				// 12000.
				String timeline = DateUtils.getDateTimeByMillisecond4(mCamera.getRecordTime() / 1000 * 1000 + "", currentOffset);
				// Checked again because the user may start dragging between the outer check and
				// this call.
				if (!isTimelineOperate) {
					tuneWheel.setValue(tuneWheel.time2Value(timeline));
				}
				/**只打印日志，不显示在屏幕上*/
				if (System.currentTimeMillis() - testTime >= 30000) {
					testTime = System.currentTimeMillis();
					OperateLog.i("LiveViewActivity", "set timeline time:"+ timeline + " ,currentOffset:" + currentOffset);
				}
			}
		}
	}
	
	private TextView head_time;
	
	private class LanTopHideOrSHowTimerTask  extends TimerTask{

		@Override
		public void run() {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);			
		}
		
	}
	
	private class RecordTimerTask extends TimerTask{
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
	
	private Runnable tunelRefreshTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			// State 4 is set when the timeline info reply does not arrive in time; a reply in case
			// 2198 removes this callback.
			live_play_state = 4;
		}
	};
}
