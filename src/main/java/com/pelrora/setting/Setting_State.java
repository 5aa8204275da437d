/*
 * Holds one device's settings and moves them between three forms: a raw byte packet, a per-device
 * SharedPreferences file, and an Android Parcel. bytes_to_class decodes the packet by fixed byte
 * offsets. It returns early at several length thresholds, so shorter packets leave later fields at
 * their constructor defaults. saveSetting and getSettingSatate write and read matching keys in a
 * file named by the caller's id, and the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The static preferences, editor and isOldVersion are shared by all
 * instances, and isOldVersion is set during decoding and later written by saveSetting.
 */
package com.pelrora.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.tutk.IOTC.Packet;
import com.pelrora.bean.JH08Camera;
import com.pelrora.log.AppLogger;
import com.pelrora.utils.DataUtils;
import com.pelrora.utils.LanguageUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Setting_State implements Parcelable {
	
	/**
	 * Shared static list. weekChange clears it, so its contents do not belong to any single
	 * instance.
	 */
	public static ArrayList<JH08Camera> list = new ArrayList<JH08Camera>();
	/**
	 * Static and reassigned by both getSettingSatate and saveSetting, so it points at whichever
	 * device file was opened last.
	 */
	private static SharedPreferences preferences;
	private static String TAG = "Setting_State";
	/**
	 * Static editor replaced on each load or save. Only saveSetting puts values into it and
	 * applies them.
	 */
	private static SharedPreferences.Editor editor;
	
	
	/**
	 * Stored under the key weekText by saveSetting. weekChange appends a comma-separated list of
	 * seven 0/1 day flags to whatever it already holds.
	 */
	public String text;
	/**
	 * Concatenation of localized day names built by weekChange, one for each day block that holds
	 * a positive byte.
	 */
	public String nameText;
	/**
	 * Day flags set to 1 by weekChange. They are not persisted to preferences, only carried
	 * through the Parcel.
	 */
	private int isSelectedSun = 0;
	private int isSelectedMon = 0;
	private int isSelectedTue = 0;
	private int isSelectedWed = 0;
	private int isSelectedThu = 0;
	private int isSelectedFri = 0;
	private int isSelectedSat = 0;

	public int tz_string_id;// 时区
	public int app_id;
	public int ftp_upload_type;

	public String reserved;
	public String ip_addr;
	public String mac;

	public int tz_offset;// 时区
	/**
	 * Static, not per instance. bytes_to_class sets it true when packet byte 11 is zero, and
	 * saveSetting writes whatever the most recent decode left.
	 */
	private static boolean isOldVersion;
	public int platform;
	public int binded;

	public int record_type;

	public int upload_type;
	public int record_quality;
	public int quality;
	public int self_adaption_quality;
	public int flip_mirror;
	public int flicker_mode;
	public int luminance;
	public int contrast;
	public int hue;
	public int satuature;
	public int led_off;

	public int wds_enable;

	public int night_vision_enable;

	public int volume;

	public int alarm_enable;
	public int motion_detect_sensitivity;
	public int volume_alarm_sensitivity;

	public int battery_level;
	public int pd_level;

	public int notify_mode;

	public int mic_enable;

	/**
	 * Filled by bytes_to_class from the first four-byte time slot at packet offset 67, in the
	 * order start hour, start minute, end hour, end minute.
	 */
	public byte startHour = 0;
	public byte startMinute = 0;
	public byte endHour = 0;
	public byte endMimute = 0;
	public String model;
	public String vendor;
	public int version;
	public long total_flash = 0;
	public long free_flash = 0;
	public String ssid;
	public int net_mode;

	public int signal;
	public int on_3g = 0;
	public int dropbox_authentication = 0;
	
	// 报警推送
	public int smsNotice = 0;
	public int phoneNotice = 0;
	
	public String noticeNumber_one;
	public String noticeNumber_two;
	public String noticeNumber_three;
	public int callCount;
	
	public int ota_local_version;
	public int ota_server_version;

	public String ota_local_version_show;
	public String ota_server_version_show;
	
	public int alarm_upload_enable;
	public int deviceLanguage = 0;//摄像头的默认语言
	public int duration = 15;//录制时长 默认15s
	public int cloud_storage;

	public int alarm_rec_mode_all_day;
	public int timeline_rec_mode_all_day;
	public int alarm_rec_mode_customize_time1;
	public int alarm_rec_mode_customize_time2;
	public int alarm_rec_mode_customize_time3;
	public int timeline_rec_mode_customize_time1;
	public int timeline_rec_mode_customize_time2;
	public int timeline_rec_mode_customize_time3;
	/**
	 * Single "HH:MM-HH:MM" range built from the same first slot as startHour..endMimute.
	 * saveSetting treats the exact value "00:00-23:59" as all day.
	 */
	public String alarm_rec_customize_times_old = "";
	/**
	 * Three "HH:MM-HH:MM" ranges joined by "~". bytes_to_class appends to this initial value, so
	 * it must start empty for the decoded string to have the right shape.
	 */
	public String alarm_rec_customize_times = "";
	
	public int TIMMING_supported;
	/**
	 * Ten per-group enable numbers joined by "~", appended during decoding only when the packet
	 * sets TIMMING_supported to 1.
	 */
	public String enable_photo = "";
	public String enable_video = "";
	/**
	 * Ten three-part times such as "07:30:00" joined by "~", decoded alongside enable_photo from
	 * the same four-byte groups.
	 */
	public String remote_photo_customize_times = "";
	public String remote_rec_customize_times = "";
	public String timeline_rec_customize_times = "";
	public int humanoid_detection;// 人体检测
	public int humanoid_detection_supported;//是否支持人体检测
	public int hotspot_enable;// 是否开启热点
	public int voice_detection_supported = 1;//是否支持声音侦测
	public int enableVideoRecordOnVoiceDetection;//是否开启声音侦测
	public int faceRectMinimumWidth;// 脸部矩形最小宽度
	public int faceRectMaximumWidth;// 脸部矩形最大宽度
	public int faceRectLeftOffSet;// 脸部矩形左偏移
	public int faceRectRightOffSet;// 脸部矩形右偏移
	public int faceRectTopOffSet;// 脸部矩形上偏移
	public int faceRectBottomOffSet;// 脸部矩形下偏移
	public int voiceEnableOnFaceDetect;//声音侦测（开启）
	public int cameraZoomValue;// 摄像头拉别数值
	
	public int pushContainData = 0;// 报警推送包含数据
	
	public int alarmWhistleDuration = 0;// 报警持续时间
	public int alarmWhistleWhenHumanCheck = 0;// 人体检测警笛状态
	public int alarmWhistleWhenMotionDetect = 0;// 移动侦测报警激鸣状态
	public int alarmWhistleWhenVoiceDetect = 0;// 声音侦测报警激鸣状态
	public int supportAlarmWhistle = 0;//是否支持报警激鸣功能
	
	public int privacyMode = 0;// 私密模式设置
	
	public int email_push_enable = 0;// 邮件推送报警功能
	public int email_push_support = 0;// 是否支持邮件推送报警
	public int email_push_server_port = 0;// 邮件服务器端口
	public String email_push_server_address = "";//  邮件服务器地址
	public String email_push_send_password = "";// 发送邮箱密码
	public String email_push_send_email = "";// 发送邮箱地址
	public String email_push_receive_email = "";// 接收邮箱地址
	public int email_push_encryption = 0;// 是否开启加密
	
	public int human_detect_sensitivity = 0;// 人体检测灵敏度
	
	/**
	 * Not written to preferences or to the Parcel, so it does not survive either round trip.
	 */
	public ArrayList<Integer> areaAlam = new ArrayList<Integer>();
	
	//区域设防
	public boolean supportAreaAlarm;
	public boolean enableAreaAlarm;
	/**
	 * Built only when area alarm is supported: the first params byte, then nine "0"/"1" flags (one
	 * per region), all comma-separated.
	 */
	public String areaAlarmParams;
	
	//pir感应时间
	public int pirTime = 0;
	
	/**
	 * mic_enable starts at 1 here, so a packet too short to decode still yields an instance with
	 * that flag set. getSettingSatate applies its own default of 0 when the key is absent.
	 */
	public Setting_State() {
		mic_enable = 1;
	}
	
	/**
	 * Builds a fresh instance from the SharedPreferences file named nUID. Each field takes its
	 * stored value, or a hard-coded default when the key is missing. The keys match those
	 * saveSetting writes, so the same id must be passed to both for a round trip. Fields that are
	 * written but not read here, such as ip_addr, mac, model, vendor and the OTA display strings,
	 * keep their field initializers.
	 */
	public static Setting_State getSettingSatate(Context mContext, String nUID){
		
		Setting_State ss = new Setting_State();
		
		// Reassigns the shared static preferences and editor, replacing whatever a previous load
		// or save for another device left there.
		preferences = mContext.getSharedPreferences(nUID, Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		// A getInt default applies only when the key is missing. A stored value wins even when it
		// is 0.
		ss.tz_string_id   =  preferences.getInt("tz_string_id", 243);
		ss.app_id 		  =  preferences.getInt("app_id", 0);
		ss.ftp_upload_type 		   =  preferences.getInt("ftp_upload_type", 0);
		ss.tz_offset 		   =  preferences.getInt("tz_offset", 48);
		ss.platform 		  =  preferences.getInt("platform", 108);
		ss.binded	  =  preferences.getInt("binded", 0);
		ss.record_type	   =  preferences.getInt("record_type", 0);
		
		ss.upload_type =  preferences.getInt("upload_type", 0);
		ss.record_quality =  preferences.getInt("record_quality", 0);
		ss.quality =  preferences.getInt("quality", 3);
		ss.self_adaption_quality =  preferences.getInt("self_adaption_quality", 0);
		ss.flip_mirror =  preferences.getInt("flip_mirror", 0);
		ss.flicker_mode =  preferences.getInt("flicker_mode", 0);
		ss.luminance =  preferences.getInt("luminance", 0);
		ss.contrast =  preferences.getInt("contrast", 0);
		ss.hue =  preferences.getInt("hue", 0);
		ss.satuature =  preferences.getInt("satuature", 0);
		ss.led_off =  preferences.getInt("led_off", 0);
		ss.wds_enable =  preferences.getInt("wds_enable", 0);
		ss.night_vision_enable =  preferences.getInt("night_vision_enable", 2);
		ss.volume =  preferences.getInt("volume", 99);
		ss.alarm_enable =  preferences.getInt("alarm_enable", 0);
		ss.motion_detect_sensitivity =  preferences.getInt("motion_detect_sensitivity", 0);
		ss.volume_alarm_sensitivity =  preferences.getInt("volume_alarm_sensitivity", 0);
		AppLogger.i("声音灵敏度："+ss.volume_alarm_sensitivity);
		ss.battery_level =  preferences.getInt("battery_level", 100);
		ss.pd_level =  preferences.getInt("pd_level", 0);
		ss.notify_mode =  preferences.getInt("notify_mode", 0);
		// The default 0 here differs from the constructor's 1, so a device without a saved
		// mic_enable loads as 0.
		ss.mic_enable =  preferences.getInt("mic_enable", 0);
		
		// Stored as ints but narrowed back to bytes. saveSetting widened them from bytes, so
		// values in -128..127 round-trip unchanged.
		ss.startHour =  (byte) preferences.getInt("startHour", 0);
		ss.startMinute =  (byte) preferences.getInt("startMinute", 0);
		ss.endHour =  (byte) preferences.getInt("endHour", 0);
		ss.endMimute =  (byte) preferences.getInt("endMimute", 0);
		
		ss.ssid =  preferences.getString("ssid", "");
		ss.net_mode =  preferences.getInt("net_mode", 0);
		ss.signal =  preferences.getInt("signal", 0);
		ss.on_3g =  preferences.getInt("on_3g", 0);
		ss.dropbox_authentication =  preferences.getInt("dropbox_authentication", 0);
		
		ss.ota_local_version =  preferences.getInt("ota_local_version", 0);
		ss.ota_server_version =  preferences.getInt("ota_server_version", 0);
		
		ss.noticeNumber_one =  preferences.getString("noticeNumber_one", "");
		ss.noticeNumber_two =  preferences.getString("noticeNumber_two", "");
		ss.noticeNumber_three =  preferences.getString("noticeNumber_three", "");
		ss.smsNotice =  preferences.getInt("smsNotice", 0);
		ss.phoneNotice =  preferences.getInt("phoneNotice", 0);
		ss.callCount =  preferences.getInt("callCount", 1);
		
		ss.duration =  preferences.getInt("duration", 15);
		ss.pirTime =  preferences.getInt("pirTime", 0);
		Log.i(TAG, "ss.duration:" + ss.duration);
		ss.deviceLanguage =  preferences.getInt("deviceLanguage", 0);
		
		ss.alarm_upload_enable =  preferences.getInt("alarm_upload_enable", 1);
		ss.cloud_storage =  preferences.getInt("cloud_storage", 1);
		ss.alarm_rec_mode_all_day =  preferences.getInt("alarm_rec_mode_all_day", 1);
		ss.timeline_rec_mode_all_day =  preferences.getInt("timeline_rec_mode_all_day", 1);
		ss.alarm_rec_mode_customize_time1 =  preferences.getInt("alarm_rec_mode_customize_time1", 0);
		ss.alarm_rec_mode_customize_time2 =  preferences.getInt("alarm_rec_mode_customize_time2", 0);
		ss.alarm_rec_mode_customize_time3 =  preferences.getInt("alarm_rec_mode_customize_time3", 0);
		ss.timeline_rec_mode_customize_time1 =  preferences.getInt("timeline_rec_mode_customize_time1", 0);
		ss.timeline_rec_mode_customize_time2 =  preferences.getInt("timeline_rec_mode_customize_time2", 0);
		ss.timeline_rec_mode_customize_time3 =  preferences.getInt("timeline_rec_mode_customize_time3", 0);
		// Missing schedule strings fall back to three identical ranges joined by "~", the same
		// shape bytes_to_class produces.
		ss.alarm_rec_customize_times =  preferences.getString("alarm_rec_customize_times", "08:00-18:00~08:00-18:00~08:00-18:00");
		// These four default to the field's own empty-string initializer, so an absent key leaves
		// them "".
		ss.enable_photo =  preferences.getString("enable_photo", ss.enable_photo);
		ss.enable_video =  preferences.getString("enable_video", ss.enable_video);
		ss.remote_photo_customize_times =  preferences.getString("remote_photo_customize_times", ss.remote_photo_customize_times);
		ss.remote_rec_customize_times =  preferences.getString("remote_rec_customize_times", ss.remote_rec_customize_times);
		ss.TIMMING_supported =  preferences.getInt("TIMMING_supported", 0);
		ss.timeline_rec_customize_times =  preferences.getString("timeline_rec_customize_times", "08:00-18:00~08:00-18:00~08:00-18:00");
		// The default is one range, matching the single-slot shape bytes_to_class writes into this
		// field.
		ss.alarm_rec_customize_times_old =  preferences.getString("alarm_rec_customize_times_old", "08:00-18:00");
		
		ss.humanoid_detection =  preferences.getInt("humanoid_detection", 0);
		ss.humanoid_detection_supported =  preferences.getInt("humanoid_detection_supported", 0);
		ss.hotspot_enable =  preferences.getInt("hotspot_enable", 0);
		
		// The face-rectangle defaults of 50 and 1920 apply only until a decoded instance carrying
		// these fields has been saved.
		ss.faceRectMinimumWidth =  preferences.getInt("faceRectMinimumWidth", 50);
		ss.faceRectMaximumWidth =  preferences.getInt("faceRectMaximumWidth", 1920);
		ss.faceRectLeftOffSet =  preferences.getInt("faceRectLeftOffSet", 0);
		ss.faceRectRightOffSet =  preferences.getInt("faceRectRightOffSet", 0);
		ss.faceRectTopOffSet =  preferences.getInt("faceRectTopOffSet", 0);
		ss.faceRectBottomOffSet =  preferences.getInt("faceRectBottomOffSet", 0);
		ss.voice_detection_supported =  preferences.getInt("voice_detection_supported", 1);
		ss.voiceEnableOnFaceDetect =  preferences.getInt("voiceEnableOnFaceDetect", 0);
		ss.enableVideoRecordOnVoiceDetection =  preferences.getInt("enableVideoRecordOnVoiceDetection", 0);
		ss.cameraZoomValue =  preferences.getInt("cameraZoomValue", 1);
		ss.pushContainData =  preferences.getInt("pushContainData", 0);
		ss.alarmWhistleDuration =  preferences.getInt("alarmWhistleDuration", 0);
		ss.alarmWhistleWhenHumanCheck =  preferences.getInt("alarmWhistleWhenHumanCheck", 0);
		ss.alarmWhistleWhenMotionDetect =  preferences.getInt("alarmWhistleWhenMotionDetect", 0);
		ss.alarmWhistleWhenVoiceDetect =  preferences.getInt("alarmWhistleWhenVoiceDetect", 0);
		ss.supportAlarmWhistle =  preferences.getInt("supportAlarmWhistle", 0);
		
		ss.privacyMode =  preferences.getInt("privacyMode", 0);
		
		ss.email_push_enable =  preferences.getInt("email_push_enable", 0);
		ss.email_push_support =  preferences.getInt("email_push_support", 0);
		ss.email_push_server_port =  preferences.getInt("email_push_server_port", 0);
		ss.email_push_server_address =  preferences.getString("email_push_server_address", "");
		ss.email_push_send_password =  preferences.getString("email_push_send_password", "");
		ss.email_push_send_email =  preferences.getString("email_push_send_email", "");
		ss.email_push_receive_email =  preferences.getString("email_push_receive_email", "");
		ss.email_push_encryption =  preferences.getInt("email_push_encryption", 0);
		
		ss.human_detect_sensitivity =  preferences.getInt("human_detect_sensitivity", 0);
		
		// The area alarm flags are stored as booleans, unlike the int-based on/off fields above.
		ss.supportAreaAlarm =  preferences.getBoolean("supportAreaAlarm", false);
		ss.enableAreaAlarm =  preferences.getBoolean("enableAreaAlarm", false);
		ss.areaAlarmParams =  preferences.getString("areaAlarmParams", "");
		
		return ss;
	}
	
	/**
	 * Writes every persisted field of ss into the SharedPreferences file named nuid, plus the
	 * caller's UID and UUID strings and the static isOldVersion. Call it after bytes_to_class for
	 * the same device, or isOldVersion will come from a different packet. The editor's apply
	 * updates the in-memory preferences at once and writes to disk in the background.
	 */
	public static void saveSetting(Setting_State ss, Context mcontext, String nuid, String UID, String UUID){
		
		 preferences = mcontext.getSharedPreferences(nuid, Context.MODE_PRIVATE);
		 editor = preferences.edit();

		// UID and UUID are saved here, but getSettingSatate does not read them back into the
		// instance.
		editor.putString("UID", UID);
		editor.putString("UUID", UUID);
		// isOldVersion comes from the last bytes_to_class call, not from ss.
		editor.putBoolean("isOldVersion", isOldVersion);
		editor.putInt("tz_string_id",  ss.tz_string_id);
		editor.putInt("app_id", ss.app_id);
		editor.putInt("ftp_upload_type", ss.ftp_upload_type);
		editor.putInt("tz_offset", ss.tz_offset);
		editor.putInt("platform", ss.platform);
		editor.putInt("binded", ss.binded);
		editor.putInt("record_type", ss.record_type);
		editor.putInt("upload_type",  ss.upload_type);
		editor.putInt("record_quality",  ss.record_quality);
		editor.putInt("quality", ss.quality);
		editor.putInt("self_adaption_quality", ss.self_adaption_quality);
		editor.putInt("flip_mirror", ss.flip_mirror);
		editor.putInt("flicker_mode", ss.flicker_mode);
		editor.putInt("luminance", ss.luminance);
		editor.putInt("contrast", ss.contrast);
		editor.putInt("hue", ss.hue);
		editor.putInt("satuature", ss.satuature);
		editor.putInt("led_off",  ss.led_off);
		editor.putInt("wds_enable", ss.wds_enable);
		editor.putInt("night_vision_enable", ss.night_vision_enable);
		editor.putInt("volume",  ss.volume);
		editor.putInt("alarm_enable", ss.alarm_enable);
		editor.putInt("motion_detect_sensitivity", ss.motion_detect_sensitivity);
		editor.putInt("volume_alarm_sensitivity", ss.volume_alarm_sensitivity);
		editor.putInt("battery_level", ss.battery_level);
		editor.putInt("pd_level", ss.pd_level);
		editor.putInt("notify_mode", ss.notify_mode);
		editor.putInt("mic_enable", ss.mic_enable);
		editor.putString("ip_addr", ss.ip_addr);
		editor.putString("mac", ss.mac);
		
		// This method only ever writes isAllday as true. A later non-full-day range does not reset
		// it, so an earlier true stays in the file.
		if(ss.alarm_rec_customize_times_old.equals("00:00-23:59")){
			editor.putBoolean("isAllday", true);
		}
		
		editor.putInt("startHour", ss.startHour);
		editor.putInt("startMinute", ss.startMinute);
		editor.putInt("endHour", ss.endHour);
		editor.putInt("endMimute", ss.endMimute);
		editor.putString("model", ss.model);
		editor.putString("vendor", ss.vendor);
		editor.putInt("version", ss.version);
		editor.putLong("total_flash", ss.total_flash);
		editor.putLong("free_flash", ss.free_flash);
		// text is saved under weekText, a key whose name differs from the field's.
		editor.putString("weekText", ss.text);
		editor.putString("nameText", ss.nameText);
		editor.putString("ssid", ss.ssid);
		editor.putInt("net_mode", ss.net_mode);
		editor.putInt("signal", ss.signal);
		
		editor.putInt("on_3g", ss.on_3g);
		editor.putInt("dropbox_authentication", ss.dropbox_authentication);
		
		editor.putInt("ota_local_version", ss.ota_local_version);
		editor.putInt("ota_server_version", ss.ota_server_version);
		editor.putString("ota_local_version_show", ss.ota_local_version_show);
		editor.putString("ota_server_version_show", ss.ota_server_version_show);
		
		editor.putString("noticeNumber_one", ss.noticeNumber_one);
		editor.putString("noticeNumber_two", ss.noticeNumber_two);
		editor.putString("noticeNumber_three", ss.noticeNumber_three);
		editor.putInt("smsNotice", ss.smsNotice);
		editor.putInt("phoneNotice", ss.phoneNotice);
		editor.putInt("callCount", ss.callCount);
		
		editor.putInt("deviceLanguage", ss.deviceLanguage);
		editor.putInt("duration", ss.duration);
		editor.putInt("alarm_upload_enable", ss.alarm_upload_enable);
		
		editor.putInt("cloud_storage", ss.cloud_storage);
		
		editor.putInt("alarm_rec_mode_all_day", ss.alarm_rec_mode_all_day);
		editor.putInt("timeline_rec_mode_all_day", ss.timeline_rec_mode_all_day);
		editor.putInt("alarm_rec_mode_customize_time1", ss.alarm_rec_mode_customize_time1);
		editor.putInt("alarm_rec_mode_customize_time2", ss.alarm_rec_mode_customize_time2);
		editor.putInt("alarm_rec_mode_customize_time3", ss.alarm_rec_mode_customize_time3);
		editor.putInt("timeline_rec_mode_customize_time1", ss.timeline_rec_mode_customize_time1);
		editor.putInt("timeline_rec_mode_customize_time2", ss.timeline_rec_mode_customize_time2);
		editor.putInt("timeline_rec_mode_customize_time3", ss.timeline_rec_mode_customize_time3);
		editor.putString("alarm_rec_customize_times", ss.alarm_rec_customize_times);
		editor.putString("enable_photo", ss.enable_photo);
		editor.putString("enable_video", ss.enable_video);
		editor.putString("remote_photo_customize_times", ss.remote_photo_customize_times);
		editor.putString("remote_rec_customize_times", ss.remote_rec_customize_times);
		editor.putInt("TIMMING_supported", ss.TIMMING_supported);
		editor.putString("timeline_rec_customize_times", ss.timeline_rec_customize_times);
		editor.putString("alarm_rec_customize_times_old", ss.alarm_rec_customize_times_old);
		
		editor.putInt("humanoid_detection", ss.humanoid_detection);
		editor.putInt("humanoid_detection_supported", ss.humanoid_detection_supported);
		editor.putInt("hotspot_enable", ss.hotspot_enable);
		
		editor.putInt("faceRectMinimumWidth", ss.faceRectMinimumWidth);
		editor.putInt("faceRectMaximumWidth", ss.faceRectMaximumWidth);
		editor.putInt("faceRectLeftOffSet", ss.faceRectLeftOffSet);
		editor.putInt("faceRectRightOffSet", ss.faceRectRightOffSet);
		editor.putInt("faceRectTopOffSet", ss.faceRectTopOffSet);
		editor.putInt("faceRectBottomOffSet", ss.faceRectBottomOffSet);
		editor.putInt("voice_detection_supported", ss.voice_detection_supported);
		editor.putInt("voiceEnableOnFaceDetect", ss.voiceEnableOnFaceDetect);
		
		editor.putInt("enableVideoRecordOnVoiceDetection", ss.enableVideoRecordOnVoiceDetection);
		
		editor.putInt("cameraZoomValue", ss.cameraZoomValue);
		
		editor.putInt("pushContainData", ss.pushContainData);
		editor.putInt("alarmWhistleDuration", ss.alarmWhistleDuration);
		editor.putInt("alarmWhistleWhenHumanCheck", ss.alarmWhistleWhenHumanCheck);
		editor.putInt("alarmWhistleWhenMotionDetect", ss.alarmWhistleWhenMotionDetect);
		editor.putInt("alarmWhistleWhenVoiceDetect", ss.alarmWhistleWhenVoiceDetect);
		editor.putInt("supportAlarmWhistle", ss.supportAlarmWhistle);
		
		editor.putInt("privacyMode", ss.privacyMode);
		
		editor.putInt("email_push_enable", ss.email_push_enable);
		editor.putInt("email_push_support", ss.email_push_support);
		editor.putInt("email_push_server_port", ss.email_push_server_port);
		editor.putString("email_push_server_address", ss.email_push_server_address);
		editor.putString("email_push_send_password", ss.email_push_send_password);
		editor.putString("email_push_send_email", ss.email_push_send_email);
		editor.putString("email_push_receive_email", ss.email_push_receive_email);
		editor.putInt("email_push_encryption", ss.email_push_encryption);
		
		editor.putInt("human_detect_sensitivity", ss.human_detect_sensitivity);
		
		editor.putBoolean("supportAreaAlarm", ss.supportAreaAlarm);
		editor.putBoolean("enableAreaAlarm", ss.enableAreaAlarm);
		editor.putString("areaAlarmParams", ss.areaAlarmParams);
		
		editor.putInt("pirTime", ss.pirTime);
		
		// apply does not report failure and returns before the disk write finishes.
		editor.apply();
	}
	
	/**
	 * Decodes a raw settings packet aa into a new instance by reading fixed offsets, and sets the
	 * static isOldVersion as a side effect. Most single-byte fields are masked with 0xFF to give
	 * 0..255. The method returns early when the packet is shorter than 140, 220 or 447 bytes. Past
	 * 447 bytes, each later group has its own length guard, so shorter packets leave later fields
	 * at their constructor defaults. The context parameter is not used in the body.
	 */
	public static Setting_State bytes_to_class(Context context, byte[] aa){
		
		// tmp holds the packet length. The later guards use it interchangeably with aa.length.
		int tmp = aa.length;
		
		Setting_State ss = new Setting_State();
		
		// Below 140 bytes the base-info block at 96..139 does not fit, so the instance is returned
		// with only constructor defaults.
		if(aa.length < 140){
			return ss;
		}
		
		// Two-byte little-endian value with the low byte at 8 and the high byte at 9. For example,
		// bytes 0x13, 0x01 give 0x0113 = 275.
		ss.tz_string_id = (0xFF & aa[9]) << 8 | (0xFF & aa[8]) << 0;
		// Byte 10 is not read. A zero at byte 11 marks the old version.
		isOldVersion = aa[11] == 0 ? true : false;
		ss.app_id = 0xFF & aa[12];
		ss.ftp_upload_type = 0xFF & aa[13];
		
		byte[] tmp_ip_addr = new byte[4];
		byte[] tmp_mac = new byte[6];
		// Four address bytes at 32..35 and six bytes at 36..41 are formatted by getToString as
		// dotted decimal and colon-separated hex.
		System.arraycopy(aa, 32, tmp_ip_addr, 0, 4);
		System.arraycopy(aa, 36, tmp_mac, 0, 6);
		ss.ip_addr = getToString(tmp_ip_addr);
		ss.mac = getToString(tmp_mac);
		

		
		int tzOffset = aa[42];
		ss.tz_offset = tzOffset > 127 ? tzOffset - 256 : tzOffset;
		// Offsets 43 through 66 hold one byte per field, each masked to an unsigned 0..255.
		ss.platform = 0xFF & aa[43];
		Log.i("platform", "platform：" + ss.platform);
		ss.binded = 0xFF & aa[44];
		ss.record_type = 0xFF & aa[45];
		
		ss.upload_type = 0xFF & aa[46];
		ss.record_quality = 0xFF & aa[47];
		ss.quality = 0xFF & aa[48];
		ss.self_adaption_quality = 0xFF & aa[49];
		ss.flip_mirror = 0xFF & aa[50];
		ss.flicker_mode = 0xFF & aa[51];
		ss.luminance = 0xFF & aa[52];
		ss.contrast = 0xFF & aa[53];
		ss.hue = 0xFF & aa[54];
		ss.satuature = 0xFF & aa[55];
		ss.led_off = 0xFF & aa[56];
		ss.wds_enable = 0xFF & aa[57];
		ss.night_vision_enable = 0xFF & aa[58];
		Log.i("nightvision", "0关1开,2自动"+ss.night_vision_enable);
		ss.volume = 0xFF & aa[59];
		ss.alarm_enable = 0xFF & aa[60];
		ss.motion_detect_sensitivity = 0xFF & aa[61];
		ss.volume_alarm_sensitivity = 0xFF & aa[62];
		Log.i(TAG, "移动报警状态：" + ss.motion_detect_sensitivity + "----声音：" + ss.volume_alarm_sensitivity + "----ss.volume:" + ss.volume);
		ss.battery_level = 0xFF & aa[63];
		ss.pd_level = 0xFF & aa[64];
		ss.notify_mode = 0xFF & aa[65];
		ss.mic_enable = 0xFF & aa[66];
		
		// pirTime sits near the end of the packet, so it is read here, before the early returns
		// below can cut decoding short.
		if(aa.length > 838){
			ss.pirTime = 0xFF & aa[838];
		}
		
        // 前三段为报警录制时间，后三段为时间轴录制时间
        for(int j=0;j<6;j++){
            // Six four-byte slots at 67..90, each laid out as hour, minute, hour, minute. Slots
            // 0..2 feed the alarm string and slots 3..5 feed the timeline string.
            byte[] oneCustomized = new byte[4];
            System.arraycopy(aa, 67+j*4, oneCustomized, 0, 4);
            
            // For example, slot bytes 8, 0, 18, 30 add "08:00-18:30". A "~" follows every slot
            // except the last of each group of three, giving "a~b~c".
            if(j < 3){
                ss.alarm_rec_customize_times = ss.alarm_rec_customize_times + formatTime(oneCustomized[0]) + ":"+
                		formatTime(oneCustomized[1]) + "-"+
                		formatTime(oneCustomized[2]) + ":"+
                		formatTime(oneCustomized[3]);
                if(j != 2){
                	ss.alarm_rec_customize_times = ss.alarm_rec_customize_times + "~";
                }
            }else{
            	ss.timeline_rec_customize_times = ss.timeline_rec_customize_times + formatTime(oneCustomized[0]) + ":"+
                		formatTime(oneCustomized[1]) + "-"+
                		formatTime(oneCustomized[2]) + ":"+
                		formatTime(oneCustomized[3]);
                if(j != 5){
                	ss.timeline_rec_customize_times = ss.timeline_rec_customize_times + "~";
                }
            }
        }
        Log.i(TAG, "自定义报警录制时间：" + ss.alarm_rec_customize_times);
        Log.i(TAG, "自定义时间轴录制时间：" + ss.timeline_rec_customize_times);
        
		//老版本的自定义时间段
    	byte[] customized = new byte[28];// 7 * 4个byte
		// Copies 28 bytes from offset 67 but uses only the first four, which are the same bytes as
		// alarm slot 0.
		System.arraycopy(aa, 67, customized, 0, 28);
		byte[] bytes = new byte[4];
		System.arraycopy(customized, 0, bytes, 0, 4); 
		
		String u2 = formatTime(bytes[0]) + ":"+
				formatTime(bytes[1]) + "-"+
				formatTime(bytes[2]) + ":"+
				formatTime(bytes[3]);
    	
    	ss.alarm_rec_customize_times_old = u2;
    	Log.i(TAG, "老版本自定义报警录制时间：" + ss.alarm_rec_customize_times_old);
		
		// The same first slot also fills the start/end byte fields, so they always match
		// alarm_rec_customize_times_old after decoding.
		ss.startHour = bytes[0];
		ss.startMinute = bytes[1];
		ss.endHour = bytes[2];
		ss.endMimute = bytes[3];
		
    	byte[] BaseInfo = new byte[44];// 摄像头基础信息
		// Base info occupies 96..139: model 16 bytes, vendor 16, version 4, total flash 4, free
		// flash 4.
		System.arraycopy(aa, 96, BaseInfo, 0, 44);
		//设备型号
		byte[] model = new byte[16];
		//设备供应商
		byte[] vendor = new byte[16];
		//固件版本
		byte[] version = new byte[4];
		//总内存
		byte[] total_flash = new byte[4];
		//剩余内存
		byte[] free_flash = new byte[4];
		
		System.arraycopy(BaseInfo, 0, model, 0, 16);
		System.arraycopy(BaseInfo, 16, vendor, 0, 16);
		System.arraycopy(BaseInfo, 32, version, 0, 4);
		System.arraycopy(BaseInfo, 36, total_flash, 0, 4);
		System.arraycopy(BaseInfo, 40, free_flash, 0, 4);
	
		ss.model = DataUtils.getString(model); //解码
		Log.i(TAG, "当前设备型号：" + ss.model);
		ss.vendor = DataUtils.getString(vendor); //解码
		
		// The byte order of these four-byte values depends on DataUtils.toInt. The face-rectangle
		// maximum width below uses the explicitly little-endian Packet helper instead.
		ss.version = DataUtils.toInt(version); //解码
		Log.i(TAG, "当前固件版本：" + ss.version);
		
		ss.total_flash = DataUtils.toInt(total_flash); //解码
		ss.free_flash = DataUtils.toInt(free_flash); //解码
		
		Log.i(TAG, "总内存大小：" + ss.total_flash);
		Log.i(TAG, "可用内存大小：" + ss.free_flash);
		
		byte[] ota_local_version = new byte[32];// 摄像头版本
		byte[] ota_server_version = new byte[32];// 摄像头版本
		
		// Packets of 140..219 bytes stop here, leaving ota_local_version and ota_server_version at
		// 0 and the display strings at null.
		if(aa.length < 220){
			return ss;
		}
		
		// Two 32-byte text fields, at 156..187 and 188..219.
		System.arraycopy(aa, 156, ota_local_version, 0, 32);
		System.arraycopy(aa, 188, ota_server_version, 0, 32);
		
		String ota_local_version_show = "";
		String ota_server_version_show = "";
		
		// UTF-8 is a charset every Java platform must support, so these catch blocks are not
		// reached in practice. trim removes trailing zero padding because it strips every
		// character up to the space code.
		try {
			ota_local_version_show = new String(ota_local_version, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			ota_server_version_show = new String(ota_server_version, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ss.ota_local_version_show = ota_local_version_show;
		ss.ota_server_version_show = ota_server_version_show;
		
		Log.i(TAG, "ss.ota_local_version_show：" + ss.ota_local_version_show);
		Log.i(TAG, "ss.ota_server_version_show：" + ss.ota_server_version_show);
		// Turns the display string into an int. It keeps the text after the last "_V", drops dots,
		// cuts at the first "_", and passes the result through DataUtils.cameraVersionCheck. For
		// example, "X_V1.2.3_b" becomes "1.2.3_b", then "123_b", then "123", which parses to 123
		// if the check leaves it unchanged.
		if(ota_local_version_show.contains("_V")){
			String[] split = ota_local_version_show.split("_V");
			String string = split[split.length-1];
			if(string.contains(".")){
				string = string.replace(".", "");
			}
			if(string.contains("_")){
				string = string.split("_")[0];
			}
			
			string = DataUtils.cameraVersionCheck(string.trim());
			
			// An empty result gives 0. A non-empty result that is not a plain decimal makes
			// Integer.parseInt throw NumberFormatException, which this method does not catch.
			if(string.length() == 0){
				ss.ota_local_version = 0;
			}else{
				ss.ota_local_version = Integer.parseInt(string.trim());
			}
			
			
		}
		Log.i(TAG, "ss.ota_local_version：" + ss.ota_local_version);
		
		// Same derivation as the local version, applied to the server string.
		if(ota_server_version_show.contains("_V")){
			String[] split = ota_server_version_show.split("_V");
			String string = split[split.length-1];
			if(string.contains(".")){
				string = string.replace(".", "");
			}
			if(string.contains("_")){
				string = string.split("_")[0];
			}
			
			string = DataUtils.cameraVersionCheck(string.trim());
			
			if(string.length() == 0){
				ss.ota_server_version = 0;
			}else{
				ss.ota_server_version = Integer.parseInt(string.trim());
			}
		}
		Log.i(TAG, "ss.ota_server_version：" + ss.ota_server_version);
		
		// Packets below 447 bytes end here, because the fields up to callCount at index 446 would
		// not fit.
		if(aa.length < 447){
			return ss;
		}
		
		//是否开启报警开关
		ss.alarm_upload_enable =  0xFF & aa[220];
		
		// Bytes 392..395 are four single-byte fields. duration here replaces the constructor
		// default of 15.
		ss.on_3g = 0xFF & aa[392];
		Log.i(TAG, "ss.on_3g：" + ss.on_3g);
		ss.dropbox_authentication = 0xFF & aa[393];
		
		//设备语言
		ss.deviceLanguage =  0xFF & aa[394];
		
		ss.duration =  0xFF & aa[395];
		
		// Three 16-byte number fields at 396, 412 and 428, each decoded by DataUtils.getString.
		byte[] noticeNumber_one = new byte[16];
		byte[] noticeNumber_two = new byte[16];
		byte[] noticeNumber_three = new byte[16];
		System.arraycopy(aa, 396, noticeNumber_one, 0, 16);
		System.arraycopy(aa, 412, noticeNumber_two, 0, 16);
		System.arraycopy(aa, 428, noticeNumber_three, 0, 16);
		
		ss.noticeNumber_one = DataUtils.getString(noticeNumber_one);
		ss.noticeNumber_two = DataUtils.getString(noticeNumber_two);
		ss.noticeNumber_three = DataUtils.getString(noticeNumber_three);
		
		// Bytes 444..446 are the last fields the 447-byte minimum covers.
		ss.smsNotice =  0xFF & aa[444];
		ss.phoneNotice =  0xFF & aa[445];
		ss.callCount =  0xFF & aa[446];
		
		// Bytes 448..458 are eleven single-byte fields read together under one guard.
		if(tmp > 448){
			ss.cloud_storage = 0xFF & aa[448];
			ss.alarm_rec_mode_all_day = 0xFF & aa[449];
			ss.timeline_rec_mode_all_day = 0xFF & aa[450];
			ss.alarm_rec_mode_customize_time1 = 0xFF & aa[451];
			ss.alarm_rec_mode_customize_time2 = 0xFF & aa[452];
			ss.alarm_rec_mode_customize_time3 = 0xFF & aa[453];
			ss.timeline_rec_mode_customize_time1 = 0xFF & aa[454];
			ss.timeline_rec_mode_customize_time2 = 0xFF & aa[455];
			ss.timeline_rec_mode_customize_time3 = 0xFF & aa[456];
			ss.humanoid_detection =  0xFF & aa[457];
			ss.hotspot_enable =  0xFF & aa[458];
		}
		
		// Bytes 459 and 460 are read together under this one guard.
		if(tmp > 460) {
			ss.enableVideoRecordOnVoiceDetection =  0xFF & aa[459];
			
			ss.voice_detection_supported =  0xFF & aa[460];
			Log.i(TAG, "是否支持声音侦测：" + ss.voice_detection_supported);
		}
		
		if (tmp > 461) {
			ss.humanoid_detection_supported =  0xFF & aa[461];
		}
		
		// pushContainData is byte 462.
		if (tmp > 462) {
			ss.pushContainData =  0xFF & aa[462];
			Log.i(TAG, "pushContainData：" + ss.pushContainData);
		}
		
		// 人脸矩形参数
		if (tmp > 483) {
			ss.faceRectMinimumWidth =  0xFF & aa[462];
			
			// Face offsets are four 4-byte fields at 463..478, read with DataUtils.toInt. The
			// maximum width is 479..482, read little-endian.
			byte[] faceRectMaximumWidth = new byte[4];
			System.arraycopy(aa, 479, faceRectMaximumWidth, 0, 4);
			
			ss.faceRectMaximumWidth = Packet.byteArrayToInt_Little(faceRectMaximumWidth);
			
			byte[] faceRectLeftOffSet = new byte[4];
			byte[] faceRectRightOffSet = new byte[4];
			byte[] faceRectTopOffSet = new byte[4];
			byte[] faceRectBottomOffSet = new byte[4];
			
			System.arraycopy(aa, 463, faceRectLeftOffSet, 0, 4);
			System.arraycopy(aa, 467, faceRectRightOffSet, 0, 4);
			System.arraycopy(aa, 471, faceRectTopOffSet, 0, 4);
			System.arraycopy(aa, 475, faceRectBottomOffSet, 0, 4);
			
			ss.faceRectLeftOffSet = DataUtils.toInt(faceRectLeftOffSet);
			ss.faceRectRightOffSet = DataUtils.toInt(faceRectRightOffSet);
			ss.faceRectTopOffSet = DataUtils.toInt(faceRectTopOffSet);
			ss.faceRectBottomOffSet = DataUtils.toInt(faceRectBottomOffSet);
			
			// Read without masking, so a byte above 127 becomes a negative int. The same holds for
			// cameraZoomValue and the whistle fields below.
			ss.voiceEnableOnFaceDetect =  aa[483];
		}
		
		if(aa.length > 484){
			ss.cameraZoomValue =  aa[484];
		}
		
		if (aa.length > 491) {
			// Bytes 487..491. Bytes 485 and 486 are not read.
			ss.alarmWhistleDuration =  aa[487];
			ss.alarmWhistleWhenHumanCheck =  aa[488];
			ss.alarmWhistleWhenMotionDetect =  aa[489];
			ss.alarmWhistleWhenVoiceDetect =  aa[490];
			ss.supportAlarmWhistle =  aa[491];
			AppLogger.i("是否支持警笛："+ss.supportAlarmWhistle);
		}
		
		if (aa.length > 492) {
			ss.privacyMode =  0xFF & aa[492];
		}
		
		if (aa.length > 678) {
			// Bytes 494..678 hold two flags, a two-byte little-endian port at 496, six 30-byte
			// strings from 498 to 677 decoded by Packet.byteToString, and the encryption byte at
			// 678.
			ss.email_push_enable =  0xFF & aa[494];
			ss.email_push_support =  0xFF & aa[495];
			
			byte[] email_push_server_port = new byte[2];
			System.arraycopy(aa, 496, email_push_server_port, 0, email_push_server_port.length);
			
			ss.email_push_server_port = Packet.byteArrayToShort_Little(email_push_server_port, 0);
			
			byte[] email_push_server_address = new byte[30];
			System.arraycopy(aa, 498, email_push_server_address, 0, email_push_server_address.length);
			ss.email_push_server_address = Packet.byteToString(email_push_server_address);
			
			byte[] email_push_send_password = new byte[30];
			System.arraycopy(aa, 528, email_push_send_password, 0, email_push_send_password.length);
			ss.email_push_send_password = Packet.byteToString(email_push_send_password);
			
			byte[] email_push_send_email = new byte[30];
			System.arraycopy(aa, 558, email_push_send_email, 0, email_push_send_email.length);
			ss.email_push_send_email = Packet.byteToString(email_push_send_email);
			
			byte[] email_push_receive_email1 = new byte[30];
			System.arraycopy(aa, 588, email_push_receive_email1, 0, email_push_receive_email1.length);
			String email_push_receive_email1_string = Packet.byteToString(email_push_receive_email1);
			
			byte[] email_push_receive_email2 = new byte[30];
			System.arraycopy(aa, 618, email_push_receive_email2, 0, email_push_receive_email2.length);
			String email_push_receive_email2_string = Packet.byteToString(email_push_receive_email2);
			
			byte[] email_push_receive_email3 = new byte[30];
			System.arraycopy(aa, 648, email_push_receive_email3, 0, email_push_receive_email3.length);
			String email_push_receive_email3_string = Packet.byteToString(email_push_receive_email3);
			
			// The three receiver fields are joined with commas into one string, which always holds
			// exactly two separators whatever the parts contain.
			ss.email_push_receive_email = email_push_receive_email1_string + "," + email_push_receive_email2_string + ","
					+ email_push_receive_email3_string;
			
			ss.email_push_encryption =  0xFF & aa[678];
		}
		
		if (aa.length > 680) {
			// Byte 679 is skipped. Byte 680 is a single unsigned field.
			ss.human_detect_sensitivity =  0xFF & aa[680];
		}
		
		//区域设防
		if (aa.length > 683) {
			// Only an exact value of 1 turns these flags on. Any other byte leaves the false
			// default.
			if ((0xFF & aa[681]) == 1) {
				ss.supportAreaAlarm = true;
			}
			
			if ((0xFF & aa[682]) ==1) {
				ss.enableAreaAlarm = true;
			}
			
			if (ss.supportAreaAlarm) {
				ss.areaAlarmParams = "" + (0xFF & aa[683]);
				// Copies up to 73 bytes from 683. Byte 0 is the leading value, and bytes 1..72
				// hold nine regions of eight bytes each. Math.min keeps the copy inside aa when
				// the packet ends before 756, leaving the tail zero so those regions read as
				// unset.
				byte params[] = new byte[73];
				byte jb[] = new byte[2];
				byte mb[] = new byte[2];
				byte nb[] = new byte[2];
				byte db[] = new byte[2];
				System.arraycopy(aa, 683, params, 0, Math.min(params.length, aa.length - 683));
				// 每个区域四个短整型，全为0表示该区域未设置
				for (int index = 0; index < 9; index++) {
					// Region i uses params[8i+1..8i+8] as four little-endian shorts. Index 8 ends
					// at params[72], the last byte copied.
					int offset = 8 * index + 0;
					jb[0] = params[offset + 1];
					jb[1] = params[offset + 2];
					short j =Packet.byteArrayToShort_Little(jb, 0);
					mb[0] = params[offset + 3];
					mb[1] = params[offset + 4];
					short m =Packet.byteArrayToShort_Little(mb, 0);
					nb[0] = params[offset + 5];
					nb[1] = params[offset + 6];
					short n =Packet.byteArrayToShort_Little(nb, 0);
					db[0] = params[offset + 7];
					db[1] = params[offset + 8];
					short d =Packet.byteArrayToShort_Little(db, 0);
					
					// For example, a leading byte of 3 with region 0 non-zero and the others all
					// zero gives "3,1,0,0,0,0,0,0,0,0".
					if (j == 0 && m == 0 && n == 0 && d == 0) {
						ss.areaAlarmParams = ss.areaAlarmParams + "," + "0";
					} else {
						ss.areaAlarmParams = ss.areaAlarmParams + "," + "1";
					}
				}
			}
		}
		
    	if (aa.length > 757) {
			// Byte 757 flags timed photo and video. The twenty groups are decoded only when it
			// equals 1 and the packet reaches index 837.
			ss.TIMMING_supported =  0xFF & aa[757];
			
			if(ss.TIMMING_supported == 1 && aa.length >= 838){
				// 定时拍照与定时录像各十组
		        for(int j=0;j<10;j++){
		            // Photo groups sit at 758..797, four bytes each: an enable byte appended as a
		            // signed number, then three values formatted by formatTime and joined by ":".
		            // For example, bytes 1, 7, 30, 0 add "1" and "07:30:00".
		            byte[] enable_photoi = new byte[4];
		            System.arraycopy(aa, 758+j*4, enable_photoi, 0, 4);
		            
		            ss.enable_photo = ss.enable_photo + enable_photoi[0];
		            ss.remote_photo_customize_times = ss.remote_photo_customize_times + formatTime(enable_photoi[1]) + ":"+
		            		formatTime(enable_photoi[2]) + ":"+
		            		formatTime(enable_photoi[3]);
		            
		            if(j != 9){
		            	ss.enable_photo = ss.enable_photo + "~";
		        		ss.remote_photo_customize_times = ss.remote_photo_customize_times + "~";
		            }
		        }
		        
		        // Video groups follow at 798..837 in the same layout, filling enable_video and
		        // remote_rec_customize_times.
		        for(int j=0;j<10;j++){
		            byte[] enable_videoi = new byte[4];
		            System.arraycopy(aa, 798+j*4, enable_videoi, 0, 4);
		            
		            ss.enable_video = ss.enable_video + enable_videoi[0];
		            ss.remote_rec_customize_times = ss.remote_rec_customize_times + formatTime(enable_videoi[1]) + ":"+
		            		formatTime(enable_videoi[2]) + ":"+
		            		formatTime(enable_videoi[3]);
		            if(j != 9){
		            	ss.enable_video = ss.enable_video + "~";
		            	ss.remote_rec_customize_times = ss.remote_rec_customize_times + "~";
		            }
		        }
			}
		}
    	
		// Reached only for packets of at least 447 bytes, since all shorter ones returned earlier.
		return ss;
	}
	
	/**
	 * Left-pads values below 10 with one zero, so 5 gives "05" and 18 gives "18".
	 */
	private static String formatTime(int paramInt) {
		String str = "";
		if (paramInt < 10) {
			str = "0" + paramInt;
		} else {
			str = "" + paramInt;
		}
		return str;
	}
	
	private static String getToString(byte[] bytes) {

		String string = "";
		if (bytes.length == 4) {
			for (int i = 0; i < bytes.length; i++) {
				string += ("." + (bytes[i] & 0xFF));
			}
		}
		if (bytes.length == 6) {
			string = bytesToHexString(bytes);
		}
		return string.length() > 0 ? string.trim().substring(1) : string;
	}

	/**
	 * Prefixes every byte with ":" and writes it as unpadded lowercase hex, so bytes 0x0A, 0x1B
	 * give ":a:1b". Returns null for null or empty input.
	 */
	private static String bytesToHexString(byte[] src) {
		String stringBuilder = "";
		if (src == null || src.length <= 0) {
			return null;
		}

		for (int i = 0; i < src.length; i++) {
			stringBuilder+=(":" + Integer.toHexString(src[i] & 0xFF));
		}
		return stringBuilder.trim();
	}
	
	/**
	 * Reads seven day blocks, Sunday first. A block counts as selected if any byte in it is
	 * positive. In that case the day flag and its bs entry are set, the localized name is taken
	 * from LanguageUtil, and the block's first four bytes are copied into startHour..endMimute.
	 * Later days overwrite those four fields, so the times of the last selected day remain. A
	 * selected block needs at least four bytes.
	 */
	private static void weekChange(Setting_State ss, byte[] data, byte[] data1, byte[] data2, byte[] data3, byte[] data4,byte[] data5, byte[] data6, Context mcontext){
		// Clears the shared static list, which affects every user of Setting_State.list.
		list.clear();
		byte[] bs = new byte[7];
		String nameText1 = "";
		String nameText2 = "";
		String nameText3 = "";
		String nameText4 = "";
		String nameText5 = "";
		String nameText6 = "";
		String nameText7 = "";
		
		for (int i = 0; i < data.length; i++) {
			if(data[i] > 0){
				ss.isSelectedSun = 1;
				bs[0] = 1;
				nameText1 = LanguageUtil.getInstance().getString("sunday");
				ss.startHour = data[0];
				ss.startMinute = data[1];
				ss.endHour = data[2];
				ss.endMimute = data[3];
				break;
			}
		}
		for (int i = 0; i < data1.length; i++) {
			if(data1[i] > 0){
				ss.isSelectedMon = 1;
				bs[1] = 1;
				nameText2 = LanguageUtil.getInstance().getString("monday");
				ss.startHour = data1[0];
				ss.startMinute = data1[1];
				ss.endHour = data1[2];
				ss.endMimute = data1[3];
				break;
			}
		}
		for (int i = 0; i < data2.length; i++) {
			if(data2[i] > 0){
				ss.isSelectedTue = 1;
				bs[2] = 1;
				nameText3 = LanguageUtil.getInstance().getString("tuesday");
				ss.startHour = data2[0];
				ss.startMinute = data2[1];
				ss.endHour = data2[2];
				ss.endMimute = data2[3];
				break;
			}
		}
		for (int i = 0; i < data3.length; i++) {
			if(data3[i] > 0){
				ss.isSelectedWed = 1;
				bs[3] = 1;
				nameText4 = LanguageUtil.getInstance().getString("wednesday");
				ss.startHour = data3[0];
				ss.startMinute = data3[1];
				ss.endHour = data3[2];
				ss.endMimute = data3[3];
				break;
			}
		}
		for (int i = 0; i < data4.length; i++) {
			if(data4[i] > 0){
				ss.isSelectedThu = 1;
				bs[4] = 1;
				nameText5 = LanguageUtil.getInstance().getString("thursday");
				ss.startHour = data4[0];
				ss.startMinute = data4[1];
				ss.endHour = data4[2];
				ss.endMimute = data4[3];
				break;
			}
		}
		for (int i = 0; i < data5.length; i++) {
			if(data5[i] > 0){
				ss.isSelectedFri = 1;
				bs[5] = 1;
				nameText6 = LanguageUtil.getInstance().getString("friday");
				ss.startHour = data5[0];
				ss.startMinute = data5[1];
				ss.endHour = data5[2];
				ss.endMimute = data5[3];
				break;
			}
		}
		for (int i = 0; i < data6.length; i++) {
			if(data6[i] > 0){
				ss.isSelectedSat = 1;
				bs[6] = 1;
				nameText7 = LanguageUtil.getInstance().getString("saturday");
				ss.startHour = data6[0];
				ss.startMinute = data6[1];
				ss.endHour = data6[2];
				ss.endMimute = data6[3];
				
				break;
			}
		}
		
		// Names are joined with no separator, in Sunday-to-Saturday order.
		ss.nameText = nameText1 + nameText2+ nameText3+ nameText4+ nameText5+ nameText6+ nameText7;
		
		// Appends the seven flags, for example "0,1,0,1,0,0,0" when Monday and Wednesday are
		// selected, to whatever text already holds.
		for (int i = 0; i < bs.length; i++) {
			if(i == (bs.length-1)){
				ss.text += bs[i];
			}else{
				ss.text += bs[i] + ",";
			}
		}
	}

	/**
	 * No file descriptors are written, so the content flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the Parcel format. The Parcel constructor reads the same fields in the
	 * same order, so adding, removing or moving a field must change both together. areaAlam and
	 * the static fields are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(text);
		dest.writeString(nameText);
		dest.writeInt(isSelectedSun);
		dest.writeInt(isSelectedMon);
		dest.writeInt(isSelectedTue);
		dest.writeInt(isSelectedWed);
		dest.writeInt(isSelectedThu);
		dest.writeInt(isSelectedFri);
		dest.writeInt(isSelectedSat);
		
		dest.writeInt(tz_string_id);
		dest.writeInt(app_id);
		dest.writeInt(ftp_upload_type);
		dest.writeString(reserved);
		dest.writeString(ip_addr);
		dest.writeString(mac);
		dest.writeInt(tz_offset);
		dest.writeInt(platform);
		dest.writeInt(binded);
		dest.writeInt(record_type);
		dest.writeInt(upload_type);
		dest.writeInt(record_quality);
		dest.writeInt(quality);
		dest.writeInt(self_adaption_quality);
		dest.writeInt(flip_mirror);
		dest.writeInt(flicker_mode);
		dest.writeInt(luminance);
		dest.writeInt(contrast);
		dest.writeInt(hue);
		dest.writeInt(satuature);
		dest.writeInt(led_off);
		dest.writeInt(wds_enable);
		dest.writeInt(night_vision_enable);
		dest.writeInt(volume);
		dest.writeInt(alarm_enable);
		dest.writeInt(motion_detect_sensitivity);
		dest.writeInt(volume_alarm_sensitivity);
		dest.writeInt(battery_level);
		dest.writeInt(pd_level);
		dest.writeInt(notify_mode);
		dest.writeInt(mic_enable);
		
		// The time values go out as single bytes and come back through readByte.
		dest.writeByte(startHour);
		dest.writeByte(startMinute);
		dest.writeByte(endHour);
		dest.writeByte(endMimute);
		
		dest.writeString(model);
		dest.writeString(vendor);
		dest.writeInt(version);
		dest.writeLong(total_flash);
		dest.writeLong(free_flash);
		dest.writeString(ssid);
		dest.writeInt(net_mode);
		dest.writeInt(signal);
		dest.writeInt(on_3g);
		dest.writeInt(dropbox_authentication);
		dest.writeInt(smsNotice);
		dest.writeInt(phoneNotice);
		dest.writeString(noticeNumber_one);
		dest.writeString(noticeNumber_two);
		dest.writeString(noticeNumber_three);
		dest.writeInt(callCount);
		
		dest.writeInt(ota_local_version);
		dest.writeInt(ota_server_version);
		dest.writeString(ota_local_version_show);
		dest.writeString(ota_server_version_show);
		
		dest.writeInt(alarm_upload_enable);
		dest.writeInt(deviceLanguage);
		
		dest.writeInt(duration);
		
		dest.writeInt(cloud_storage);
		dest.writeString(alarm_rec_customize_times_old);
		dest.writeString(alarm_rec_customize_times);
		dest.writeInt(TIMMING_supported);
		dest.writeString(enable_photo);
		dest.writeString(enable_video);
		dest.writeString(remote_photo_customize_times);
		dest.writeString(remote_rec_customize_times);
		dest.writeString(timeline_rec_customize_times);
		dest.writeInt(alarm_rec_mode_all_day);
		dest.writeInt(timeline_rec_mode_all_day);
		dest.writeInt(alarm_rec_mode_customize_time1);
		dest.writeInt(alarm_rec_mode_customize_time2);
		dest.writeInt(alarm_rec_mode_customize_time3);
		dest.writeInt(timeline_rec_mode_customize_time1);
		dest.writeInt(timeline_rec_mode_customize_time2);
		dest.writeInt(timeline_rec_mode_customize_time3);
		
		dest.writeInt(humanoid_detection);
		
		dest.writeInt(humanoid_detection_supported);
		dest.writeInt(hotspot_enable);
		dest.writeInt(voice_detection_supported);
		dest.writeInt(enableVideoRecordOnVoiceDetection);
		dest.writeInt(faceRectMinimumWidth);
		dest.writeInt(faceRectMaximumWidth);
		dest.writeInt(faceRectLeftOffSet);
		dest.writeInt(faceRectRightOffSet);
		dest.writeInt(faceRectTopOffSet);
		dest.writeInt(faceRectBottomOffSet);
		dest.writeInt(voiceEnableOnFaceDetect);
		
		dest.writeInt(cameraZoomValue);
		
		dest.writeInt(pushContainData);
		dest.writeInt(alarmWhistleDuration);
		dest.writeInt(alarmWhistleWhenHumanCheck);
		dest.writeInt(alarmWhistleWhenMotionDetect);
		dest.writeInt(alarmWhistleWhenVoiceDetect);
		dest.writeInt(supportAlarmWhistle);
		
		dest.writeInt(privacyMode);
		
		dest.writeInt(email_push_enable);
		dest.writeInt(email_push_support);
		dest.writeInt(email_push_server_port);
		dest.writeString(email_push_server_address);
		dest.writeString(email_push_send_password);
		dest.writeString(email_push_send_email);
		dest.writeString(email_push_receive_email);
		dest.writeInt(email_push_encryption);
		
		dest.writeInt(human_detect_sensitivity);
		
		// Booleans are encoded as one byte, 1 or 0, and decoded as true when non-zero.
		dest.writeByte((byte) (supportAreaAlarm ? 1 : 0));
		dest.writeByte((byte) (enableAreaAlarm ? 1 : 0));
		dest.writeString(areaAlarmParams);
		
		dest.writeInt(pirTime);
		
	}
	
	/**
	 * Parcelable factory. The framework calls createFromParcel to rebuild an instance from a
	 * Parcel filled by writeToParcel.
	 */
	public static final Parcelable.Creator<Setting_State> CREATOR = new Parcelable.Creator<Setting_State>() {
		public Setting_State createFromParcel(Parcel in) {
			return new Setting_State(in);
		}

		// Returns an array of the requested size whose elements are all null.
		public Setting_State[] newArray(int size) {
			return new Setting_State[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, so a mismatch would shift every
	 * later value. The no-arg constructor does not run here, so mic_enable comes only from the
	 * Parcel, and fields not read keep their initializers.
	 */
	protected Setting_State(Parcel in) {
		text = in.readString();
		nameText = in.readString();
		isSelectedSun = in.readInt();
		isSelectedMon = in.readInt();
		isSelectedTue = in.readInt();
		isSelectedWed = in.readInt();
		isSelectedThu = in.readInt();
		isSelectedFri = in.readInt();
		isSelectedSat = in.readInt();
		
		tz_string_id = in.readInt();// 时区
		app_id = in.readInt();
		ftp_upload_type = in.readInt();
		reserved = in.readString();
		ip_addr = in.readString();
		mac = in.readString();
		tz_offset = in.readInt();
		platform = in.readInt();
		binded = in.readInt();
		record_type = in.readInt();
		upload_type = in.readInt();
		record_quality = in.readInt();
		quality = in.readInt();
		self_adaption_quality = in.readInt();
		flip_mirror = in.readInt();
		flicker_mode = in.readInt();
		luminance = in.readInt();
		contrast = in.readInt();
		hue = in.readInt();
		satuature = in.readInt();
		led_off = in.readInt();
		wds_enable = in.readInt();
		night_vision_enable = in.readInt();
		volume = in.readInt();
		alarm_enable = in.readInt();
		motion_detect_sensitivity = in.readInt();
		volume_alarm_sensitivity = in.readInt();
		battery_level = in.readInt();
		pd_level = in.readInt();
		notify_mode = in.readInt();
		mic_enable = in.readInt();
		
		startHour = in.readByte();
		startMinute = in.readByte();
		endHour = in.readByte();
		endMimute = in.readByte();
		
		model = in.readString();
		vendor = in.readString();
		version = in.readInt();
		total_flash = in.readLong();
		free_flash = in.readLong();
		ssid = in.readString();
		net_mode = in.readInt();
		signal = in.readInt();
		
		on_3g = in.readInt();
		dropbox_authentication = in.readInt();
		smsNotice = in.readInt();
		phoneNotice = in.readInt();
		noticeNumber_one = in.readString();
		noticeNumber_two = in.readString();
		noticeNumber_three = in.readString();
		callCount = in.readInt();
		
		ota_local_version = in.readInt();
		ota_server_version = in.readInt();
		ota_local_version_show = in.readString();
		ota_server_version_show = in.readString();
		
		alarm_upload_enable =in.readInt();
		deviceLanguage = in.readInt();
		
		duration = in.readInt();
		
		cloud_storage = in.readInt();
		alarm_rec_customize_times_old = in.readString();
		alarm_rec_customize_times = in.readString();
		TIMMING_supported = in.readInt();
		enable_photo = in.readString();
		enable_video = in.readString();
		remote_photo_customize_times = in.readString();
		remote_rec_customize_times = in.readString();
		timeline_rec_customize_times = in.readString();
		alarm_rec_mode_all_day = in.readInt();
		timeline_rec_mode_all_day = in.readInt();
		alarm_rec_mode_customize_time1 = in.readInt();
		alarm_rec_mode_customize_time2 = in.readInt();
		alarm_rec_mode_customize_time3 = in.readInt();
		timeline_rec_mode_customize_time1 = in.readInt();
		timeline_rec_mode_customize_time2 = in.readInt();
		timeline_rec_mode_customize_time3 = in.readInt();
		
		humanoid_detection = in.readInt();
		
		humanoid_detection_supported = in.readInt();
		hotspot_enable = in.readInt();
		voice_detection_supported = in.readInt();
		enableVideoRecordOnVoiceDetection = in.readInt();
		faceRectMinimumWidth = in.readInt();
		faceRectMaximumWidth = in.readInt();
		faceRectLeftOffSet = in.readInt();
		faceRectRightOffSet = in.readInt();
		faceRectTopOffSet = in.readInt();
		faceRectBottomOffSet = in.readInt();
		voiceEnableOnFaceDetect = in.readInt();
		
		cameraZoomValue = in.readInt();
		
		pushContainData = in.readInt();
		alarmWhistleDuration = in.readInt();
		alarmWhistleWhenHumanCheck = in.readInt();
		alarmWhistleWhenMotionDetect = in.readInt();
		alarmWhistleWhenVoiceDetect = in.readInt();
		supportAlarmWhistle = in.readInt();
		
		privacyMode = in.readInt();
		
		email_push_enable = in.readInt();
		email_push_support = in.readInt();
		email_push_server_port = in.readInt();
		email_push_server_address = in.readString();
		email_push_send_password = in.readString();
		email_push_send_email = in.readString();
		email_push_receive_email = in.readString();
		email_push_encryption = in.readInt();
		
		human_detect_sensitivity = in.readInt();
		
		supportAreaAlarm = in.readByte() != 0;
		enableAreaAlarm = in.readByte() != 0;
		areaAlarmParams = in.readString();
		
		pirTime = in.readInt();
	}
	
}
