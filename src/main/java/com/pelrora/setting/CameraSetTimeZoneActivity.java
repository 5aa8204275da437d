/*
 * Shows the camera's time zones as a selectable list and sends the chosen zone to the camera. At
 * start it reads the zone table from the bundled timeZone.csv asset, restores the saved row for
 * this camera, finds the matching camera and registers for its replies. A row tap builds a 32-byte
 * set command, sends it as type 2329 and starts a five-second timeout. A 2336 reply that arrives
 * before the timeout confirms the row, moves the check icon and saves the choice. Back returns the
 * confirmed row and its name to the caller.
 */
package com.pelrora.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilix.camera.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.pelrora.adapter.TimeZoneAdapter;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TimeZoneBean;
import com.pelrora.main_function.BaseActivity;
import com.pelrora.utils.AnimationUtils;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.DeviceListsManager;
import com.pelrora.utils.DialogUtils;
import com.pelrora.utils.IntentTools;
import com.pelrora.utils.LanguageUtil;
import com.pelrora.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

public class CameraSetTimeZoneActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener, IRegisterIOTCListener
{
	private  String uid = null;
	private String uuid=null;
	private MyCamera mCamera;
	private ImageView iv_left,iv_right;
	private ListView listView;
	private TextView title_name;
	private RelativeLayout title;
	private TimeZoneAdapter adapter;
	private ArrayList<TimeZoneBean> list = new ArrayList<TimeZoneBean>();
	private int tz_string_id;
	/**
	 * Last row the camera confirmed, or -1 if none has been matched yet; this is what the activity
	 * returns to its caller.
	 */
	private int selectedID = -1;
	/**
	 * Holds the same bean objects as list under the same index, so setting an icon through either
	 * one changes the row shown.
	 */
	private HashMap<Integer, TimeZoneBean> map = new HashMap<Integer, TimeZoneBean>();
	private String timeZoneName;
	private String[] timeZoneList = null;
	private SharedPreferences preferences;
    /**
     * Row currently requested or shown as current; it moves ahead of selectedID while a set
     * command is waiting for its reply.
     */
    private int mPostition = -1;
    /**
     * Row that was current before the pending request, so its check icon can be cleared when the
     * reply arrives.
     */
    private int mLastPosition = -1;
    private boolean isOldVersion = true;
    private int mtotalMinute = 0;
    
    private boolean isTimeOut = false;   //设置时区是否超时
    /**
     * Fires only if no 2336 reply cancels it within five seconds. It puts mPostition back to the
     * confirmed row, so the next tap is compared against what the camera actually accepted. The
     * flag it sets makes any late reply be ignored.
     */
    private Runnable setTimeZoneRunnable = new Runnable() {
		@Override
		public void run() {
			isTimeOut = true;
			mPostition = selectedID;
			DialogUtils.stopLoadingDialog2();
			Toast.makeText(CameraSetTimeZoneActivity.this, LanguageUtil.getInstance().getString("timeout"), 0).show();
		
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_time_zone);
		// initData must run first, because the adapter built in initeView wraps the list and reads
		// the position that initData fills.
		initData();
		initeView();
		initEvent();
	}

