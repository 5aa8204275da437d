/*
 * Converts time-zone offset strings and builds the 32-byte time-zone and daylight-saving block
 * sent to a camera from rows of the timeZone.csv asset. Each row lookup first calls
 * getTimeZoneCSV, which reloads the whole asset into the static timeZoneList. getConut counts the
 * rows, the array is sized from that count, and getCSVdata fills it from the second row on. A row
 * index then selects a line whose comma-separated columns hold the offset and the daylight-saving
 * start and end rules. summerTimeTransform, createGmtOffsetString and appendNumber work on their
 * arguments alone.
 */
package com.pelrora.utils;

import android.content.Context;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.pelrora.bean.MyCamera;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TimeZone;

/**
 * 获取时区相关信息
 *
 */
public class TimeZoneUtils {

	/**时区CSV文件数据内容*/
	private static String[] timeZoneList;
	/**时区时间显示*/
	private static String[] timeZoneNameList;
	
	
	/**
	 * 夏令时转换
	 *
	 * @param daylightSaving_Time 时区
	 * @param daylightSaving_Offset 当前是否是夏令时 0不是 1是
	 * @return
	 */
	public static String summerTimeTransform(String daylightSaving_Time,int daylightSaving_Offset){
		/**正常+08:00*/
		String tzOffset="+08:00";
		try{
			// Input shorter than six characters or without a colon, such as "+8:00" or "0800",
			// keeps the default "+08:00". Parse failures below fall to the catch with the same
			// result.
			if(daylightSaving_Time == null || daylightSaving_Time.length()<6)
				return tzOffset;
			if(!daylightSaving_Time.contains(":"))
				return tzOffset; 
			
			String mFlag;
			// A '+' anywhere wins over '-'. The first character is then dropped as the sign, so
			// "-05:30" parses as hours 5 and minutes 30.
			if(daylightSaving_Time.contains("+")){
				mFlag="+";
			}else if(daylightSaving_Time.contains("-")){
				mFlag="-";
			}else{
				return tzOffset; 
			}
	
			String tms = daylightSaving_Time.substring(1, daylightSaving_Time.length());
			String[] tm = tms.split(":");//8:00
			int tz01 = Integer.parseInt(tm[0]);
			int tz02 = Integer.parseInt(tm[1]);
			String mH;
			// A positive offset moves the clock one hour forward, e.g. "+08:00" with 1 gives "+09:00";
			// for negative zones the hour moves toward UTC, "-05:00" becomes "-04:00".
			if(daylightSaving_Offset > 0){
				mH = String.valueOf(mFlag.equals("-") ? tz01-1 : tz01+1);
			}else{
				mH = String.valueOf(tz01);
			}
			String mM = String.valueOf(tz02);
			// Single digits are padded, so hour 9 and minute 0 become "09" and "00".
			if(mH.length() == 1) {
				mH = "0" + mH;
			}
			if(mM.length() == 1) {
				mM = "0" + mM;
			}
			tzOffset =mFlag+ mH + ":"+mM;
		}catch (Exception e){
			return tzOffset;
		}
		return tzOffset;
	}
	
