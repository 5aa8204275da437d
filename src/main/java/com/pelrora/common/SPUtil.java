/*
 * Wraps one SharedPreferences file and a single Editor so values can be read and written by key,
 * with every put committed before it returns.
 */
package com.pelrora.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {
	private SharedPreferences sp;// SharedPreference对象
	private SharedPreferences.Editor editor;// SharedPreference编辑对象
	private Context context;

	/**
	 * 权限弹框拒绝次数
	 */
	public static final String EXTERNAL_PERMISSION_NUM = "external_permission_num";

	/**
	 * 隐私权限声明状态
	 */
	public static final String PRIVACY_STATUS = "privacy_status";

	/**
	 * Opens the file named common; getInstance can later move this object to another file by
	 * replacing both sp and editor.
	 */
	public SPUtil(Context context){
		this.context = context;
		sp = this.context.getSharedPreferences("common",
				Context.MODE_APPEND);
		// The same Editor is reused for every put on this file.
		editor = sp.edit();
	}

	public void getInstance(Context context, String fileName){
		this.context = context;
		sp = this.context.getSharedPreferences(fileName,
				Context.MODE_APPEND);
		editor = sp.edit();
	}

	public void putBoolean(String key, Boolean state){
		editor.putBoolean(key, state);
		// commit() writes synchronously on the calling thread and returns only after the write
		// finishes.
		editor.commit();
	}

	public boolean getBoolean(String key, Boolean defaultStatus){
		return sp.getBoolean(key, defaultStatus);
	}

	public void putString(String key, String value){
		// A null key is ignored rather than written.
		if (key == null){
			return;
		}

		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key, String defaultStatus){
		return sp.getString(key, defaultStatus);
	}

	public void putInt(String key, int value){
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key, int defaultStatus){
		return sp.getInt(key, defaultStatus);
	}

	public Map<String, ?> getAll() {
		return sp.getAll();
	}
}
