/*
 * Opens the application's single SQLite file and handles version changes. No tables are created at
 * open, because DBUtil creates each table on demand. The column-name constants are shared with
 * MessageDataManager.
 */
package com.pelrora.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLHelper extends SQLiteOpenHelper {

	public final static int VERSION = 9 ;
	public final static String DB_NAME = "IOTCamViewer.db";
	public final static String TAG = "message_time";
	public final static String ISREADED = "isReaded";
	public final static String DAY = "day";
	public final static String IS_HAS_UNREAD_MESSAGE = "isHasUnreadMessage";
	public final static String MESSAGE_TOTAL = "message_total";

	public SQLHelper(Context context){
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than version 9 get a time column on login_record. sqlite_master is
		// scanned first, so nothing runs when that table was never created.
		if(oldVersion < 9){
			Log.i("devlogSQL", "数据库更新了");
			// Add the time column to an existing login_record table
			Cursor cursor = db.query("sqlite_master",null,"",null,"","","");
			while(cursor.moveToNext()){
				String tableName = cursor.getString(cursor.getColumnIndex("name"));
				if(tableName.equals("login_record")){
					db.execSQL("ALTER TABLE " +  tableName + " ADD time LONG");
				}
			}
		}
	}
}
