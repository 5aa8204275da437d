/*
 * Helpers for app files: creating folders, deleting files, checking external storage and free
 * space, telling image and video files apart by extension, and saving a bitmap as JPEG. They also
 * give content Uris for sharing through the app's FileProvider and copy the bundled panoramic
 * assets into app storage, skipping files already copied.
 */
package com.pelrora.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * 文件与目录操作
 */
public class FileUtils {

    /** 全景渲染所需文件在 assets 中的目录 */
    private static final String PANORAMIC_ASSETS = "panoramic";

    /**
     * 创建目录（含父目录）
     */
    public static void createTargetFolder(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            // mkdirs also creates missing parents; its result is not checked here.
            folder.mkdirs();
        }
    }

    public static void initDir(String path) {
        createTargetFolder(path);
    }

    public static boolean deletePic(String path) {
        File file = new File(path);
        // A missing file gives false, the same as a failed delete.
        return file.exists() && file.delete();
    }

    public static boolean deletePic(List<String> paths) {
        boolean result = true;
        for (String path : paths) {
            // Non-short-circuit &= so every path is tried even after one fails; the result is true
            // only if all were deleted, and true for an empty list.
            result &= deletePic(path);
        }
        return result;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储可用空间（字节）
     */
    public static long getAvailableExternalMemorySize() {
        if (!externalMemoryAvailable()) {
            // Unmounted storage reports 0 free bytes rather than throwing.
            return 0;
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static boolean getImageFile(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        // Matches by lower-cased extension only; the file's contents are not checked.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp");
    }

    public static boolean getVideoFile(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        return name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp");
    }

    /**
     * 保存为 JPEG 图片
     */
    public static boolean saveImage(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Missing parent folders are created so FileOutputStream can open the file.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            // compress returns false when encoding fails and that is passed on; an IO failure
            // while opening or writing gives false through the catch.
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 图片文件的 content Uri（用于分享）
     */
    public static Uri getImageContentUri(Context context, File file) {
        // Goes through the same lookup as getVedioContentUri, so the kind of file makes no
        // difference to the Uri.
        return getContentUri(context, file);
    }

    /**
     * 录像文件的 content Uri（用于分享）
     */
    public static Uri getVedioContentUri(Context context, File file) {
        return getContentUri(context, file);
    }

    /**
     * 由应用自己的 FileProvider（清单与 res/xml/file_paths.xml）给出文件的 Uri：从 Android 11 起，
     * 媒体库不再接受以它为目标版本的应用写入文件路径（_data）
     */
    private static Uri getContentUri(Context context, File file) {
        // The authority must match a provider declared by the app, and getUriForFile throws
        // IllegalArgumentException for a file outside the paths that provider shares.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

    /**
     * 把 assets 中全景渲染所需的文件复制到应用文件目录（已存在的不再复制）
     */
    public static void cachePanoramicFiles(Activity activity) {
        AssetManager assets = activity.getAssets();
        File target = activity.getExternalFilesDir(PANORAMIC_ASSETS);
        if (target == null) {
            // getExternalFilesDir gives null when external storage is unavailable, so internal
            // files storage is used instead.
            target = new File(activity.getFilesDir(), PANORAMIC_ASSETS);
        }
        try {
            String[] names = assets.list(PANORAMIC_ASSETS);
            if (names == null) {
                return;
            }
            target.mkdirs();
            for (String name : names) {
                File file = new File(target, name);
                if (file.exists()) {
                    // An existing file is kept as it is, so a changed asset does not replace an
                    // earlier copy.
                    continue;
                }
                try (InputStream in = assets.open(PANORAMIC_ASSETS + "/" + name);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    // read returns -1 at the end of the stream, which this > 0 test also stops on.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        } catch (IOException e) {
            // An IO failure on one file ends the whole loop; files copied before it stay in place.
            e.printStackTrace();
        }
    }
}
