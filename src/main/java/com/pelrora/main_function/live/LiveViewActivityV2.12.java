package com.pelrora.main_function.live;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.ITimeLineListener;
import com.tutk.IOTC.Monitor;
import com.pelrora.Config.Urls;
import com.pelrora.adapter.LiveMessageListAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.PTZParameter;
import com.pelrora.bean.PresetPointBean;
import com.pelrora.interfaces.CameraStopVideoListener;
import com.pelrora.log.AppLogger;
import com.pelrora.log.OperateLog;
import com.pelrora.main_function.BaseFragmentActivity;
import com.pelrora.main_function.live.fragment.CameraCruiseFragment;
import com.pelrora.setting.CameraUpdataActivity;
import com.pelrora.setting.CameraUpdataActivityV2;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DateUtils;
import com.pelrora.utils.DeviceConnectThreadManger;
import com.pelrora.utils.DeviceVersionControlUtil;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.FileUtils;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;
import com.pelrora.utils.TunelUtils;
import com.pelrora.utils.rx.RxBus;
import com.pelrora.utils.rx.RxEvent;
import com.pelrora.view.TuneWheel;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.TimerTask;

public class LiveViewActivityV2 extends BaseFragmentActivity implements View.OnClickListener,IRegisterIOTCListener,
										CameraStopVideoListener,LiveMessageListAdapter.OnCaleChangeListener,TuneWheel.OnValueNotSlideTipsListener,ITimeLineListener,
										ActivityCompat.OnRequestPermissionsResultCallback,Monitor.OnMonitorListener,DeviceVersionControlUtil.OnCheckVersionListener{
	
    //上次打印timeline日志的时间戳
    long testTime;
	//设备id
	private String mDevUID;
	//当前使用的通道
	private int mSelectedChannel;
	private MyCamera mCamera;
	private boolean isTimeout;
	private Runnable formatTimeoutRunnable ;	
	private int time;
	//对讲标识
	private boolean mIsListening,mIsSpeaking;
	private boolean isFormatTFCard;
	private static String imei = " ";
	//TimeLine设置时间戳
	private ArrayList<String> tunelSendTimeList;
	//丢包TimeLine时间戳
	private ArrayList<String> lostPacketsList;
	//已收到包map,用于存储每个时间戳下实际收到的包
	private Map<String, ArrayList<String>> packageTimeMap;
	//所有包map,用于存储每个时间戳下的所有包
	private Map<String, ArrayList<String>> allPackageTimeMap;
	public String currentOffset; 
	//是否在拖动timeline
	private boolean isTimelineOperate = false;
	//网络模式
	private int currentNetworkType;
	//flag是否设定画质超时
	private boolean isSendTimeout;
	private TuneWheel tuneWheel,tuneWheel_land;
	private boolean isOntouch;
	private boolean isPause;
	// 标识移动网路启动过程中，该过程断网，之后网络恢复(也可能开始时本身就是移动网络，这种情况也成立)后，该值为true，其它情况为false
	private boolean isMobileNetStartLiving;
	private Monitor monitor;
	//handler
	private MyHandler handler;
	public static class MyHandler extends Handler {

		private WeakReference<LiveViewActivityV2> mActivity;

		MyHandler(LiveViewActivityV2 activity) {
			mActivity = new WeakReference<LiveViewActivityV2>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// The handler holds the activity only weakly, so a queued message must not keep a
			// finished activity alive; when it has been collected, the message is dropped.
			final LiveViewActivityV2 activity = mActivity.get();
			Bundle bundle = msg.getData();
			// data is read before the null check on the activity; cases that index data assume the
			// message carried a "data" byte array, otherwise they throw on null.
			byte[] data = bundle.getByteArray("data");
			if (activity == null)
				return;
			switch (msg.what) {
			case 2196:
				// The first two bytes are read as unsigned values, e.g. a byte of -1 gives 255
				// rather than -1.
				int controlType = (int) (data[0] & 0xFF);
				int result = (int) (data[1] & 0xFF);
				AppLogger.i("云台操作返回的数据----control:" + controlType + " ,result:" + result);
				// Only a zero result is applied; any other result leaves the camera's PTZ state
				// unchanged.
				if (result == 0) {
					PTZParameter ptParam = new PTZParameter(data);
					if(controlType == 39){
						activity.mCamera.setPtzParameter(ptParam);
					}else if(controlType == 38){
						// A reply of type 38 updates only the cruise and preset timing fields of
						// the existing parameter object, keeping its preset list; a null stored
						// parameter would throw here.
						PTZParameter ocParam = activity.mCamera.getPtzParameter();
						ocParam.setCruiseType(ptParam.getCruiseType());
						ocParam.setPresetmode(ptParam.getPresetmode());
						ocParam.setStartTime(ptParam.getStartTime());
						ocParam.setEndTime(ptParam.getEndTime());
					}else if(controlType == 10){
						//若结果是保存预设点，将获取到的预设点列表赋值给该摄像头
						ArrayList<PresetPointBean> presetPointList = ptParam.getPresetPointList();
						activity.mCamera.getPtzParameter().setPresetPointList(presetPointList);
						//保存预设点， 则需要保存当前的画面
						if(activity.mCamera!= null && activity.mCamera.isSessionConnected() && activity.mCamera.Online){
							String account = (String) SharedPreferencesUtil.getData(activity, "account", "account", "");
							String filePath = Urls.PRESET_POINT_PHOTO + account;
							FileUtils.createTargetFolder(filePath);
							// The snapshot is named after the last preset in the returned list, so
							// the newly saved preset is expected at the end; an empty list throws
							// here.
							filePath += "/" + presetPointList.get(presetPointList.size()-1).getValue()+".jpg";
							Bitmap bitmap = null;
							if(activity.monitor != null){
								bitmap = activity.monitor.getImageBitmap(); 
							}
							if(bitmap != null && FileUtils.saveImage(filePath,bitmap, 85)){
								Toast.makeText(activity, "预设点添加成", Toast.LENGTH_SHORT).show();
							}
						}
					}
					//获取预设点和巡航列表  有返回时设定界面
					if(controlType != 39 && controlType != 38){
						break;
					}
					CameraCruiseFragment fragment = (CameraCruiseFragment) activity.getSupportFragmentManager().findFragmentByTag("live_cruise");
					if(fragment!=null){
						fragment.updateData(ptParam);
					}
				}
				break;
			// SD卡格式化完成消息.
			case 897:
				// Once the timeout message has fired, a late format reply is ignored, so the user
				// never sees both a failure and a success toast.
				if (!activity.isTimeout) {
					activity.stopLoadingDialog();
					// The timeout runnable is removed as soon as the reply arrives, so it cannot
					// later report a failure for a format that succeeded.
					activity.handler.removeCallbacks(activity.formatTimeoutRunnable);
					// isFormatTFCard keeps a repeated reply from clearing the database and the
					// timeline cache a second time.
					if (!activity.isFormatTFCard) {
						// The fifth byte of the reply carries the format status; zero means
						// success.
						if (data[4] == 0) {
							RxBus.getCacheInstance().post(new RxEvent.ItemCamerInfo(1));
							Toast.makeText(activity, LanguageUtil.getInstance().getString("format_success"), 
									Toast.LENGTH_SHORT).show();
							activity.deteleDatabaseFile();
							activity.isFormatTFCard = true;
							//清除该设备网络录像时间戳表和数据表中的数据
							TunelUtils tunelUtils = new TunelUtils();
							tunelUtils.clearAllCache(activity, activity.mDevUID);
						} else {
							Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), 
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			// SD卡格式化超时消息.
			case 191:
				activity.isTimeout = true;
				activity.stopLoadingDialog();
				Toast.makeText(activity, LanguageUtil.getInstance().getString("format_failed"), Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				//重连超时
				activity.reconnectTimeout();
				break;

			//simcard返回
			case 4161:
				imei = new String(data);
				Log.e("XZHLV", data.length + "+++++++" + new String(data));
				break;
			//截图处理
			case -30:
				activity.snapshotSuccess(bundle);
				break;
			case 2402:
				Log.i("TunelWheel", "IOTYPE_USER_IPCAM_LIVE_GET_TIMELINE_INFO_RESP");
				break;
			// 设置timeline时间点返回
			case 2200:
				Log.i("PlayBackMessage","IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_RESP");
				activity.setTimelinePointResp(activity,data);
				break;
			// 设置画质
			case 801:
				// A quality reply that arrives after the request has timed out is discarded.
				if (!activity.isSendTimeout) {
					activity.setVideoQualityResp(activity,data);
				}
				break;
			// 获取码流信息并更新数据
			case 99:
				activity.getStreamInfoAndChangeData(activity);
				break;
			case 100:// 定时隐藏控件
				activity.timerWithHideView(activity);
				break;
			case 203:
			case 204:
				activity.wrongPassAndLogout(activity, msg.what);
				break;
			case 5:
				// 摄像机固件版本更新检查开关
				if (activity.mCamera == null)
					return;
				boolean isVersionTip = (boolean) SharedPreferencesUtil.getData(activity, activity.mCamera.getUID(), "isVersionTip",true);
				if(!isVersionTip)
					break;
				// arg1 is copied into a final local so the click listener can read it after this
				// message has been recycled; a value of 6 selects the V2 upgrade screen.
				final int messageArg = msg.arg1;
				DialogUtils.creatDialog_twoButton(
						activity,
						"",
						LanguageUtil.getInstance().getString("firmware_upgrade_prompt"),
						LanguageUtil.getInstance().getString("not_prompt"),
						LanguageUtil.getInstance().getString("to_update"),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								if(activity.mCamera != null){
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "isVersionTip", false);
								}
							}
						},
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtils.stopDialog_twoButton();
								if(activity.mCamera != null){
									//点击升级后不再提示
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "isVersionTip", false);
									//记录本次升级检测时间
									SharedPreferencesUtil.saveData(activity, activity.mCamera.getUID(), "updata_detect_time", System.currentTimeMillis());
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("uid", activity.mCamera.getUID());
									bundle.putString("uuid", activity.mCamera.getUUID());
									bundle.putBoolean("isFromLive", true);
									if(messageArg == 6){
										intent.setClass(activity, CameraUpdataActivityV2.class);
									}else{
										intent.setClass(activity, CameraUpdataActivity.class);
									}
									// REORDER_TO_FRONT brings an upgrade screen that is already
									// open to the front instead of stacking a second one.
									intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtras(bundle);
									activity.startActivityForResult(intent, 0);
									AnimationUtils.animationRunIn(activity);
								}
							}
						});
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * 重连连接超时
	 */
	private class CheckCameraConnectThread extends Thread{

		public boolean isRun = false;
		public long time =0;
		
		/**
		 * 启动线程立刻标识为开启
		 */
		public CheckCameraConnectThread(){
			// isRun is set in the constructor so the flag is already true before start() runs;
			// clearing it ends the loop after the current one-second sleep.
			isRun = true;
			if(null != mCamera){
				mCamera.Online=false;
			}
		}
		
		@Override
		public void run() {
			super.run();
			//启动线程时将状态置为离线
			if(null != mCamera){
				mCamera.Online=false;
			}
			//当网络类型为移动网络且不是在手动点击后启动的，则不去重新连接设备
			if (currentNetworkType != 0 || isMobileNetStartLiving) {
				//基于设备的全局管理，执行一次刷新，将设备本身信息传给管理器
				DeviceConnectThreadManger.getInstance(LiveViewActivityV2.this, handler).refreshCameraThread(mCamera);
				time = System.currentTimeMillis();
				// The loop polls once a second; every two minutes without being stopped it posts
				// message 1000 so the UI can report the reconnect timeout.
				while(isRun){
					if(System.currentTimeMillis()-time>2*60*1000){
						time = System.currentTimeMillis();
						android.os.Message msg = handler.obtainMessage();
						msg.what = 1000;
						handler.sendMessage(msg);
					}
					// Once the camera is back online and the user is neither touching nor paused,
					// the stream is restarted along with any listening or talk that was active.
					if(mCamera!=null && !isOntouch && mCamera.Online && !isPause){
						mCamera.startShow(mSelectedChannel,true,true);
						OperateLog.i("LiveViewActivityV2", "startShow//CheckCameraConnectThread");
						//允许监听
						if(mIsListening){
							mCamera.startListening(mSelectedChannel);
							OperateLog.i("LiveViewActivityV2", "startListening//CheckCameraConnectThread");
						}
						//允许双向语音				
						if(mIsSpeaking){
							mCamera.startSpeaking(mSelectedChannel);
							OperateLog.i("LiveViewActivityV2", "startSpeaking//CheckCameraConnectThread");
						}
						// 重新连接后重新发送时间轴时间戳
						if(mCamera.getStreamTag()!=0 && mCamera.getStreamTag() != 4){
							String currentTime = isLand() ? tuneWheel_land.getTime() : tuneWheel.getTime();
							if(null != currentTime){
									byte[] setTimelineTimCmdByte = new byte[9];
								// The time string must hold six dash-separated numbers
								// (year-month-day-hour-minute-second); anything else throws and
								// ends the thread.
								String[] temp = currentTime.split("-");
								int year = Integer.parseInt(temp[0]);
								byte month= (byte) Integer.parseInt(temp[1]);
								byte day= (byte) Integer.parseInt(temp[2]);
								byte hour= (byte) Integer.parseInt(temp[3]);
								byte minute= (byte) Integer.parseInt(temp[4]);
								byte second= (byte) Integer.parseInt(temp[5]);
								// Byte layout: 0 minute, 1 hour, 2 day, 3 month, 4-7 year as the
								// four bytes from intToByteArray2, 8 second; nine bytes in total.
								setTimelineTimCmdByte[0] =minute;
								setTimelineTimCmdByte[1] = hour;
								setTimelineTimCmdByte[2] = day ;
								setTimelineTimCmdByte[3] = month ;
								byte[] yearBytes = DataUtils.intToByteArray2(year) ;
								System.arraycopy(yearBytes, 0 ,setTimelineTimCmdByte , 4 , yearBytes.length);
								setTimelineTimCmdByte[8] = second ;
								mCamera.sendIOCtrl(0 , 2199, setTimelineTimCmdByte);
								Log.i("PlayBackMessage","CheckCameraConnectThread-->IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ:"+currentTime);
								OperateLog.i("LiveViewActivityV2", "IOTYPE_USER_IPCAM_SET_TIMELINE_POINT_REQ//CheckCameraConnectThread time:"+currentTime);
							}
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	/**
	 * 丢包检测线程
	 */
	private class TimeLineLostPacketCheckThread extends Thread{
		
		private boolean isRun = false;
		private long sleepTime1 = 10;
		private long sleepTime2 = 10;
		
		/**
		 * 启动线程立刻标识为开启
		 */
		public TimeLineLostPacketCheckThread(){
			isRun = true;
			sleepTime1 = 1000;
			sleepTime2 = 5000;
		}
		
		@Override
		public void run() {
			super.run();
			while (isRun) {
				//增加录像SD卡状态检查
				if (mCamera != null && mCamera.getStreamTag() == 4) {
					OperateLog.i("LiveViewActivityV2", "CheckUpIsLostPackets1  LIVE_LIVING_NO_SDCARD");
					break;
				}
				lostPacketsList.clear();
				
				// The check handles only the first timestamp with fewer than eight received
				// packets and then breaks; later timestamps wait for following rounds.
				for(int i = 0;i<tunelSendTimeList.size()&&isRun ;i++){
					String s= tunelSendTimeList.get(i);
					//所有包应该包含的包列表
					ArrayList<String> allList = allPackageTimeMap.get(s);
					if (allList == null) {
						allList = new ArrayList<String>();
						// Each timestamp is expected to have eight packets at 3-second offsets,
						// e.g. "T-0-0-0", "T-3-0-0", ... "T-21-0-0".
						for(int j = 0;j<8 && isRun;j++){
							String lostS = s + "-" + j * 3 + "-" + 0 + "-" + 0;
							allList.add(lostS);
						}
						allPackageTimeMap.put(s, allList);
					}
					
		    		// A copy is taken so removeAll does not shrink the cached list of expected
		    		// packets.
		    		ArrayList<String> newAllList = new ArrayList<String>();
		    		newAllList.addAll(allList);
		    		//实际包的包列表
		    		ArrayList<String> yList = (ArrayList<String>) packageTimeMap.get(s);
		    		
					if (yList == null) {
						yList = new ArrayList<String>();						
					}
					if(yList.size()<8){
						newAllList.removeAll(yList);
						for(String lostS:newAllList){
							if (!isRun) {
								break;
							}
							lostPacketsList.add(lostS);
						}
						break;
					}
				}
					
				if(lostPacketsList.size()!=0){
					//发送丢失的包
					for(int j = 0;j<lostPacketsList.size()&& isRun;j++){
						String t=lostPacketsList.get(j);
						sendIOtrlForTimeLine(t, 3, 1);
						try {
							Thread.sleep(sleepTime1);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
				
				try {
					Thread.sleep(sleepTime2);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	private class GLSnapThread extends Thread {
		
		private final int currentOperateType;
		private final int scaleW;
		private final int scaleH;
		private final int originalW;
		private final int originalH;

		private int[] bitbuffer;

		public GLSnapThread(int currentOperateType,	int[] buf, int scaw, int scah, int originalW, int originalH) {
			this.currentOperateType = currentOperateType;
			this.bitbuffer = buf;
			this.scaleW = scaw;
			this.scaleH = scah;
			this.originalW = originalW;
			this.originalH = originalH;
		}
		
		public void run() {
			super.run();
			try {
				int mm = scaleW * scaleH;
				int[] buffer = new int[mm];

				int k = 0;
				// 上下翻转并交换红蓝通道
				for (int j = 0; j < scaleH; j++) {
					k = j * scaleW;
					int x = (scaleH - j - 1) * scaleW;
					for (int i = 0; i < scaleW; i++) {
						int p = bitbuffer[i + k];
						// This swaps the red and blue bytes and keeps alpha and green, e.g.
						// 0xFF112233 becomes 0xFF332211; the row index x also flips the image
						// vertically, since GL rows start at the bottom.
						int new_p = ((p << 16) & 0xff0000) | ((p >> 16) & 0xff) | (p & 0xff00ff00);
						buffer[x + i] = new_p;
					}
				}
				Bitmap BM = Bitmap.createBitmap(buffer, scaleW, scaleH, Bitmap.Config.RGB_565);
				// Scaling is skipped when the captured size already matches the original size.
				if(scaleW == originalW && scaleH == originalH){
					sendBitmap(currentOperateType, BM);
				}else {
					int width = BM.getWidth();
					int height = BM.getHeight();
					// 计算缩放比例
					float scaleWidth = ((float)originalW) / width;
					float scaleHeight = ((float)originalH) / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					// The scaled copy is a new bitmap, so the unscaled one is recycled straight
					// away to free memory.
					Bitmap bitmap = Bitmap.createBitmap(BM, 0, 0, width, height, matrix, true);
					BM.recycle();
					sendBitmap(currentOperateType, bitmap);
				}
			} catch (GLException e) {

			}
		}
	}
	
	/**
	 * Lan-top隐藏展示的TimerTask
	 */
	private class LanTopHideOrSHowTimerTask extends TimerTask{
		@Override
		public void run() {
			android.os.Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * timeLineMove定时更新Timer
	 */
	private class TimeLineMoveEventTimer extends TimerTask{
		@Override
		public void run() {
			// Timeline updates are skipped while the user is dragging, so the wheel does not jump
			// under the user's finger.
			if(null != mCamera && !isTimelineOperate){
				long currRecordTime = mCamera.getRecordTime();
				String str = String.valueOf(currRecordTime);
				String datetime = DateUtils.getDateTimeByMillisecond5(str);

				if (!isTimelineOperate && null != datetime) {
					if(isLand()){
						if (tuneWheel_land != null) 
							tuneWheel_land.setValue(tuneWheel_land.time2Value(datetime));
					}else{
						if (tuneWheel != null) 
							tuneWheel.setValue(tuneWheel.time2Value(datetime));
					}
				}
				
				//每30秒打印一次log
				if((System.currentTimeMillis() - testTime) >= 30000){
					testTime = System.currentTimeMillis();
					OperateLog.i("LiveViewActivityV2", "set timeline time:" + datetime + " ,currentOffset:" + currentOffset);	
				}	
				
			}
		}
	}
	
	/**
	 * TimeLine填充颜色刷新Timer
	 */
	private class TimeLineFillColorRefreshEventTimer extends TimerTask{
		@Override
		public void run() {
			requstNewTimelineAndAlarmData();
		}
	}
	
	/**
	 * 本地录像界面刷新Timer
	 */
	private class RecordTimerTask extends TimerTask{
		@Override
		public void run() {
			// The record UI has to be changed on the main thread, and TimerTask runs on the
			// timer's own thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					localRecordShowUI();					
				}
			});
		}
	}
	
	
}
