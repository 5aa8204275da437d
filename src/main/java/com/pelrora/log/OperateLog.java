/*
 * Sends tagged log messages either to a rolling log4j file or to Android logcat, chosen by isSave.
 * The first file-mode call configures log4j once, building the file path from external storage
 * plus either the folder set by setCacheFolderName or a fixed "TycameraLog" folder, plus the cache
 * file name. Both setters therefore only take effect if called before that first call. A single
 * cached Logger is shared and is re-fetched whenever a different tag arrives. Every exception
 * inside the logging methods is swallowed.
 */
package com.pelrora.log;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * @brief 封装log平台日志接口
 */
@SuppressLint("SimpleDateFormat")
public class OperateLog{

	/**
	 * When true, messages go to the log4j file logger; when false, they go to android.util.Log.
	 */
	public static boolean isSave = true;
	/**
	 * Gates only i and d; e logs regardless.
	 */
	private static boolean DEBUG = true;
	/** 缓存日志文件存放的路径名*/
	private static String cacheFolderPath = "";
	/** 缓存日志文件名*/
	private static String cacheFilePath = "OperateLog.txt";
	/** 只配置一次日志输出*/
	private static boolean isFirstRun = true;
    /**
	 * 记录Log的Logger，首次使用时才创建
	 */
	private static  Logger gLogger = null;
	
	/**
	 * An empty name is ignored, keeping the previous file name.
	 */
	public static void setCacheFileName(String name){
		if(name.equals(""))
			return;
		
		cacheFilePath = name;
	}
	
	/** 设置日志的缓存路径名
	 */
	public static void setCacheFolderName(String name){
		// For example, name "Cam" gives <external storage>/Cam/, so with the default file name the
		// log becomes .../Cam/OperateLog.txt.
		cacheFolderPath =  Environment.getExternalStorageDirectory() + File.separator + name + File.separator;
	}

	/**
	 * 获取指定tag的Logger，首次调用时先配置日志文件；配置失败时返回null
	 */
	static private Logger getLoger(String tag){
		// If configuration throws, isFirstRun stays true and null is returned, so the next call
		// retries configuration.
		try {
    		if(isFirstRun){
    			final LogConfigurator logConfigurator = new LogConfigurator();
                String fileName = Environment.getExternalStorageDirectory() + File.separator + "TycameraLog" + File.separator;
                // An empty folder path means setCacheFolderName was never called, so the default
                // "TycameraLog" folder is used.
                if(cacheFolderPath.equals("")){
                	logConfigurator.setFileName(fileName + cacheFilePath);
                }else{
                	logConfigurator.setFileName(cacheFolderPath + cacheFilePath);
                }
            // Set the root log level
                logConfigurator.setRootLevel(Level.DEBUG);
            // Set log level of a specific logger
                logConfigurator.setLevel("org.apache", Level.ERROR);
 
            //设置单个日志文件的最大大小为10MB
                logConfigurator.setMaxFileSize(1024 * 1024 * 10);
            // Set maximum number of backup files to keep
                logConfigurator.setMaxBackupSize(10);
            //下面是写入到文本中
                logConfigurator.configure();

				// Cleared only after configure() succeeds, so log4j is configured at most once.
				isFirstRun = false;
    		}
		} catch (Exception ex) {
			return null;
		}

		// The logger is cached per tag, so alternating tags re-fetch it on every switch.
		if(gLogger == null)
		{
			gLogger = Logger.getLogger(tag);
		}else if(gLogger!=null && !tag.equals(gLogger.getName()))
		{
			gLogger = Logger.getLogger(tag);
		}
		return gLogger;
	}
	
	public static void i(String tag, String log) {
		//debug模式下才打印
		try {
			if(DEBUG){
				if (isSave) {
						// A null tag or message is dropped; getLoger runs twice, and the first
						// call triggers configuration.
						if(tag != null && getLoger(tag) != null && log!=null )
							getLoger(tag).info(log);
				} else {
						Log.i(tag, log);
				}
			}
		} catch (Exception e) {
		}
		
	}

	public static void d(String tag, String log) {
		try {
			if(DEBUG){
				if (isSave) {
						if(tag != null && getLoger(tag) != null && log != null)
							getLoger(tag).debug(log);
				} else {
						Log.d(tag, log);
				}
			}
			
		} catch (Exception e) {
		}
		

	}
	/**
	 * Unlike i and d, errors are written even when DEBUG is false.
	 */
	public static void e(String tag, String log) {
		try {
			if (isSave) {
				if(tag != null && getLoger(tag) != null && log != null)
					getLoger(tag).error(log);
			} else {
					Log.e(tag, log);
			}
		} catch (Exception e) {
		}
		
	}

}