	/**
	 *获取基类的时区对应的GMT+HH:MM字符串
	 */
	public static String createGmtOffsetString(boolean includeGmt,
            boolean includeMinuteSeparator, int offsetMillis) {
		
		
		// Integer division drops any sub-second remainder. The sign is split off so the digits
		// below are always built from a non-negative value.
		int offsetSeconds = offsetMillis / 1000;
        char sign = '+';
        if (offsetSeconds < 0) {
            sign = '-';
            offsetSeconds = -offsetSeconds;
        }
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        int SECONDS_PER_MINUTE = 60;
        int offsetMinutes = offsetSeconds / SECONDS_PER_MINUTE;
        // 不足一小时时直接输出分钟数
        if (offsetMinutes >= 60) {
            // For offsets of an hour or more the hours are printed, followed by the remaining
            // minutes; e.g. 5h30m gives "+05:30". Under an hour the minutes take the hour slot
            // and the seconds the minute slot, e.g. 330 s gives "+05:30": LiveViewActivity's
            // event-list zone byte (tens of minutes, times 10 s) relies on it.
            appendNumber(builder, 2, offsetMinutes / 60);
        } else {
            appendNumber(builder, 2, offsetMinutes);
        }
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes >= 60 ? offsetMinutes % 60 : offsetSeconds
                % SECONDS_PER_MINUTE);
        return builder.toString();
	}
	
    /**
     * Left-pads value with zeros to count digits; a longer value is appended whole. With count 2,
     * 7 gives "07" and 123 gives "123".
     */
    private static void appendNumber(StringBuilder buffer, int count,
            int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            buffer.append('0');
        }
        buffer.append(string);
    }
	
	
	/**
	 * Get the timezone daylight acquiescence time
	 * 
	 * @return byte
	 */
	public static byte[] tz2DaylightSavingTime(Context mContext,MyCamera camera,int tmp) {
		// Layout: bytes 0-3 version, 4-7 offset in minutes, 8-11 the row index as DataUtils
		// encodes it, 12-15 a zero enable flag, 16-23 the start rule and 24-31 the end rule.
		byte[] time = new byte[32];
		byte[] offset = DataUtils.intToByteArray2(tmp);
		getTimeZoneCSV(mContext);
		// A missing asset or an out-of-range index returns the block still all zero.
		if (timeZoneList == null || tmp < 0 || tmp >= timeZoneList.length){
			return time;
		}
		// The row needs at least eleven columns and a sixth column of at least six characters, or
		// the calls below throw.
		String[] ss = timeZoneList[tmp].split(",");//获取文件里面 tmp行的数据，然后通过","进行分割为数组ss
		
		// The first six characters become signed minutes: "+08:00" gives 480 and "-03:30" gives
		// -210.
		int daylight_time = getTimeZonetDate(ss[5].substring(0, 6));
		byte[] b1 = Packet.intToByteArray_Little(camera.getIsSupportTimeZone());
		System.arraycopy(b1, 0, time, 0, 4); // 版本号
		byte[] b2 = new byte[8];
		
		//获取deviations
		byte[] bg5=Packet.intToByteArray_Little(daylight_time);
		int deviationsInt=Packet.byteArrayToInt_Little(bg5);
		Log.i("lee", "offset:"+deviationsInt);
		
		System.arraycopy(bg5, 0, b2, 0, 4); //获取deviations
		System.arraycopy(offset, 0, b2, 4, 4); //时区
		System.arraycopy(b2, 0, time, 4, 8);   //数据报装：deviations＋时区
		System.arraycopy(Packet.intToByteArray_Little(0), 0, time, 12, 4); // 夏令时使能0，1
		String s7day = ss[7]; // 切换时间 获取后面的dst
		String s8time = ss[8];
		byte[] b5 = new byte[8];
		b5[5] = b5[4] = b5[3] = b5[2] = b5[1] = b5[0] = 0x00;
		if (s7day != null && !s7day.equals("")) {
			// The rule column is week;day;month, so "2;1;3" stores month 3 in byte 2, week 2 in
			// byte 3 and day 1 in byte 4. Bytes 0 and 1 stay zero.
			String[] t7ss = ss[7].split(";"); //00;04;月
			b5[2] = (byte) Integer.valueOf(t7ss[2]).intValue(); // 月
			b5[3] = (byte) Integer.valueOf(t7ss[0]).intValue(); // week
			b5[4] = (byte) Integer.valueOf(t7ss[1]).intValue(); // day

		}
		if (s8time != null && !s8time.equals("")) {
			String[] t8ss = s8time.split(":");
			// The first character of the hour field is dropped, so "+02:00:00" yields hour 2,
			// minute 0 and second 0.
			b5[5] = (byte) Integer.valueOf(t8ss[0].substring(1)).intValue(); // hour
			b5[6] = (byte) Integer.valueOf(t8ss[1]).intValue(); // minute
			b5[7] = (byte) Integer.valueOf(t8ss[2]).intValue(); // sec
		}
		System.arraycopy(b5, 0, time, 16, 8); // 启用时间

		// The end rule repeats the same encoding from the tenth and eleventh columns.
		s7day = ss[9];
		s8time = ss[10];
		byte[] b6 = new byte[8];
		b6[5] = b6[4] = b6[3] = b6[2] = b6[1] = b6[0] = 0x00;
		if (s7day != null && !s7day.equals("")) {
			String[] t7ss = ss[9].split(";"); //10;1;月
			b6[2] = (byte) Integer.valueOf(t7ss[2]).intValue(); // 月
			b6[3] = (byte) Integer.valueOf(t7ss[0]).intValue(); // week
			b6[4] = (byte) Integer.valueOf(t7ss[1]).intValue(); // day
		}

		if (s8time != null && !s8time.equals("")) {
			String[] t8ss = s8time.split(":");
			b6[5] = (byte) Integer.valueOf(t8ss[0].substring(1)).intValue(); // hour
			b6[6] = (byte) Integer.valueOf(t8ss[1]).intValue(); // minute
			b6[7] = (byte) Integer.valueOf(t8ss[2]).intValue(); // sec
		}
		System.arraycopy(b6, 0, time, 24, 8); // 关闭时间
		return time;
	}
	
	/**
	 * 获取deviations转换为cms对应的字符
	 * @param mContext
	 * @param camera
	 * @param tmp
	 * @return
	 */
	public static String getTzOffset(Context mContext,MyCamera camera,int tmp){
		getTimeZoneCSV(mContext);
		String timeZoneStr = null;
		// Returns null for a negative index, an index past the loaded rows or a row without
		// commas. Otherwise it returns the first six characters of the trimmed sixth column, such
		// as "+08:00".
		if(tmp >= 0){
			if (timeZoneList == null || timeZoneList.length <= tmp){
				return timeZoneStr;
			}
			String[] ss =timeZoneList[tmp].contains(",") ? timeZoneList[tmp].split(",") :null;
			timeZoneStr = ss == null ? null : ss[5].trim().substring(0, 6);
		}
		return timeZoneStr;
	}
	
	

	private static void getTimeZoneCSV(Context mContext) {
		/**获取系统时区信息*/
		TimeZone mTimeZone = TimeZone.getDefault();
		String timeZone = mTimeZone.getDisplayName(false, TimeZone.SHORT);
		/**Asia/Shanghai*/
		String ID = mTimeZone.getID();
		
		String[] filename = new String[] { "timeZone.csv" };// CSV文件名
		/**存放各个分页数据*/
		int[] tmp = new int[] {0, 0, 0, 0, 0, 0 };
		// tmp[i] holds the running row count after the first i files. With the one file, tmp[1] is
		// getConut's count starting from 0.
		for (int i = 1; i <=filename.length; i++) {
			tmp[i] = getConut(mContext, filename[i - 1], tmp[i - 1]);
		}
		/**按可用时区数量分配数组*/
		timeZoneList = new String[tmp[1] - 1];
		/**放置时区详细信息*/
		for (int i = 0; i <filename.length; i++) {
			// The array is one shorter than the count, leaving out the header row that getCSVdata
			// skips. getConut counts only rows whose third column is not "--".
			getCSVdata(mContext, filename[i], tmp[i] - 1);
		}
	}
	
	
	/**
	 * Returns signed minutes; for example "+05:30" gives 5*60+30 = 330. A string without '+' is
	 * treated as negative, and with no '-' either, the hours are read from index 0.
	 */
	private static int getTimeZonetDate(String time) {
		/**是否是+*/
		if (time.indexOf("+")!=-1) {
			int Temporary = time.indexOf("+") + 1;
			/**判断冒号在第几个位置*/
			int maohao = time.indexOf(":");
			/**截取小时*/
			int ss = Integer.parseInt(time.substring(Temporary, maohao));
			/**截取冒号后面的分钟*/		
			int mm = Integer.parseInt(time.substring(maohao +1));
			
			/**以分钟为单位*/
			time = (ss * 60 + mm) + "";
		} else {
			/**获取-在值文字中的位置*/
			int Temporary = time.indexOf("-") + 1;
			/**截取:点在文字中的位置*/
			int maohao = time.indexOf(":");
			/**截取小时*/
			int ss = Integer.parseInt(time.substring(Temporary, maohao));
			/**截取冒号后面的分钟*/
			int mm = Integer.parseInt(time.substring(maohao +1));
			/**以分钟为单位*/
			time = -(ss * 60 + mm) + "";
		}
		return Integer.valueOf(time);
	}
	
	
	private static void getCSVdata(Context mContext, String filename, int lengh) {
		int index = 0;
		InputStream is;
		BufferedReader br;
		try {
			is = mContext.getResources().getAssets().open(filename);
			br = new BufferedReader(new InputStreamReader(is, "GBK"));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		try {
			String strLine = "";
			int g = 0;
			while ((strLine = br.readLine()) != null) {
				String[] str = strLine.split(",");
				// Row 0 is the header. Each later row is rebuilt from its first eleven fields,
				// which every row must have, and g counts the rows stored.
				if (index > 0) {
					timeZoneList[g] = str[0] + "," + str[1] + "," + str[2]
							+ "," + str[3] + "," + str[4] + "," + str[5] + ","+ str[6] + "," + str[7] + "," + str[8] + "," + str[9] + "," + str[10];
					g++;
				}
				index++;
			}
		} catch (IOException e) {
			// 读取中断时保留已读取的数据
		} finally{
			try {
				is.close();
				br.close();
			}catch (IOException e){
			}
		}
	}
	
	/**
	 * Adds to index the number of rows whose third field is not "--" and returns the sum. If the
	 * asset cannot be opened, index comes back unchanged.
	 */
	private static int getConut(Context mContext, String filename, int index) {
		InputStream is;
		BufferedReader br;
		try {
			is = mContext.getResources().getAssets().open(filename);
			br = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			e.printStackTrace();
			return index;
		}
		try {
			String strLine = "";
			while ((strLine = br.readLine()) != null) {
				String[] str = strLine.split(",");
				if (!str[2].equals("--")) {
					index++;
				}
			}
		} catch (IOException e) {
			// 读取中断时返回已统计的数量
		}
		finally{
			try {
				is.close();
				br.close();
			}catch (IOException e){
			}
		}
		return index;
	}
	
}
