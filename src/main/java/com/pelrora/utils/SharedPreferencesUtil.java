/*
 * Stores, reads and removes single values in a named private SharedPreferences file, picking the
 * typed put or get call from the runtime class of the value passed in. saveData and getData handle
 * Integer, Boolean, String, Float and Long only. A value written by saveData is read back by
 * passing getData a default of the same class.
 */
package com.pelrora.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrora.log.AppLogger;

/**
 * SharedPreferencesUtil
 * 
 *            借用SharedPreferences工具类 保存的数据 只适合相对少且简单的数据
 * 
 */
public class SharedPreferencesUtil {
	
    /**
     * 把数据保存在 sharedPreferences
     * 
     * @param context
     * @param fileName
     *                SharedPreferences的文件名
     * @param key
     *                保存字段的KEY
     * @param classType
     *                存储值传递进来
     * 
     */
    public static void saveData(Context context, String fileName,
            String key, Object classType) {
        //获取值的类型
        String typeName = classType.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null value throws NullPointerException at getClass above. A class outside the five
        // handled here, such as Double, puts nothing, though apply still runs.
        if ("Integer".equals(typeName)) {
            editor.putInt(key, (Integer) classType);
        } else if ("Boolean".equals(typeName)) {
            editor.putBoolean(key, (Boolean) classType);
        } else if ("String".equals(typeName)) {
            editor.putString(key, (String) classType);
        } else if ("Float".equals(typeName)) {
            editor.putFloat(key, (Float) classType);
        } else if ("Long".equals(typeName)) {
            editor.putLong(key, (Long) classType);
        }
        // apply queues the disk write asynchronously, so this method returns before the file is
        // written.
        editor.apply();
    }

    /**
     * 获取保存的数据
     * 
     * @param context
     *            上下文
     * @param fileName
     *            SharedPreferences的文件名
     * @param key
     *            保存的KEY
     * @param defaultObject
     *            传递默认值进来
     * @return 返回获取到的数据
     */
    public static Object getData(Context context, String fileName,
            String key, Object defaultObject) {

        // The default also selects the type, so without one there is no typed getter to call. A
        // default of an unhandled class likewise reaches the final return null.
        if (defaultObject == null) {
            return null;
        }
        String type = defaultObject.getClass().getSimpleName();
        AppLogger.i("SharedPreferencesUtil获取的数据类型：" + type);
        SharedPreferences sp = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // for example when a stored String is read with an Integer default.
        if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /**
     * 删除sharedPreferences中某个键值对
     * 
     * @param context
     * @param fileName
     * @param key
     *                要删除的键
     * 
     */
    public static void removeDate(Context context, String fileName,
            String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // Unlike saveData, commit writes synchronously on the calling thread; its boolean result
        // is not used.
        editor.commit();
    }

}
