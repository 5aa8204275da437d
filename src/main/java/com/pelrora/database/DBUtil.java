/*
 * Keeps one writable SQLite connection, opened through SQLHelper by the first getInstance call
 * with a non-null context and held in a static field until close clears it. Each method filters
 * the table name with the same regular expression before building SQL, so callers pass raw names.
 * Create methods run create-if-not-exists with a fixed schema per table kind. Insert, update,
 * delete and select forward to SQLiteDatabase, and getReadedMessage combines a create and a select
 * for one day.
 */
package com.pelrora.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	private final String TAG = "DBUtil";
	private SQLHelper mSQLHelp;
	private SQLiteDatabase mSQLiteDatabase;
	private static DBUtil mInstance;

	/**
	 * Opening happens here, so the first getInstance call also runs SQLHelper.onUpgrade when the
	 * stored database version is older.
	 */
	private DBUtil(Context context) {
		mSQLHelp = new SQLHelper(context);
		mSQLiteDatabase = mSQLHelp.getWritableDatabase();
	}
	
	/**
	 * Stores the application context so no Activity is retained. With no instance and a null
	 * context it returns null; once an instance exists, later contexts are ignored.
	 */
	public static DBUtil getInstance(Context context){
		 if(mInstance == null && context != null){
			 mInstance = new DBUtil(context.getApplicationContext());
		 }
		return mInstance;
	}
	
	/**
	 * Clears the singleton so the next getInstance opens a fresh connection. A caller still
	 * holding this object is left with a null database.
	 */
	public  void close(){
		
		if (mSQLHelp != null) {
			mSQLHelp.close();
			mSQLHelp = null;
		}
		
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			mSQLiteDatabase = null;
		}
		mInstance = null;
		
	}
	
	/**
	 * Read-message schema, where day holds the two-digit day that getReadedMessage queries by. A
	 * failing statement returns false instead of throwing.
	 */
	public boolean createTable(String tableName) {

		// Table names are reduced to letters, digits and underscores
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		Log.i(TAG, "创建表newTableName------>" + newTableName);
		String createTable = "create table if not exists" + " "
				+ newTableName + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, message_time TEXT , day TEXT , isReaded TEXT)";

	try {
		mSQLiteDatabase.execSQL(createTable);
		return true;
	} catch (Exception e) {
		return false;
	}
	}
	
	/**
	 * Calendar statistics schema. MessageDataManager stores the full dash-free date in day and the
	 * text "true", "false" or "null" in isHasUnreadMessage.
	 */
	public boolean createStatisticsTable(String tableName){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		Log.i(TAG, "日历红点--创建表newTableName：" + newTableName);
		String createTable = "create table if not exists"
				+ " "
				+ newTableName
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, day TEXT , isHasUnreadMessage TEXT , message_total INTEGER)";
		
		try {
			mSQLiteDatabase.execSQL(createTable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean createLoginRecordTable(String tableName){
		
		String createTable = "create table if not exists"
				+ " "
				+ tableName.replaceAll("[^a-z^A-Z^0-9^_]", "")
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT , password TEXT , is_save_password INTEGER , time LONG)";
		try {
			mSQLiteDatabase.execSQL(createTable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean createDeviceTable(String tableName){
		String createTable = "create table if not exists"
				+ " "
				+ tableName.replaceAll("[^a-z^A-Z^0-9^_]", "")
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT , device_uid TEXT , device_imei TEXT , device_type TEXT , device_password TEXT )";
		try {
			mSQLiteDatabase.execSQL(createTable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * insert returns the new row id, or -1 on failure; the value is only logged.
	 */
	public void insertData(String tableName, ContentValues values){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		long i = mSQLiteDatabase.insert(newTableName, null, values);
		Log.i(TAG, "insertData------->i值------->" + i);
	}
	
	/**
	 * All rows commit in one transaction. A row that fails returns -1 without throwing, so the
	 * remaining rows are still written.
	 */
	public void insertData(String tableName, List<ContentValues> list){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		mSQLiteDatabase.beginTransaction();
		for(ContentValues values : list){
			mSQLiteDatabase.insert(newTableName, null, values);
		}
		mSQLiteDatabase.setTransactionSuccessful();
		mSQLiteDatabase.endTransaction();
	}
	
	/**
	 * Only SQLiteException is caught and logged, and the updated-row count is discarded.
	 */
	public void updateData(String tableName, ContentValues values, String whereClause, String[] whereArgs) {

		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		try {
			mSQLiteDatabase.update(newTableName, values, whereClause, whereArgs); 
		} catch (SQLiteException e) {
			Log.i("devlog", "tableName --->updateData:" + tableName + "---->更新数据失败");
		}
	}
	
	public void deleteData(String tableName, String whereClause, String[] whereArgs){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		try {
			int i = mSQLiteDatabase.delete(newTableName, whereClause ,whereArgs );
		    Log.e(TAG, "deleteData ---------->i值------->" + i);
		} catch (SQLiteException e) {
			Log.i("devlog", "tableName --->delete:" + tableName + "---->删除数据失败");
		}
		
	}
	
	/**
	 * Empty strings act like null in the query, so this returns every column of every row.
	 */
	public  Cursor selectData(String tableName){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		return mSQLiteDatabase.query(newTableName,null, "", null, "", "", "");
	}
	
	public  Cursor selectData(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, 
			   String having, String orderBy){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		return mSQLiteDatabase.query(newTableName, columns, selection, selectionArgs, groupBy, having, orderBy );
	}
	
	public  Cursor selectData(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, 
			   String having, String orderBy, String limit){
		
		String newTableName = tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");
		return mSQLiteDatabase.query(newTableName, columns, selection, selectionArgs, groupBy, having, orderBy ,limit);
	}
	
	/**
	 * This is a plain DROP TABLE, so a missing table makes execSQL throw SQLException, which is
	 * not caught here.
	 */
	public void deleteTables(String tableName){
		
	    String sql = "DROP TABLE " + tableName.replaceAll("[^a-z^A-Z^0-9^_]", "");  
		mSQLiteDatabase.execSQL(sql);  
		
	}

	/**
	 * Creates the table first so that a never-used name yields an empty list instead of a query
	 * error.
	 */
	public ArrayList<String> getReadedMessage(String tableName, String date) {
		ArrayList<String> readedMessageList = new ArrayList<String>();
		if(tableName == null || tableName.equals("")){
			return readedMessageList;
		}
		// date is expected as yyyy-MM-dd. With dashes removed, characters 6 to 8 are the day:
		// 1234-56-78 becomes 12345678 and day 78. Shorter input throws
		// StringIndexOutOfBoundsException, which is not caught.
		String dayTmp = date.replace("-", "");//yyyyMMdd
		String day = dayTmp.substring(6, 8);
		createTable(tableName);

		try {
			 Cursor cursor = selectData(tableName,null,"day= ?",new String[]{day},"","","");
				
				while(cursor.moveToNext()){
					String time = cursor.getString(cursor.getColumnIndex("message_time"));
					if(time != null){
						readedMessageList.add(time);
					}else {
						Log.e("MessageFragment", "getReadedMessage"+"---->time:为空");
					}
				}
				cursor.close();
		} catch (SQLException e) {
		}
		
		Log.e("MessageFragment", "getReadedMessage"+"---->readedMessageList长度："+readedMessageList.size());
		
		return readedMessageList;
	}

}
