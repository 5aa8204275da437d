/*
 * Lazily created singleton that clears or sizes a directory tree recursively and reads external
 * storage totals through StatFs.
 */
package com.pelrora.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 缓存目录与存储空间
 */
public class CacheUtil {

    /** 读取存储卡容量出错 */
    public static final long SIZE_ERROR = -100;

    private static CacheUtil instance;

    private CacheUtil() {
    }

    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * 删除目录下的所有文件（保留目录本身）
     */
    public void clearCache(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is not a readable directory, so there is nothing to
        // delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first because File.delete fails on a directory that still
                // has entries.
                clearCache(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 目录下所有文件的大小（字节）
     */
    public long computCacheSize(String path) {
        File file = new File(path);
        // A plain file is its own size; a directory sums its children recursively, and a missing
        // path gives 0 because it is neither a file nor listable.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += computCacheSize(child.getAbsolutePath());
            }
        }
        return size;
    }

    /**
     * 存储卡总容量（字节），读取出错时返回 SIZE_ERROR
     */
    public long computSDTotalSize() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getTotalBytes();
        } catch (Exception e) {
            // Any exception yields SIZE_ERROR, a negative value callers can tell apart from a real
            // size.
            return SIZE_ERROR;
        }
    }

    /**
     * 存储卡可用空间（字节）
     */
    public long getAvailableSpace() {
        // Unlike computSDTotalSize this has no catch, so a StatFs failure reaches the caller.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }
}
