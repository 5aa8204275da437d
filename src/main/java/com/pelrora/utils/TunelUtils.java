/*
 * Turns packed per-second recording data from a camera into recording and alarm segments, grouped
 * by date and hour, and caches them per camera UID in SharedPreferences. tunelDataTrans2 is the
 * main path. It decodes an 8-byte header and one byte per second, merges nearby segments, hands
 * the grouped lists to up to two TuneWheel views, then calls timeLineAndAlarmDataSave.
 * timeLineAndAlarmDataGet rebuilds the same structure from the cache. The parent lists, the last
 * seen hour and date, the preference handles and isExit are instance state shared by all methods;
 * onPause sets isExit so long loops return early.
 */
package com.pelrora.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.pelrora.bean.CanvasTime;
import com.pelrora.bean.MyCamera;
import com.pelrora.bean.TunelBeanChild;
import com.pelrora.bean.TunelBeanParent;
import com.pelrora.view.TuneWheel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TunelUtils {
	/**
	 * Stream tag value for which tunelDataTrans2 stops before updating views or saving the cache.
	 */
	public static final int LIVE_LIVING_NO_SDCARD = 4;
	/**
	 * Every long loop in this class checks this flag and returns at once when it is set, which can
	 * leave lists partly built.
	 */
	private boolean isExit = false;// true-onPause后中断数据处理
	/**
	 * Hour of the most recent segment as a decimal string, empty until the first nonzero entry; it
	 * is kept across calls to tunelDataTrans2, so an hour change is detected even between two
	 * packets.
	 */
	private String lastTime_h = "";// up to hour
	/**
	 * Date key of the most recent segment as year-month-day without zero padding; used as the
	 * parent's time when an hour is flushed.
	 */
	private String lastTime_ymd = "";// year-month-day
	/**
	 * Working list for the hour being built; it is cleared at the start of every tunelDataTrans2
	 * call and replaced by a new list after each flush.
	 */
	private ArrayList<CanvasTime> list_timeline_h = new ArrayList<CanvasTime>();// 时间轴上录像时间段：1小时内的录像
	private ArrayList<TunelBeanChild> list_timeline_child=new ArrayList<TunelBeanChild>();
	/**
	 * Accumulated data grouped by date (parent) and hour (child); it survives across calls and is
	 * what the views and the cache receive.
	 */
	private ArrayList<TunelBeanParent> list_timeline_parent=new ArrayList<TunelBeanParent>();
	private ArrayList<CanvasTime> list_alarm_h = new ArrayList<CanvasTime>();// 时间轴上报警录像时间段：1小时内的录像
	private ArrayList<TunelBeanChild> list_alarm_child=new ArrayList<TunelBeanChild>();
	private ArrayList<TunelBeanParent> list_alarm_parent=new ArrayList<TunelBeanParent>();
	/**
	 * Handles are created on first use and then kept, so later calls reuse the files named after
	 * whichever UID opened them first.
	 */
	private SharedPreferences timeline_preferences;
	private SharedPreferences.Editor timeline_editor;
	private SharedPreferences alarm_preferences;
	private SharedPreferences.Editor alarm_editor;
	/**
	 * Earliest and latest start-of-hour times seen, persisted under minMillis and maxMillis; zero
	 * in either means no range is stored yet.
	 */
	private long minMillis=0;
	private long maxMillis=0;

	/**
	 * Records the header time of one packet under its day key, skipping duplicates. Only the first
	 * 8 bytes are read, and byte 4 is ignored. Fields are joined without padding, so month 3 and
	 * day 7 give the key year-3-7. Data shorter than 8 bytes makes arraycopy throw.
	 */
	public void cachePackTime(Map<String, ArrayList<String>> map, byte[] data){
		byte[] pack_header=new byte[8];
		System.arraycopy(data,0,pack_header,0,pack_header.length);
		byte[] data_y=new byte[2];
		System.arraycopy(pack_header,0,data_y,0,data_y.length);
		short year=Packet.byteArrayToShort_Little(data_y,0);
		byte month=pack_header[2];
		byte day=pack_header[3];
		byte hour=pack_header[5];
		byte minute=pack_header[6];
		byte second=pack_header[7];
		String packDate=year+"-"+month+"-"+day+"-"+hour+"-"+minute+"-"+second;
		String key=year+"-"+month+"-"+day;
		ArrayList<String> mList=map.get(key);
		if (mList==null){
			mList=new ArrayList<String>();
			mList.add(packDate);
		}else {
			if (!mList.contains(packDate))
				mList.add(packDate);
		}
		// Needed only when the list was just created; an existing list is stored again as the same
		// object.
		map.put(key,mList);
	}

	/**
	 * Decodes the same layout as tunelDataTrans2 and logs the time covered by each nonzero
	 * per-second byte; nothing is stored or returned.
	 */
	public void tunelDataTrans3(Context context,MyCamera mCamera,TuneWheel tv,byte[] data){
		byte[] pack_header=new byte[8];
		byte[] time_segment=new byte[data.length-pack_header.length];
		System.arraycopy(data,0,pack_header,0,pack_header.length);
		System.arraycopy(data,pack_header.length,time_segment,0,time_segment.length);
		byte[] data_y=new byte[2];
		System.arraycopy(pack_header,0,data_y,0,data_y.length);
		short year=Packet.byteArrayToShort_Little(data_y,0);
		byte month=pack_header[2];
		byte day=pack_header[3];
		byte hour=pack_header[5];
		byte minute=pack_header[6];
		byte second=pack_header[7];
		long startTime_long=DateUtils.String2Millis(year+"-"+month+"-"+day+"-"+hour+"-"+minute+"-"+second,"yyyy-MM-dd-HH-mm-ss");
		int totalPackCount=time_segment.length;
		int index=0;
		while (index<totalPackCount){
			if (index>=totalPackCount){
				break;
			}
			if (time_segment[index]!=0){
				// The byte index is the offset in seconds from the header time, so index 3 from
				// 10:00:00 gives 10:00:03; dividing and multiplying by 1000 truncates to whole
				// seconds.
				long startTime_long1=startTime_long+index*1000;
				long videoTime_s=startTime_long1/1000;
				startTime_long1=videoTime_s*1000;
				String startTime=DateUtils.getDateByMillis(startTime_long1,"yyyy-MM-dd-HH-mm-ss");
				Log.i("TunelView","xxxstartTime:"+startTime);
			}
			index++;
		}
	}


	/**
	 * Data must have at least 8 bytes. Bytes 0-1 are the year, then month, day, hour (byte 5),
	 * minute and second; byte 4 is not read. One byte per second follows, starting at that time.
	 * In each byte, bit 7 marks a recording segment, bit 6 an alarm segment, and the low six bits
	 * give a duration from 0 to 63. Because the method is synchronized, two calls on one instance
	 * cannot interleave their changes to the shared lists.
	 */
	public synchronized void tunelDataTrans2(Context context, MyCamera mCamera, TuneWheel tv, TuneWheel tv_land, byte[] data){
		byte[] pack_header=new byte[8];
		byte[] time_segment=new byte[data.length-pack_header.length];
		System.arraycopy(data,0,pack_header,0,pack_header.length);
		System.arraycopy(data,pack_header.length,time_segment,0,time_segment.length);

		byte[] data_y=new byte[2];
		System.arraycopy(pack_header,0,data_y,0,data_y.length);
		short year=Packet.byteArrayToShort_Little(data_y,0);
		byte month=pack_header[2];
		byte day=pack_header[3];
		byte hour=pack_header[5];

		// Start of the per-second array in milliseconds; entry i begins i seconds after this.
		long startTime_long=DateUtils.String2Millis(year+"-"+month+"-"+day+"-"+hour+"-"+pack_header[6]+"-"+pack_header[7],"yyyy-MM-dd-HH-mm-ss");

		int totalPackCount=time_segment.length;

		// Only the per-hour working lists are reset; the parent lists and lastTime_h/lastTime_ymd
		// carry over from earlier calls.
		list_timeline_h.clear();
		list_alarm_h.clear();
		list_alarm_child.clear();
		list_timeline_child.clear();

		// The body also moves i forward to skip seconds a segment already covers, so not every
		// index is visited.
		for (int i=0;i<totalPackCount;i++){
			// Returning here leaves the current hour unflushed and the views and cache untouched.
			if (isExit)return;
			if (i>=totalPackCount){
				break;
			}
			if (time_segment[i]!=0) {
				CanvasTime ct = new CanvasTime();

				long startTime_long1 = startTime_long + i * 1000;//数据包每1s存储一段时间段
				String startTime = DateUtils.getDateByMillis(startTime_long1 / 1000 * 1000, "yyyy-MM-dd-HH-mm-ss");
				ct.setStartTime(startTime);

				// Example: byte 0xC5 has both flags set and low bits 5, giving duration 5 and
				// width 5/60, about 0.083.
				int duration = (time_segment[i] & 0x3f);
				float width = (time_segment[i] & 0x3f) * 1f / 60;
				ct.setWidth(width);
				ct.setDuration(duration);
				float indexValue = tv.time2Value(startTime);
				ct.setIndexValue(indexValue);

				// Re-splits the computed start time, because once the offset crosses an hour this
				// entry's hour and date can differ from the header's.
				String[] times = startTime.split("-");
				Short year1 = Short.parseShort(times[0]);
				byte month1 = (byte) Integer.parseInt(times[1]);
				byte day1 = (byte) Integer.parseInt(times[2]);
				byte hour1 = (byte) Integer.parseInt(times[3]);
				String ymd1 = year1 + "-" + month1 + "-" + day1;

				// A zero-length entry adds no segment and does not advance i beyond the loop's
				// own step.
				if (duration == 0) continue;

				Log.i("TunelWheel", "startTime:" + startTime + " ,duration:" + duration);

				// An hour change closes the previous hour: its segments are wrapped in a child,
				// and when there are any, stored under lastTime_ymd. The very first entry, with
				// lastTime_h still empty, takes the else branch instead.
				if (!lastTime_h.equals("") && !lastTime_h.equals("" + hour1)) {
					//把前一个小时的数据保存下来
					TunelBeanChild tbc = new TunelBeanChild();
					tbc.setHour(lastTime_h);
					tbc.getList().addAll(list_timeline_h);
					list_timeline_child.add(tbc);
					if (list_timeline_h.size()>0){//如果录像数据>0
						TunelBeanParent tbp=new TunelBeanParent();
						tbp.setTime(lastTime_ymd);
						tbp.getTimelineList2().addAll(list_timeline_child);
						// A child with the same date and hour has its list replaced in place. If
						// none matches, a new parent is appended even when a parent with that date
						// already exists, so one date can appear in several parents.
						boolean isContainsParent=false;//list_timeline_parent中是否已有该日期该小时的数据
						for (int p=0;p<list_timeline_parent.size();p++){
							if (isExit)return;
							if (list_timeline_parent.get(p).getTime().equals(lastTime_ymd)){
								ArrayList<TunelBeanChild> child=list_timeline_parent.get(p).getTimelineList2();
								//二级列表中child是否包含了list_child循环一层listTimeBeanChild
								for (int c=0;c<child.size();c++){
									if (isExit)return;
									if (child.get(c).getHour().equals(lastTime_h)){
										child.get(c).getList().clear();
										child.get(c).getList().addAll(list_timeline_h);
										isContainsParent=true;
										break;
									}
								}
							}
						}
						if (!isContainsParent){
							list_timeline_parent.add(tbp);
						}
					}
					// Alarm segments are flushed the same way into list_alarm_parent, whether or
					// not any recording segments existed.
					TunelBeanChild tbc_alarm = new TunelBeanChild();
					tbc_alarm.setHour(lastTime_h);
					tbc_alarm.getList().addAll(list_alarm_h);
					list_alarm_child.add(tbc_alarm);
					if (list_alarm_h.size()>0){//如果报警数据>0
						TunelBeanParent tbp_alarm=new TunelBeanParent();
						tbp_alarm.setTime(lastTime_ymd);
						tbp_alarm.getAlarmList2().addAll(list_alarm_child);
						boolean isContainsParent_alarm=false;//list_alarm_parent中是否已有该日期该小时的数据
						for (int p=0;p<list_alarm_parent.size();p++){
							if (isExit)return;
							if (list_alarm_parent.get(p).getTime().equals(lastTime_ymd)){
								//二级列表中child是否包含了list_child循环一层list_child_alarm
								ArrayList<TunelBeanChild> child_alarm=list_alarm_parent.get(p).getAlarmList2();
								for (int c=0;c<child_alarm.size();c++){
									if (isExit)return;
									if (child_alarm.get(c).getHour().equals(lastTime_h)){
										child_alarm.get(c).getList().clear();
										child_alarm.get(c).getList().addAll(list_alarm_h);
										isContainsParent_alarm=true;
										break;
									}
								}
							}
						}
						if (!isContainsParent_alarm){
							list_alarm_parent.add(tbp_alarm);
						}
					}

					list_timeline_h = new ArrayList<>();
					list_alarm_h = new ArrayList<>();
					list_timeline_child = new ArrayList<>();
					list_alarm_child = new ArrayList<>();

					lastTime_h = "" + hour1;//上一个小时跟当前小时不相等，要把小时值跟新
					lastTime_ymd = ymd1;
					//把自当前小时之后的数据存储到新的存储队列

					//存储时间轴数据
					if (((time_segment[i] >> 7) & 0x01) == 1) {
						Log.i("TunelView", "startTime:" + startTime + " ,width:" + width * 60);
						CanvasTime ct1 = new CanvasTime();
						ct1.setStartTime(startTime);
						ct1.setWidth(width);
						ct1.setDuration(duration);
						float indexValue1 = tv.time2Value(startTime);
						ct1.setIndexValue(indexValue1);
						list_timeline_h.add(ct1);
					}
					//存储报警数据
					if (((time_segment[i] >> 6) & 0x01) == 1) {
						CanvasTime ct2 = new CanvasTime();
						ct2.setStartTime(startTime);
						ct2.setWidth(width);
						ct2.setDuration(duration);
						float indexValue1 = tv.time2Value(startTime);
						ct2.setIndexValue(indexValue1);
						list_alarm_h.add(ct2);
					}
				} else {
					// Also the path for the very first entry, which only sets the hour and date
					// before storing.
					lastTime_h = "" + hour1;
					lastTime_ymd = ymd1;
					// Start time used in the gap checks below; it equals this entry's start unless
					// it is moved back one second.
					long startTime_long2 = startTime_long1;
					//存储时间轴数据
					if (((time_segment[i] >> 7) & 0x01) == 1) {
						// When the hour already has a segment, this entry is either merged into
						// the last one or appended as a new one.
						if (list_timeline_h.size() >= 1) {
							//list_timeline_h上一个数据的时间
							String startTime_last = list_timeline_h.get(list_timeline_h.size() - 1).getStartTime();
							float width_last = list_timeline_h.get(list_timeline_h.size() - 1).getWidth();
							int duration_last = list_timeline_h.get(list_timeline_h.size() - 1).getDuration();
							long startTime_last_long = DateUtils.String2Millis(startTime_last, "yyyy-MM-dd-HH-mm-ss");
							//上一段时间的结束时间点
							long startTime_current = startTime_last_long + duration_last * 1000;
							String startTime_current_string = DateUtils.getDateByMillis(startTime_current, "yyyy-MM-dd-HH-mm-ss");
							// When the previous segment ends before this entry starts, the entry
							// is treated as starting one second earlier. Its duration is then
							// taken with mask 0x3e, which clears bit 0, so 5 becomes 4 and 6 stays
							// 6.
							if (startTime_current < startTime_long1) {//如果当前时间比上一段时间段还大
								startTime_long2 = startTime_long1 - 1000;
								long startTime_l = startTime_long2 / 1000;
								startTime = DateUtils.getDateByMillis(startTime_l * 1000, "yyyy-MM-dd-HH-mm-ss");
								ct.setStartTime(startTime);
								duration = (time_segment[i] & 0x3e);
								width = (time_segment[i] & 0x3e) * 1f / 60;
								ct.setDuration(duration);
								ct.setWidth(width);
								float indexValue2 = tv.time2Value(startTime);
								ct.setIndexValue(indexValue2);
							}

							//与上一段相隔不超过5秒或时间相同时，合并起来；否则记录为新的时间段
							if (startTime.equals(startTime_current_string) || (Math.abs(startTime_current - startTime_long2) <= 5000)) {
								float width_sum = width_last + width;
								long time_sub = startTime_current - startTime_long2;
								// The gap is divided as a long, so only whole seconds are added,
								// and an overlap counts by its absolute value just like a gap.
								width_sum += Math.abs(time_sub) / 1000 * 1.f / 60;
								int duration_sum = duration_last + duration + (int) (Math.abs(time_sub) / 1000);
								// A merged segment may not run past the current clock. Its
								// duration is clamped to the whole seconds since the previous
								// start. Width is computed with long division by 1000 and 60, so
								// it keeps only whole minutes.
								if ((startTime_last_long + duration_sum * 1000) > System.currentTimeMillis()) {
									width_sum = (System.currentTimeMillis() - startTime_last_long) / 1000 / 60;
									duration_sum = (int) ((System.currentTimeMillis() - startTime_last_long) / 1000);
								}

								list_timeline_h.get(list_timeline_h.size() - 1).setWidth(width_sum);
								list_timeline_h.get(list_timeline_h.size() - 1).setDuration(duration_sum);
							} else {
								CanvasTime ct1 = new CanvasTime();
								ct1.setStartTime(startTime);
								ct1.setWidth(width);
								ct1.setDuration(duration);
								float indexValue3 = tv.time2Value(startTime);
								ct1.setIndexValue(indexValue3);
								list_timeline_h.add(ct1);
							}
						} else {
							CanvasTime ct1 = new CanvasTime();
							ct1.setStartTime(startTime);
							ct1.setWidth(width);
							ct1.setDuration(duration);
							float indexValue1 = tv.time2Value(startTime);
							ct1.setIndexValue(indexValue1);
							list_timeline_h.add(ct1);
						}
					}
					//存储报警数据
					if (((time_segment[i] >> 6) & 0x01) == 1) {
						if (list_alarm_h.size() >= 1) {
							//list_alarm_h上一个数据的时间
							String startTime_last = list_alarm_h.get(list_alarm_h.size() - 1).getStartTime();
							float width_last = list_alarm_h.get(list_alarm_h.size() - 1).getWidth();
							int duration_last = list_alarm_h.get(list_alarm_h.size() - 1).getDuration();
							long startTime_last_long = DateUtils.String2Millis(startTime_last, "yyyy-MM-dd-HH-mm-ss");
							//上一段时间的结束时间点
							long startTime_current = startTime_last_long + duration_last * 1000;
							String startTime_current_string = DateUtils.getDateByMillis(startTime_current, "yyyy-MM-dd-HH-mm-ss");

							// This compares against startTime_long2, which the recording branch
							// above may already have moved back one second for this same entry.
							if (startTime_current < startTime_long2) {//如果当前时间比上一段时间段还大
								startTime_long2 = startTime_long1 - 1000;
								long startTime_l = startTime_long2 / 1000;
								startTime = DateUtils.getDateByMillis(startTime_l * 1000, "yyyy-MM-dd-HH-mm-ss");
								ct.setStartTime(startTime);
								width = (time_segment[i] & 0x3e) * 1f / 60;
								duration = (time_segment[i] & 0x3e);
								ct.setWidth(width);
								ct.setDuration(duration);
								float indexValue2 = tv.time2Value(startTime);
								ct.setIndexValue(indexValue2);
							}

							//长下一个时间值，合并起来
							if (startTime.equals(startTime_current_string) || (Math.abs(startTime_current - startTime_long2) <= 5000)){
								float width_sum1 = width_last + width;
								long time_sub = startTime_current - startTime_long2;
								width_sum1 += Math.abs(time_sub) / 1000 * 1.f / 60;
								int duration_sum1 = duration_last + duration + (int) (Math.abs(time_sub) / 1000);
								if ((startTime_last_long + duration_sum1 * 1000) > System.currentTimeMillis()) {
									width_sum1 = (System.currentTimeMillis() - startTime_last_long) / 1000 / 60;
									duration_sum1 = (int) ((System.currentTimeMillis() - startTime_last_long) / 1000);
								}

								list_alarm_h.get(list_alarm_h.size() - 1).setWidth(width_sum1);
								list_alarm_h.get(list_alarm_h.size() - 1).setDuration(duration_sum1);
							} else {
									CanvasTime ct1 = new CanvasTime();
									ct1.setStartTime(startTime);
									ct1.setWidth(width);
									ct1.setDuration(duration);
									float indexValue1 = tv.time2Value(startTime);
									ct1.setIndexValue(indexValue1);
									list_alarm_h.add(ct1);
							}
						} else {
							CanvasTime ct2 = new CanvasTime();
							ct2.setStartTime(startTime);
							ct2.setWidth(width);
							ct2.setDuration(duration);
							float indexValue2 = tv.time2Value(startTime);
							ct2.setIndexValue(indexValue2);
							list_alarm_h.add(ct2);
						}
					}
				}

				// Width is zero here only when low bits 1 were masked with 0x3e. This continue
				// skips the index jump below and, like the duration check above, also skips the
				// end-of-data flush.
				if (width==0)continue;
				// Skips the seconds this entry covers. With duration 1, i stays put and the loop
				// step advances it by one. With duration 5 at i = 10, i becomes 13 and the step
				// makes it 14.
				if (width > 0 && width * 60 <= 1) {
					i = i + (time_segment[i] & 0x3f) - 1;
				} else {
					i = i + (time_segment[i] & 0x3f) - 1 - 1;//先减一是因为，循环体i++;再减一是因为合并操作
				}
			}

			// Reached at the last index, or when the jump above passes it, even if that byte is
			// zero. It flushes the current hour like an hour change but leaves lastTime_h and
			// lastTime_ymd set for the next call.
			if (i>=totalPackCount-1){//数据处理到末尾，保存当前小时的数据
				TunelBeanChild tbc = new TunelBeanChild();
				tbc.setHour(lastTime_h);
				tbc.getList().addAll(list_timeline_h);
				list_timeline_child.add(tbc);

				TunelBeanChild tbc_alarm = new TunelBeanChild();
				tbc_alarm.setHour(lastTime_h);
				tbc_alarm.getList().addAll(list_alarm_h);
				list_alarm_child.add(tbc_alarm);

				if (list_timeline_h.size()>0) {//如果录像数据＞0
					TunelBeanParent tbp=new TunelBeanParent();
					tbp.setTime(lastTime_ymd);
					tbp.getTimelineList2().addAll(list_timeline_child);
					boolean isContainsParent=false;//list_timeline_parent中是否已有该日期该小时的数据
					for (int p=0;p<list_timeline_parent.size();p++){
						if (isExit)return;
						if (list_timeline_parent.get(p).getTime().equals(lastTime_ymd)){
							//二级列表中child是否包含了list_child循环一层listTimeBeanChild
							ArrayList<TunelBeanChild> child=list_timeline_parent.get(p).getTimelineList2();
							for (int c=0;c<child.size();c++){
								if (isExit)return;
								if (child.get(c).getHour().equals(lastTime_h)){
									child.get(c).getList().clear();
									child.get(c).getList().addAll(list_timeline_h);
									isContainsParent=true;
									break;
								}
							}
						}
					}
					if (!isContainsParent){
						list_timeline_parent.add(tbp);
					}
				}
				if (list_alarm_h.size()>0){//如果报警数据>0
					TunelBeanParent tbp_alarm=new TunelBeanParent();
					tbp_alarm.setTime(lastTime_ymd);
					tbp_alarm.getAlarmList2().addAll(list_alarm_child);
					boolean isContainsParent_alarm=false;//list_alarm_parent中是否已有该日期该小时的数据
					for (int p=0;p<list_alarm_parent.size();p++){
						if (isExit)return;
						if (list_alarm_parent.get(p).getTime().equals(lastTime_ymd)){
							//二级列表中child是否包含了list_child循环一层list_child_alarm
							ArrayList<TunelBeanChild> child_alarm=list_alarm_parent.get(p).getAlarmList2();
							for (int c=0;c<child_alarm.size();c++){
								if (isExit)return;
								if (child_alarm.get(c).getHour().equals(lastTime_h)){
									child_alarm.get(c).getList().clear();
									child_alarm.get(c).getList().addAll(list_alarm_h);
									isContainsParent_alarm=true;
									break;
								}
							}
						}
					}
					if (!isContainsParent_alarm){
						list_alarm_parent.add(tbp_alarm);
					}
				}

				list_timeline_h = new ArrayList<CanvasTime>();
				list_alarm_h = new ArrayList<CanvasTime>();
				list_timeline_child = new ArrayList<TunelBeanChild>();
				list_alarm_child = new ArrayList<TunelBeanChild>();

			}
		}

		// Start of the header's hour, used to widen the stored min/max range; when either stored
		// bound is zero, both are reset to this value.
		String search1=year+"-"+month+"-"+day+"-"+hour+"-0-0";
		long searchLong=DateUtils.String2Millis(search1,"yyyy-MM-dd-HH-mm-ss");
		if(mCamera!=null)
		{
			// Files are named after the camera UID plus a fixed suffix.
			if(timeline_preferences==null)timeline_preferences=context.getSharedPreferences(mCamera.getUID()+"timeline_storage",Context.MODE_PRIVATE);
			if (timeline_editor==null)timeline_editor=timeline_preferences.edit();
			minMillis=timeline_preferences.getLong("minMillis", 0);
			maxMillis=timeline_preferences.getLong("maxMillis", 0);
			if (minMillis==0 || maxMillis==0){
				minMillis=searchLong;
				maxMillis=searchLong;
			}
			else {
				if (searchLong<minMillis)minMillis=searchLong;
				if (searchLong>maxMillis)maxMillis=searchLong;
			}
		}
		if(mCamera!=null) {
			// For this stream tag the method stops here: the views are not updated and the cache,
			// including the new min/max, is not written.
			if (mCamera.getStreamTag() == LIVE_LIVING_NO_SDCARD)return;
			if (tv!=null){
				// Each view that is present gets the whole accumulated parent lists, not only this
				// packet's segments.
				tv.setTimelineData(list_timeline_parent);
				tv.setAlarmData(list_alarm_parent);
			}
			if(tv_land!=null){
				tv_land.setTimelineData(list_timeline_parent);
				tv_land.setAlarmData(list_alarm_parent);
			}
			Log.i("TunelWheel", "list_timeline_parent:" + list_timeline_parent.size()+" ,list_alarm_parent:"+list_alarm_parent.size());
			// Runs on every packet and rewrites each stored date-hour key that has segments.
			timeLineAndAlarmDataSave(context, mCamera.getUID(), list_timeline_parent,list_alarm_parent);
		}
	}

	/**
	 * 把时间转换成时间轴上的小时值，当天为0到24之间的数据
	 * @param time yyyy-MM-dd-HH-mm-ss格式的时间
	 */
	public float time2Value(String time){
		// Returns hours on the wheel's scale. A time on today's date maps to its hour plus
		// fractions, so 13:30:00 gives 13.5. Any other date is placed by its distance from now:
		// with now at 02:00:00, yesterday's 23:00:00 gives 2 - 3 = -1. Now is truncated to whole
		// seconds first.
		long now=System.currentTimeMillis();
		now=(now/1000)*1000;
		String nowTime=DateUtils.getDateByMillis(now,"yyyy-MM-dd-HH-mm-ss");
		String[] new_time=nowTime.split("-");
		int now_y=Integer.parseInt(new_time[0]);
		int now_m=Integer.parseInt(new_time[1]);
		int now_d=Integer.parseInt(new_time[2]);
		float now_t=Integer.parseInt(new_time[3])+Integer.parseInt(new_time[4])*1.f/60+Integer.parseInt(new_time[5])*1.f/3600;


		String[] pack_time=time.split("-");
		int pack_y=Integer.parseInt(pack_time[0]);
		int pack_m=Integer.parseInt(pack_time[1]);
		int pack_d=Integer.parseInt(pack_time[2]);
		int pack_t=Integer.parseInt(pack_time[3]);
		int pack_mm=Integer.parseInt(pack_time[4]);
		int pack_s=Integer.parseInt(pack_time[5]);
		float value;
		if (now_d==pack_d && now_m==pack_m && now_y==pack_y){//是同一天
			value=pack_t*1.f+pack_mm*1.f/60+pack_s*1.f/3600;
		}else {
			long pack_time_long=DateUtils.String2Millis(time,"yyyy-MM-dd-HH-mm-ss");
			// The difference is taken in whole seconds, then converted to hours; a time on a later
			// date gives a value above now_t.
			value=now_t-(now/1000-pack_time_long/1000)*1.f/3600;
		}
		return value;
	}

	/**
	 * 把时间轴上的数据缓存
	 * 以逗号来分割每一个成员，每一个成员内用；分割开始时间、宽度和索引值
	 */
	public void timeLineAndAlarmDataSave(Context context,String UID,ArrayList<TunelBeanParent> list_timeline_parent,ArrayList<TunelBeanParent> list_alarm_parent) {
		// Nothing is saved for a null UID, a UID shorter than 20 characters, or null lists.
		if (UID==null || UID.length()<20 || list_timeline_parent==null || list_alarm_parent==null)return;
		if(timeline_preferences==null)
			timeline_preferences = context.getSharedPreferences(UID+"timeline_storage", Context.MODE_PRIVATE);
		if (timeline_editor==null)timeline_editor = timeline_preferences.edit();
		///////////////////////////////////////////////////////存储时间轴相关数据
		String cacheTime=DateUtils.getDateByMillis(System.currentTimeMillis(),"yyyy-MM-dd-HH-mm-ss");
		// Besides the date-hour entries, the timeline file holds the UID-prefixed cache time plus
		// minMillis and maxMillis; these keys contain no semicolon, which is how
		// timeLineAndAlarmDataGet skips them.
		timeline_editor.putString(UID+"cacheTime",cacheTime);
		timeline_editor.putLong("minMillis",minMillis);timeline_editor.putLong("maxMillis",maxMillis);
		timeline_editor.apply();
		// Each child with segments becomes one entry keyed date;hour, whose value is
		// start;width;index groups joined by commas. Duration is not written, so entries read back
		// carry only start, width and index value.
		for (int i=0;i<list_timeline_parent.size();i++){
			if (isExit)return;
			String month_str=list_timeline_parent.get(i).getTime();
			ArrayList<TunelBeanChild> value_child=list_timeline_parent.get(i).getTimelineList2();
			int size_child=value_child.size();
			// Empty dates and hours are skipped, so a value stored earlier for them stays
			// unchanged.
			if (size_child==0)continue;
			for (int m=0;m<size_child;m++){//数据都是上面的，每一个日历下面的小时
				if (isExit)return;
				String hour_str=value_child.get(m).getHour();
				ArrayList<CanvasTime> value_canvas_time=value_child.get(m).getList();
				int size_canvas_time=value_canvas_time.size();
				if (size_canvas_time==0)continue;
				String child_canvas_str="";
				for (int n=0;n<size_canvas_time;n++){//小时下面的一个小时的canvasTime数据
					if (isExit)return;
					//一个小时内，存储各个时间段的数据
					String r1=value_canvas_time.get(n).getStartTime();
					String r2=value_canvas_time.get(n).getWidth()+"";
					String r3=value_canvas_time.get(n).getIndexValue()+"";
					child_canvas_str+=r1+";"+r2+";"+r3+",";
				}
				// Drops the trailing comma left by the loop.
				if (child_canvas_str.length()>0)
					child_canvas_str=child_canvas_str.substring(0,child_canvas_str.length()-1);
				// A non-empty value already stored under the key is removed before the new one is
				// put.
				if (!timeline_preferences.getString(month_str+";"+hour_str,"").equals("")){
					timeline_editor.remove(month_str+";"+hour_str);timeline_editor.apply();
				}
				timeline_editor.putString(month_str+";"+hour_str,child_canvas_str);
				timeline_editor.apply();
			}
		}
		///////////////////////////////////////////////////////存储报警轴相关数据
		if(alarm_preferences==null)alarm_preferences = context.getSharedPreferences(UID+"alarm_storage", Context.MODE_PRIVATE);
		if (alarm_editor==null)alarm_editor = alarm_preferences.edit();
		for (int i=0;i<list_alarm_parent.size();i++){
			if (isExit)return;
			String month_str=list_alarm_parent.get(i).getTime();
			ArrayList<TunelBeanChild> value_child=list_alarm_parent.get(i).getAlarmList2();
			int size_child=value_child.size();
			if (size_child==0)continue;
			for (int m=0;m<size_child;m++){//数据都是上面的，每一个日历下面的小时
				if (isExit)return;
				String hour_str=value_child.get(m).getHour();
				ArrayList<CanvasTime> value_canvas_time=value_child.get(m).getList();
				int size_canvas_time=value_canvas_time.size();
				if (size_canvas_time==0)continue;
				String child_canvas_str="";
				for (int n=0;n<size_canvas_time;n++){//小时下面的一个小时的canvasTime数据
					if (isExit)return;
					//一个小时内，存储各个时间段的数据
					String r1=value_canvas_time.get(n).getStartTime();
					String r2=value_canvas_time.get(n).getWidth()+"";
					String r3=value_canvas_time.get(n).getIndexValue()+"";
					child_canvas_str+=r1+";"+r2+";"+r3+",";
				}
				if (child_canvas_str.length()>0)
					child_canvas_str=child_canvas_str.substring(0,child_canvas_str.length()-1);
				if (!alarm_preferences.getString(month_str+";"+hour_str,"").equals("")){
					alarm_editor.remove(month_str+";"+hour_str);alarm_editor.apply();
				}
				alarm_editor.putString(month_str+";"+hour_str,child_canvas_str);
                alarm_editor.commit();
			}
		}
	}

	/**
	 * 拿时间轴数据缓存,从字符串转化为父适配器
	 */
	public void timeLineAndAlarmDataGet(Context context,String UID,String cacheTime,ArrayList<TunelBeanParent> list_timeline_parent,ArrayList<TunelBeanParent> list_alarm_parent) {
		// Same guard as the save path; on early return nothing is added to the caller's lists.
		if (UID==null || UID.length()<20 || list_timeline_parent==null || list_alarm_parent==null)return;
		if(timeline_preferences==null)
			timeline_preferences = context.getSharedPreferences(UID+"timeline_storage", Context.MODE_PRIVATE);
		if (timeline_editor==null)timeline_editor = timeline_preferences.edit();
		///////////////////////////////////////////////////////拿时间轴相关数据
		timeline_preferences.getString(UID+"cacheTime","");
		// Entries are visited in the map's iteration order, so parents are appended in no fixed
		// date order.
		Map<String, ?> mapAll=timeline_preferences.getAll();
		Set<? extends Map.Entry<String, ?>> sets=mapAll.entrySet();
		Iterator<? extends Map.Entry<String, ?>> iterator = sets.iterator();
		while (iterator.hasNext()){
			Map.Entry<String, ?> entry=iterator.next();
			Object key=entry.getKey();
			Object value=entry.getValue();
			String[] s=((String) key).split(";");
			// Keys without a semicolon (the cache time, minMillis, maxMillis) are skipped here,
			// before their values would be cast to String.
			if (s==null || s.length<2)continue;
			String month_str=String.valueOf(s[0]);
			String hour_str=String.valueOf(s[1]);
			String value_s=((String)value);
			String[] canvas_times;
			ArrayList<CanvasTime> child_canvas_list=new ArrayList<CanvasTime>();
			ArrayList<TunelBeanChild> child_bean_list=new ArrayList<TunelBeanChild>();
			if (value_s.contains(","))
				canvas_times=value_s.split(",");
			else
				canvas_times=new String[]{value_s};
			for (int i=0;i<canvas_times.length;i++){
				if (isExit)return;
				// Each segment needs three semicolon-separated fields; a shorter or non-numeric
				// one throws from the array index or Float.parseFloat.
				String[] value_canvas=canvas_times[i].split(";");
				String startTime=value_canvas[0];
				float width=Float.parseFloat(value_canvas[1]);
				float indexValue=Float.parseFloat(value_canvas[2]);
				CanvasTime canvasTime=new CanvasTime();
				canvasTime.setStartTime(startTime);canvasTime.setWidth(width);canvasTime.setIndexValue(indexValue);
				child_canvas_list.add(canvasTime);
			}
			TunelBeanChild tunelBeanChild=new TunelBeanChild();
			tunelBeanChild.setHour(hour_str);tunelBeanChild.getList().addAll(child_canvas_list);
			child_bean_list.add(tunelBeanChild);
			TunelBeanParent tbp=new TunelBeanParent();
			tbp.setTime(month_str);
			tbp.getTimelineList2().addAll(child_bean_list);
			// Same matching as in tunelDataTrans2: a child with the same date and hour gets its
			// list replaced, otherwise a new parent is appended.
			boolean isContainsParent=false;//list_timeline_parent中是否已有该日期该小时的数据
			for (int p=0;p<list_timeline_parent.size();p++){
				if (isExit)return;
				if (list_timeline_parent.get(p).getTime().equals(month_str)){
					//二级列表中child是否包含了list_child循环一层listTimeBeanChild
					ArrayList<TunelBeanChild> child=list_timeline_parent.get(p).getTimelineList2();
					for (int c=0;c<child.size();c++){
						if (isExit)return;
						if (child.get(c).getHour().equals(hour_str)){
							child.get(c).getList().clear();
							child.get(c).getList().addAll(child_canvas_list);
							isContainsParent=true;
							break;
						}
					}
				}
			}
			if (!isContainsParent){
				list_timeline_parent.add(tbp);
			}
		}
		///////////////////////////////////////////////////////拿报警轴相关数据
		if(alarm_preferences==null)alarm_preferences = context.getSharedPreferences(UID+"alarm_storage", Context.MODE_PRIVATE);
		if (alarm_editor==null)alarm_editor = alarm_preferences.edit();
		// The alarm file is read with the same steps into list_alarm_parent.
		Map<String, ?> mapAll1=alarm_preferences.getAll();
		Set<? extends Map.Entry<String, ?>> sets1=mapAll1.entrySet();
		Iterator<? extends Map.Entry<String, ?>> iterator1 = sets1.iterator();
		while (iterator1.hasNext()){
			Map.Entry<String, ?> entry=iterator1.next();
			Object key=entry.getKey();
			Object value=entry.getValue();
			String[] s=((String) key).split(";");
			if (s==null || s.length<2)continue;
			String month_str=String.valueOf(s[0]);
			String hour_str=String.valueOf(s[1]);
			String value_s=((String)value);
			String[] canvas_times=value_s.split(",");
			ArrayList<CanvasTime> child_canvas_list=new ArrayList<CanvasTime>();
			ArrayList<TunelBeanChild> child_bean_list=new ArrayList<TunelBeanChild>();
			for (int i=0;i<canvas_times.length;i++){
				if (isExit)return;
				String[] value_canvas=canvas_times[i].split(";");
				String startTime=value_canvas[0];
				float width=Float.parseFloat(value_canvas[1]);
				float indexValue=Float.parseFloat(value_canvas[2]);
				CanvasTime canvasTime=new CanvasTime();
				canvasTime.setStartTime(startTime);canvasTime.setWidth(width);canvasTime.setIndexValue(indexValue);
				child_canvas_list.add(canvasTime);
			}
			TunelBeanChild tunelBeanChild=new TunelBeanChild();
			tunelBeanChild.setHour(hour_str);tunelBeanChild.getList().addAll(child_canvas_list);
			child_bean_list.add(tunelBeanChild);
			TunelBeanParent tbp=new TunelBeanParent();
			tbp.setTime(month_str);
			tbp.getAlarmList2().addAll(child_bean_list);
			boolean isContainsParent=false;//list_alarm_parent中是否已有该日期该小时的数据
			for (int p=0;p<list_alarm_parent.size();p++){
				if (isExit)return;
				if (list_alarm_parent.get(p).getTime().equals(month_str)){
					//二级列表中child是否包含了list_child循环一层list_child_alarm
					ArrayList<TunelBeanChild> child_alarm=list_alarm_parent.get(p).getAlarmList2();
					for (int c=0;c<child_alarm.size();c++){
						if (isExit)return;
						if (child_alarm.get(c).getHour().equals(hour_str)){
							child_alarm.get(c).getList().clear();child_alarm.get(c).getList().addAll(child_canvas_list);
							isContainsParent=true;
							break;
						}
					}
				}
			}
			if (!isContainsParent){
				list_alarm_parent.add(tbp);
			}
		}
	}

	/**
	 * 清空所有缓存数据
	 */
	public void clearAllCache(Context context,String UID){
		// Empties both preference files and the in-memory parent lists; lastTime_h and
		// lastTime_ymd keep their values, so the next packet still compares against the previous
		// hour.
		if (UID==null || UID.length()<20)return;
		if(timeline_preferences==null)
			timeline_preferences = context.getSharedPreferences(UID+"timeline_storage", Context.MODE_PRIVATE);
		if (timeline_editor==null)timeline_editor = timeline_preferences.edit();
		timeline_editor.clear();timeline_editor.apply();
		if(alarm_preferences==null)alarm_preferences = context.getSharedPreferences(UID+"alarm_storage", Context.MODE_PRIVATE);
		if (alarm_editor==null)alarm_editor = alarm_preferences.edit();
		alarm_editor.clear();alarm_editor.apply();
		list_timeline_parent.clear();
		list_alarm_parent.clear();
	}

	public void onPause(TuneWheel tv){
		// Any call already running returns at its next isExit check, here and in the given view.
		isExit=true;
		if (tv!=null)tv.isExit=true;
	}

	public void onResume(TuneWheel tv){
		// Until this runs after onPause, every loop in this class returns at once.
		isExit=false;
		if (tv!=null)tv.isExit=false;
	}

	public void loadCacheData(Context context, String uid, TuneWheel tune){
	}
}