	private void initEvent() {
		iv_left.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	private void initeView() {
		title = (RelativeLayout)findViewById(com.weldalia.tcpp.R.id.title);
		title.setBackgroundColor(getResources().getColor(R.color.app_base_color));
		
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(LanguageUtil.getInstance().getString("time_zone"));
		title_name.setTextColor(getResources()
				.getColor(R.color.tab_title_text_color));
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_left.setImageResource(R.drawable.return_btn_selector);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);
		iv_right.setImageResource(R.drawable.tab_right_btn_selector);
		
		listView = (ListView)findViewById(R.id.listView);
		adapter = new TimeZoneAdapter(this, list);
		listView.setAdapter(adapter);
		
		// Scrolls to the restored row and gives only that row the check icon; when nothing was
		// matched (-1), no row is marked.
		listView.setSelection(mPostition);
		for (int i = 0; i < map.size(); i++) {
			if (i==mPostition) {
				map.get(i).setIcon(getResources().getDrawable(R.drawable.set_gouxuan));
			}else {
				map.get(i).setIcon(null);
			}
			
		}
		adapter.notifyDataSetChanged();
	}
	
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
			uuid=bundle.getString("uuid");
		}
		
		// The saved row index is read under the key "mPostition" and defaults to 243 when nothing
		// is saved for this uid.
		tz_string_id = (Integer) SharedPreferencesUtil.getData(this, uid,
				"mPostition", 243);
		
		isOldVersion = (Boolean)SharedPreferencesUtil.getData(this, uid, "isOldVersion", true);
		
		initTimeZone();
		
		// The bounds check keeps timeZoneName null if the saved index falls outside the loaded
		// table, and then no row is marked.
		if (tz_string_id >= 0 && timeZoneList.length > tz_string_id) {
			String[] split = timeZoneList[tz_string_id].split(",");
			timeZoneName = split[0];
		}

		// Finds the camera whose uuid and uid both match, ignoring case, and registers for its IO
		// control replies. This lookup expects both extras to be set.
		for (MyCamera camera : DeviceListsManager.getCameraList()) {
			if (uuid.equalsIgnoreCase(camera.getUUID())&&uid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		
        // Each CSV row gives one bean: column 0 is the display name and column 5 is the offset
        // text.
        for (int i = 0; i < timeZoneList.length; i++) {
			TimeZoneBean bean = new TimeZoneBean();
			String[] split = timeZoneList[i].split(",");
			bean.setName(split[0]);
			bean.setOffSet(split[5]);
			bean.setIcon(null);
			map.put(i, bean);
			list.add(bean);
		}
		
		if (timeZoneList != null) {
			// Matches by name rather than by the saved index. If several rows share the name, the
			// last one wins.
			for (int i = 0; i < timeZoneList.length; i++) {
				String timedate = timeZoneList[i];
				String[] dd = timedate.split(",");
				if (timeZoneName != null && timeZoneName.equals(dd[0])) {
					selectedID = i;
					mPostition = i;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_left:
				
				// Returns the confirmed row and its name with RESULT_OK, or RESULT_CANCELED when
				// no row was ever confirmed.
				if (selectedID != -1) {
					bundle.putInt("selectedID", selectedID);
					bundle.putString("timeZoneName", list.get(selectedID).getName());
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					setResult(RESULT_OK, intent);
					finish();
					AnimationUtils.animationRunOut(this);
				}else {
					setResult(RESULT_CANCELED);
					finish();
				}
				AnimationUtils.animationRunOut(this);
				break;
	
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Taps on the current row, or while the camera is missing or offline, send nothing.
		if (mPostition == position) {
			return;
		}
		
		if (mCamera == null || !mCamera.Online) {
			return;
		}
		mLastPosition = mPostition;
		mPostition = position;
		setTimeZoneBySendIOc();
		
	}
	
	//按下键盘上返回按钮 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns the same result as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			
			if (selectedID != -1) {
				bundle.putInt("selectedID", selectedID);
				bundle.putString("timeZoneName", list.get(selectedID).getName());
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				setResult(RESULT_OK, intent);
				finish();
				AnimationUtils.animationRunOut(this);
			}else {
				setResult(RESULT_CANCELED);
				finish();
			}
			AnimationUtils.animationRunOut(this);
		}
		
		if (KeyEvent.KEYCODE_HOME == keyCode) {
			startActivity(IntentTools.startHOMEActivity(this));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int channelID, int resultCode) {

	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel,
			Bitmap bmp) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType,
			byte[] data) {
		
		// Replies arrive through the camera listener. They are passed on as a Message whose what
		// is the reply type, so the list is only changed inside handleMessage.
		if (mCamera != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);
			
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void receiveFrameDataYUV(Camera camera, int[] whRatio, byte[] y, byte[] u,
			byte[] v) {
		
	}

	/**
	 * Built while the activity is constructed, so its messages are handled on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Bundle bundle = msg.getData();
			String[] data = bundle.getStringArray("data");
			// 2336: set time zone response
			if (msg.what == 2336 && isTimeOut == false ) {
				DialogUtils.stopLoadingDialog2();
				handler.removeCallbacks(setTimeZoneRunnable);
				// Confirms the pending row. Both bounds checks let a -1 or stale index pass
				// without touching the list.
				selectedID = mPostition;
				
				if (mPostition >= 0 && mPostition < list.size()) {
					list.get(mPostition).setIcon(getResources().getDrawable(R.drawable.set_gouxuan));
				}
				
				if (mLastPosition >= 0 && mLastPosition < list.size()) {
					list.get(mLastPosition).setIcon(null);
				}
				
				// The confirmed row is saved under both "tz_string_id" and "mPostition"; initData
				// reads it back under "mPostition".
				SharedPreferencesUtil.saveData(CameraSetTimeZoneActivity.this, uid,
						"tz_string_id", selectedID);
				if (timeZoneName != null) {
					SharedPreferencesUtil.saveData(CameraSetTimeZoneActivity.this, uid,
							"timeZoneName", timeZoneName);
				}

				SharedPreferencesUtil.saveData(CameraSetTimeZoneActivity.this, uid,
						"mPostition", selectedID);
				
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	//发送IOC设置时区
	private void setTimeZoneBySendIOc() {
		
		if (mCamera == null || !mCamera.Online) {
			return ;
		}
		// Builds the 32-byte payload. Bytes 0–3 hold the camera's time-zone support value as a
		// little-endian int. Bytes 4–7 hold the offset in minutes, also little-endian. Bytes 8–11
		// hold the row index, bytes 12–15 are zero, bytes 16–23 hold the start date and bytes
		// 24–31 hold the end date.
		byte[] position = DataUtils.intToByteArray2(mPostition);//数组位置
		String[] data = timeZoneList[mPostition].split(",");
		// Only the first six characters of the offset column are parsed, so this column must begin
		// with a sign, hours, a colon and minutes.
		getTimeZonetDate(data[5].substring(0, 6));//基准时区
		byte [] byte32 = new byte[32];
		byte[] byteTmp = Packet.intToByteArray_Little(mCamera.getIsSupportTimeZone());
		System.arraycopy(byteTmp, 0, byte32, 0, 4);
		
		byte[] byte4 = new byte[8];
		
		//基准时区偏移（分钟）
        byte[] mtotalSecondByte = Packet.intToByteArray_Little(mtotalMinute);
        Log.i("tzdev", "offset:"+Packet.byteArrayToInt_Little(mtotalSecondByte));
        System.arraycopy(mtotalSecondByte, 0, byte4, 0, 4);
		System.arraycopy(position, 0, byte4, 4, 4);
		System.arraycopy(byte4, 0, byte32, 4, 8);
		
		System.arraycopy(Packet.intToByteArray_Little(0), 0, byte32, 12, 4);
		
		//--------------开始时间-----------------------------------------------------------------------------
		String var = data[7];
		byte[] startDate = new byte[8];
		if (var == null || var.equals("")) {//为空
			startDate[0] = 0;
			startDate[1] = 0;
			startDate[2] = 0;
			startDate[3] = 0;
			startDate[4] = 0;
		}else {
			String[] split = data[7].split(";");
			startDate[0] = 0;
			startDate[1] = 0;
			startDate[2] = (byte)Integer.valueOf(split[2]).intValue();//星期
			startDate[3] = (byte)Integer.valueOf(split[0]).intValue();//月
			startDate[4] = (byte)Integer.valueOf(split[1]).intValue();//日
		}
		
		var = data[8];
		if (var == null || var.equals("")) {//为空
			startDate[5] = 0;
			startDate[6] = 0;
			startDate[7] = 0;
		}else {
			// Column 8 is split on ":" into hour, minute and second. The first character of the
			// hour part is dropped before parsing, so the hour field needs one leading non-digit
			// character.
			String[] split = data[8].split(":");
			startDate[5] = (byte)Integer.valueOf(split[0].substring(1)).intValue();//时
			startDate[6] = (byte)Integer.valueOf(split[1]).intValue();//分
			startDate[7] = (byte)Integer.valueOf(split[2]).intValue();//秒
		}
		
		System.arraycopy(startDate, 0, byte32, 16, 8);

		//--------------结束时间-----------------------------------------------------------------------------
		var = data[9];
		byte[] endDate = new byte[8];
		if (var == null || var.equals("")) {//为空
			endDate[0] = 0;
			endDate[1] = 0;
			endDate[2] = 0;
			endDate[3] = 0;
			endDate[4] = 0;
		}else {
			String[] split = data[9].split(";");
			endDate[0] = 0;
			endDate[1] = 0;
			endDate[2] = (byte)Integer.valueOf(split[2]).intValue();//星期
			endDate[3] = (byte)Integer.valueOf(split[0]).intValue();//月
			endDate[4] = (byte)Integer.valueOf(split[1]).intValue();//日
		}
		
		var = data[10];
		if (var == null || var.equals("")) {//为空
			endDate[5] = 0;
			endDate[6] = 0;
			endDate[7] = 0;
		}else {
			String[] split = data[10].split(":");
			endDate[5] = (byte)Integer.valueOf(split[0].substring(1)).intValue();//时
			endDate[6] = (byte)Integer.valueOf(split[1]).intValue();//分
			endDate[7] = (byte)Integer.valueOf(split[2]).intValue();//秒
		}
		
		System.arraycopy(endDate, 0, byte32, 24, 8);
		
		//-----------------------------------------------------------------------------------
		
		isTimeOut = false;
		DialogUtils.creatLoadingDialog2(this);
		// 2329: set time zone command
		mCamera.sendIOCtrl(0, 2329, byte32);
		
		handler.removeCallbacks(setTimeZoneRunnable);
		handler.postDelayed(setTimeZoneRunnable, 5 * 1000);
	}
	
	/**
	 * Turns the six-character offset into signed total minutes in mtotalMinute. For example,
	 * "+05:30" gives 30 + 5·60 = 330, and "-03:30" gives −30 + 3·(−60) = −210. Any text without
	 * "+" is treated as negative.
	 */
	private void getTimeZonetDate(String date){
		if (date.indexOf("+") != -1) {//判断是"+"时区还是"-"时区
			int myMine1 = date.indexOf("+") + 1;
			int myMine2 = date.indexOf(":");
			int hours = Integer.parseInt(date.substring(myMine1, myMine2));//小时
			mtotalMinute = Integer.parseInt(date.substring(myMine2+1))+ hours * 60;//计算总分钟时区
						
		}else {
			int myMine1 = date.indexOf("-") + 1;
			int myMine2 = date.indexOf(":");
			int hours = Integer.parseInt(date.substring(myMine1, myMine2));//小时
			mtotalMinute = (Integer.parseInt(date.substring(myMine2+1)))*(-1) + hours * (-60) ;//计算总分钟时区
		}
		
	}
	
	/**
	 * Converts bytes to chars one at a time and stops at the first zero byte or at the end of the
	 * array.
	 */
	private static String getString(byte []b) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i<b.length && b[i] != '\0') {
        	stringBuilder.append((char)b[i]);
        	i++;
        }
        return stringBuilder.toString();
    }
	
	private void initTimeZone() {
		getTimeZoneCSV();
	}
	
	private void getTimeZoneCSV() {
		String CSVfileName = "timeZone.csv";
		// The default time zone is looked up here, but its results are not used.
		TimeZone tz = TimeZone.getDefault();
		tz.getDisplayName(false, TimeZone.SHORT);
		tz.getID();

		String [] CSVFileNames = {CSVfileName};	
		int [] CSVconuts = {0,0,0,0,0,0,};
		
		// CSVconuts[i] adds the count for file i to the count before it; with one file,
		// CSVconuts[1] is that file's count. The array is sized one smaller to leave out the
		// header line.
		for (int i = 1; i <= CSVFileNames.length ; i++) {//获取多少条时间数据
			CSVconuts[i] = getConut(CSVFileNames[i-1],CSVconuts[i-1]);
		}
		timeZoneList = new String[CSVconuts[1] - 1];
		for (int i = 0; i < CSVFileNames.length ; i++) {
			getCSVdata(CSVFileNames[i],CSVconuts[i]-1);
		}
	}
	
	/**
	 * Reads the asset as GBK and skips the first line. Each later line is rebuilt from its first
	 * eleven comma-separated columns into timeZoneList, in file order.
	 */
	private void getCSVdata(String CSVFileName, int Conut) {
		InputStream inputStream = null;
		BufferedReader buffer = null;
		try {
			int count = 0, j = 0;
			inputStream = getResources().getAssets().open(CSVFileName);
			
			buffer = new BufferedReader(new InputStreamReader(inputStream,
					"GBK"));
			String line;
			while ((line = buffer.readLine()) != null) {
				String[] cols = line.split(",");
				if (count > 0) {//跳过第一行
					   timeZoneList[j] = cols[0] + "," + cols[1] + ","  + cols[2] +  ","  +  cols[3] + "," + cols[4] + "," +  cols[5] + ","  +  cols[6] + "," + cols[7] + 
							 "," + cols[8] + "," +  cols[9] + 
							 ","  + cols[10];
					j ++;
				}
				count++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} catch (IOException e) {
			}
		}
		
	}
	
	/**
	 * Returns the starting value plus the number of lines whose third column is not "--"; the
	 * header line counts too when it passes this test.
	 */
	private int getConut(String CSVFileName,int conut) {
		InputStream inputStream = null;
		BufferedReader buffer = null;
		try {
			inputStream = getResources().getAssets().open(CSVFileName);
			buffer = new BufferedReader(new InputStreamReader(inputStream));			
			String line;
			while ((line = buffer.readLine()) != null) {
				String[] cols = line.split(",");
				if (!cols[2].equals("--")) {
					conut++;
				}
		    }

		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
		finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (buffer != null) {
					buffer.close();
				}
			} 
			catch (IOException e) {
			}
		}
		return conut;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops camera replies and drops the pending timeout and any queued messages, so nothing
		// reaches the views after destruction.
		if (mCamera != null) {
			mCamera.unregisterIOTCListener(this);
		}
		handler.removeCallbacksAndMessages(null);
	}

}
