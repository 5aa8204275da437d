/*
 * Builds per-camera, per-account table names and manages two kinds of tables through the DBUtil
 * singleton. Read-message tables are keyed by the two-digit day of month, and calendar statistics
 * tables by the full dash-free date. Most operations first call a create method that runs
 * create-if-not-exists, so a table is made on first use and the returned boolean doubles as a
 * check that the name is usable. Statistics updates look up the day's row, insert it when absent
 * and update it otherwise.
 */
package com.pelrora.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.pelrora.application.BaseApplication;
import com.pelrora.bean.MyCamera;
import com.pelrora.log.OperateLog;
import com.pelrora.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDataManager {

	public static final String TAG = "MessageDataManager";
	/**
	 * These are state codes for the calendar statistics. 1 stores "true", 0 stores "false", and 2
	 * or any other value stores the text "null" in isHasUnreadMessage.
	 */
	public static final int HAVE_UNREAD_MESSAGE = 1;
	public static final int NOT_HAVE_MESSAGE = 2;
	public static final int NOT_HAVE_UNREAD_MESSAGE = 0;
	
	/**
	 * Returns rm_ plus a login prefix, the last six characters of the IMEI (or of the UID when the
	 * IMEI is empty or shorter), and the first six date digits. It returns null when any argument
	 * is null, the date is too short or neither id has six characters. For example, prefix abc,
	 * IMEI ending A1B2C3 and date 1234-56-78 give rm_abcA1B2C3123456.
	 */
	public static String getTableName_yyyymm(MyCamera camera, String loginAccount , String date) {
		String tableName = null;
		String loginName = "";
		if (camera == null) {
			return null;
		}
		if (loginAccount == null) {
			return null;
		}
		if (date == null) {
			return null;
		}

        // The preferences value is only logged and does not affect the name.
        SharedPreferences sharedPreferences=  BaseApplication.getInstance().getSharedPreferences("com.demo",Context.MODE_PRIVATE);
        Log.e("xzhstc",sharedPreferences.getString("locale","language"));
        
		// When the language type is "1" the prefix is empty. Otherwise it is the account text
		// before the first @, or empty when there is no @.
		if(!LanguageUtil.getLanguageType(BaseApplication.getInstance().getApplicationContext()).equals("1")){ 
			if(loginAccount.contains("@")){
				int index = loginAccount.indexOf("@");
				loginName = loginAccount.substring(0, index);
			}
		}else{
			loginName = "";
		}
		
		Log.i(TAG, "getTableName_yyyymm uid:" + camera.getUID() + " ,imei:" + camera.getImei() + " ,date:" + date);

		if(date.contains("-")){
			date = date.replace("-", "");
		}
		
		// At least six characters must remain after dashes are removed, so that substring(0, 6)
		// cannot throw.
		if (date.length() < 6) {
			return null;
		}

		String imei = camera.getImei();
		String uid = camera.getUID();
		String dateTmp = date.substring(0, 6);

		// Prefer the last six characters of the IMEI, fall back to the UID
		if (!TextUtils.isEmpty(imei) && (imei.length() >= 6)){
			tableName = "rm_" + loginName + imei.substring(imei.length() - 6, imei.length()) + dateTmp;
		} else if (!TextUtils.isEmpty(uid) && (uid.length() >= 6)){
			tableName = "rm_" + loginName + uid.substring(uid.length() - 6, uid.length()) + dateTmp;
		}else {
			return null;
		}
		return tableName;
	}
	
	/**
	 * Uses the same naming rule as the MyCamera overload but takes the UID and IMEI directly. They
	 * need no null check, because TextUtils.isEmpty accepts null.
	 */
	public static String getTableName_yyyymm(String uid, String imei, String loginAccount , String date) {
		
		String tableName = null;
		String loginName = "";
		if (loginAccount == null) {
			return null;
		}
		if (date == null) {
			return null;
		}
	
		if(!LanguageUtil.getLanguageType(BaseApplication.getInstance().getApplicationContext()).equals("1")){ 
			if(loginAccount.contains("@")){
				int index = loginAccount.indexOf("@");
				loginName = loginAccount.substring(0, index);
			}
		}else{
			loginName = "";
		}
		
		Log.i(TAG, "getTableName_yyyymm uid:" + uid + " ,imei:" + imei + " ,date:" + date);

		if(date.contains("-")){
			date = date.replace("-", "");
		}
		
		if (date.length() < 6) {
			return null;
		}

		String dateTmp = date.substring(0, 6);

		if (!TextUtils.isEmpty(imei) && (imei.length() >= 6)) {
			tableName = "rm_" + loginName + imei.substring(imei.length() - 6, imei.length()) + dateTmp;
		} else if (!TextUtils.isEmpty(uid) && (uid.length() >= 6)) {
			tableName = "rm_" + loginName + uid.substring(uid.length() - 6 , uid.length()) + dateTmp;
		} else {
			return null;
		}

		return tableName;
	}
	
	/**
	 * Yearly variant that keeps only the first four date digits, so the example above would end in
	 * 1234 instead of 123456. It returns null unless loginAccount contains @, in addition to the
	 * null and short-date cases.
	 */
	public static String getTableName_yyyy(String uid, String imei, String loginAccount , String date) {
		
		String tableName = null;
		if(loginAccount != null && loginAccount.contains("@")){
			
			String loginName = "";
			if (date == null) {
				return null;
			}
		
			if(!LanguageUtil.getLanguageType(BaseApplication.getInstance().getApplicationContext()).equals("1")){ 
				if(loginAccount.contains("@")){
					int index = loginAccount.indexOf("@");
					loginName = loginAccount.substring(0, index);
				}
			}else{
				loginName = "";
			}
			
			Log.i(TAG, "getTableName_yyyymm uid:" + uid + " ,imei:" + imei + " ,date:" + date);
	
			if(date.contains("-")){
				date = date.replace("-", "");
			}
			
			if (date.length() < 4) {
				return null;
			}
	
			String dateTmp = date.substring(0, 4);
	
			if (!TextUtils.isEmpty(imei) && (imei.length() >= 6)) {
				tableName = "rm_" + loginName + imei.substring(imei.length() - 6, imei.length()) + dateTmp;
			} else if (!TextUtils.isEmpty(uid) && (uid.length() >= 6)) {
				tableName = "rm_" + loginName + uid.substring(uid.length() - 6 , uid.length()) + dateTmp;
			} else {
				return null;
			}
	
		}
		return tableName;
	}
	
	/**
	 * Null or empty names return false without touching the database. Most other methods use this
	 * result as a guard before touching a table.
	 */
	public static boolean createMessageReadedTable(Context context, String tableName) {
		
		if(tableName == null || tableName.equals("")){
			return false;
		}else {
			return DBUtil.getInstance(context.getApplicationContext()).createTable(tableName);
		}
		
	}
	
	/**
	 * Only null is rejected here, unlike createMessageReadedTable, which also rejects an empty
	 * name.
	 */
	public static boolean createMessageCalendarStatisticsTable(Context context,String tableName){
		if(tableName == null){
			return false;
		}else{
			return DBUtil.getInstance(context.getApplicationContext()).createStatisticsTable(tableName);
		}
	}
	
	/**
	 * currentDate must be dash-free yyyyMMdd, so that substring(6, 8) picks the two-digit day
	 * stored in read-message rows. For example, 12345678 deletes rows whose day is 78.
	 */
	public static void deleteOneDayMessageData(Context context , String tableName , String currentDate){
		Log.i(TAG,"deleteOneDayMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate);
		OperateLog.i(TAG,"deleteOneDayMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate);
		if(createMessageReadedTable(context, tableName)){
			DBUtil.getInstance(context.getApplicationContext()).deleteData(tableName, "day = ? ", new String[]{currentDate.substring(6, 8)});
		}
	}
	
	/**
	 * Removes one message's read record, matched by its exact message_time string.
	 */
	public static void deleteOneMessageData(Context context , String tableName , String alarmTime){
		Log.i(TAG,"deleteOneMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,alarmTime:" + alarmTime);
		OperateLog.i(TAG,"deleteOneMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,alarmTime:" + alarmTime);
		if(createMessageReadedTable(context, tableName)){
			DBUtil.getInstance(context).deleteData(tableName, "message_time = ? ", new String[] {alarmTime});
		}
	}
	
	
	/**
	 * Upserts one day's row in a statistics table. The statistics schema must be created first:
	 * the later calls through createMessageReadedTable then find the table already existing and
	 * leave it alone, instead of creating it with the read-message schema.
	 */
	public static void updateMessageCalendarStatisticsData(Context context , String tableName , String currentDate , int messageState){
		Log.i(TAG,"updateMessageCalendarStatisticsData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate + " ,messageState:" + messageState);
		OperateLog.i(TAG,"updateMessageCalendarStatisticsData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate + " ,messageState:" + messageState);
		// Dashes are removed so that day holds the full eight-digit date, e.g. 1234-56-78 becomes
		// 12345678.
		currentDate = currentDate.replace("-", "");
		if(!createMessageCalendarStatisticsTable(context,tableName)){
			return;
		}
		ContentValues values = new ContentValues();
		switch(messageState){
		case NOT_HAVE_UNREAD_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "false");
			break;
		case HAVE_UNREAD_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "true");
			break;
		case NOT_HAVE_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "null");
			break;
		default:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "null");
			break;
		}
		Cursor cursor = searchMessageData(context, tableName, currentDate);
		if(cursor == null){
			return ;
		}
		// With no row for the day, a new row is inserted with day set; otherwise every row with
		// that day is updated.
		if(cursor.getCount() == 0){
			values.put(SQLHelper.DAY, currentDate);
			insertMessageData(context, tableName, values);
		}else{
			updateMessageData(context,tableName,values,new String[]{currentDate});
		}
		cursor.close();
	}
	
	/**
	 * Performs the same upsert, also writing message_total. A negative total is left out of the
	 * values, so an update keeps the stored count and an insert leaves the column null.
	 */
	public static void updateMessageCalendarStatisticsData(Context context , String tableName , String currentDate , int messageTotal , int messageState){
		Log.i(TAG,"updateMessageCalendarStatisticsData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate + " ,message_total:" + messageTotal + " ,messageState:" + messageState);
		OperateLog.i(TAG,"updateMessageCalendarStatisticsData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,currentDate:" + currentDate + " ,message_total:" + messageTotal + " ,messageState:" + messageState);
		if(!createMessageCalendarStatisticsTable(context,tableName)){
			return;
		}
		currentDate = currentDate.replace("-", "");
		ContentValues values = new ContentValues();
		switch(messageState){
		case NOT_HAVE_UNREAD_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "false");
			break;
		case HAVE_UNREAD_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "true");
			break;
		case NOT_HAVE_MESSAGE:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "null");
			break;
		default:
			values.put(SQLHelper.IS_HAS_UNREAD_MESSAGE, "null");
			break;
		}
		// Zero counts as a valid total and is written.
		if(messageTotal >= 0){
			values.put(SQLHelper.MESSAGE_TOTAL, messageTotal);
		}
		
		Cursor cursor = searchMessageData(context, tableName, currentDate);
		if(cursor == null){
			return ;
		}
		if(cursor.getCount() == 0){
			values.put(SQLHelper.DAY, currentDate);
			insertMessageData(context, tableName, values);
		}else{	
			updateMessageData(context,tableName,values,new String[]{currentDate});
		}
		cursor.close();
		
	}
	
	/**
	 * The create check here runs the read-message schema. For a statistics table it creates
	 * nothing, because that table already exists by the time this is called.
	 */
	public static void insertMessageData(Context context , String tableName, ContentValues values){
		Log.i(TAG,"insertMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,ContentValues:" + values);
		OperateLog.i(TAG,"insertMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,ContentValues:" + values);
		if(createMessageReadedTable(context, tableName)){
			DBUtil.getInstance(context).insertData(tableName, values);
		}
	}

	public static void insertMessageData(Context context , String tableName, List<ContentValues> list){
		Log.i(TAG,"insertMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,List:" + list);
		OperateLog.i(TAG,"insertMessageData:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,List:" + list);
		if(createMessageReadedTable(context, tableName)){
			DBUtil.getInstance(context).insertData(tableName, list);
		}
	}
	
	/**
	 * Matches on the day column, so whereArgs must hold exactly one day value. No table creation
	 * is attempted first.
	 */
	public static void updateMessageData(Context context , String tableName , ContentValues contentValues,String[] whereArgs){
		DBUtil.getInstance(context).updateData(tableName, contentValues, "day = ? ", whereArgs);
	}
	
	/**
	 * Returns the rows whose day equals the argument, and the caller must close the cursor. It
	 * returns null only for a null or empty name.
	 */
	public static Cursor searchMessageData(Context context, String tableName , String day){
		if(createMessageReadedTable(context, tableName)){
			return DBUtil.getInstance(context).selectData(tableName, null, "day = ? ", new String[]{day}, "", "", "");
		}else{
			return null;
		}
	}
	
	/**
	 * selection is a column name compared with the text "false". For example, passing
	 * IS_HAS_UNREAD_MESSAGE returns the distinct days recorded as having no unread messages.
	 */
	public static ArrayList<String> searchStatisticsDataBySelection(Context context, String tableName , String selection){
		Log.i(TAG,"searchStatisticsDataBySelection:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,selection:" + selection);
		OperateLog.i(TAG,"searchStatisticsDataBySelection:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,selection:" + selection);
		ArrayList<String> dayArrayList = new ArrayList<String>();
		if(tableName == null) return dayArrayList;
		if(createMessageCalendarStatisticsTable(context,tableName)){
			Cursor cursor = DBUtil.getInstance(context).selectData(tableName, null, selection + " = ? ", new String[]{"false"}, "", "", "");
			while(cursor.moveToNext()){
				String day = cursor.getString(cursor.getColumnIndex(SQLHelper.DAY));
				if(!dayArrayList.contains(day)){
					dayArrayList.add(day);
				}
			}
			cursor.close();
		}
		return dayArrayList;
	}
	
	/**
	 * Returns -1 when the name is null or no row matches. If several rows share the day, the last
	 * one read wins.
	 */
	public static int searchMessageTotalNumberByDate(Context context , String tableName , String date){
		int messageTotal = -1;
		if(tableName == null){
			return -1;
		}
		if(createMessageCalendarStatisticsTable(context,tableName)){
			Cursor cursor = DBUtil.getInstance(context).selectData(tableName, null, "day = ? ", new String[] {date}, "", "", "");
			while(cursor.moveToNext()){
				messageTotal = cursor.getInt(cursor.getColumnIndex(SQLHelper.MESSAGE_TOTAL));
			}
			cursor.close();
		}
		return messageTotal;
	}
	
	/**
	 * Counts read records for one day. date must match the stored day column, which is the
	 * two-digit day for read-message tables. Returns 0 for a null context or a null or empty name.
	 */
	public static int searchReadedMessageNumberByDate(Context context , String tableName , String date){
		if(context == null){
			return 0;
		}
		int number = 0;
		Log.i(TAG,"searchStatisticsDataBySelection:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,date:" + date);
		OperateLog.i(TAG,"searchStatisticsDataBySelection:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,date:" + date);
		if(createMessageReadedTable(context,tableName)){
			Cursor cursor = DBUtil.getInstance(context).selectData(tableName, null, "day = ? ", new String[]{date}, "", "", "");
			number = cursor.getCount();
			cursor.close();
		}
		return number;
	}
	
	/**
	 * DBUtil.deleteTables throws if the table does not exist.
	 */
	public static void deleteTable(Context context , String tableName){
		DBUtil.getInstance(context).deleteTables(tableName);
	}
	
	/**
	 * DBUtil.getReadedMessage takes the date as yyyy-MM-dd and queries by its day part.
	 */
	public static ArrayList<String> getReadedMessage(Context context , String tableName , String date){
		Log.i(TAG,"getReadedMessage:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,date:" + date);
		OperateLog.i(TAG,"getReadedMessage:" + context.getClass().getSimpleName() + " ,tableName:" + tableName + " ,date:" + date);
		return 	DBUtil.getInstance(context).getReadedMessage(tableName, date);
	}
	
}
