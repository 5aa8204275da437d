/*
 * Builds each local folder path and server address once, when the class loads. Local paths sit
 * under the app's external files directory, or its internal files directory if that is
 * unavailable. Every server address passes through server(), which can move it to the origin given
 * by the server.url system property. Callers read the constants directly; only the video cache
 * folder is created on demand.
 */
package com.pelrora.Config;

import android.content.Context;

import com.pelrora.application.BaseApplication;

import java.io.File;
import java.net.URI;

/**
 * 本地文件夹与服务器地址
 */
public class Urls {

    /** 应用外部文件目录（以分隔符结尾） */
    private static final String ROOT = root();

    /** 首页设备截图 */
    public static final String HOME_CAMERA_PHOTO = ROOT + "HomeCameraPhoto/";
    /** 相册图片，按账号分目录 */
    public static final String THUMANAILPHOTOURL = ROOT + "Photo/";
    /** 相册录像，按账号分目录 */
    public static final String THUMANAILVIDEOURL = ROOT + "Video/";
    /** 报警消息缩略图，按账号/设备/日期分目录 */
    public static final String THUMANAILMESSAGEURL = ROOT + "MessageThumbnail/";
    /** 预置点图片，按账号分目录 */
    public static final String PRESET_POINT_PHOTO = ROOT + "PresetPoint/";
    /** 日志目录 */
    public static final String LOG_PATH = ROOT + "Log";
    /** 应用安装包下载目录 */
    public static final String APKDOWNLOADURL = ROOT + "Apk/";

    /**
     * Private, so callers reach it through getAppVideoCachePath, which creates the folder first.
     */
    private static final String VIDEO_CACHE = ROOT + "VideoCache/";

    /** 服务器 */
    private static final String UPDATE_SERVER = "https://api.vendor.example/cameraServer2/update/";

    /** 发给设备的固件下载地址 */
    public static final String UPDATA_IP_SERVER = server(UPDATE_SERVER + "firmware/ih009/");
    public static final String UPDATA_IP_SERVER_008 = server(UPDATE_SERVER + "firmware/ih008/");

    /** 固件最新版本 */
    public static final String IPCAMUPDATAUrl_IH009 = server(UPDATE_SERVER + "firmware/ih009/version");
    public static final String IPCAMUPDATAUrl_IH008_V1 = server(UPDATE_SERVER + "firmware/ih008/version_v1");
    public static final String IPCAM_SERVER_VERSION = server(UPDATE_SERVER + "firmware/version");

    /** 固件更新说明 */
    public static final String IPCAM_UPDATA_CONTENT_IH008_ZH = server(UPDATE_SERVER + "firmware/ih008/content_zh");
    public static final String IPCAM_UPDATA_CONTENT_IH008_EN = server(UPDATE_SERVER + "firmware/ih008/content_en");
    public static final String IPCAM_UPDATA_CONTENT_IH009_ZH = server(UPDATE_SERVER + "firmware/ih009/content_zh");
    public static final String IPCAM_UPDATA_CONTENT_IH009_EN = server(UPDATE_SERVER + "firmware/ih009/content_en");
    public static final String IPCAM_UPDATA_CONTENT_IH009_BG = server(UPDATE_SERVER + "firmware/ih009/content_bg");

    /** 隐私政策 */
    public static final String PREIVACY_POLICY = server("https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/");
    public static final String NET2POINT_PREIVACY_POLICY = server("https://www.camera-vendor.example:8443/cameraServer2/v2/privacy/net2point/PrivacyPolicy.html");

    /**
     * 视频缓存目录（不存在时创建）
     */
    public static String getAppVideoCachePath() {
        // The result of mkdirs is ignored, so the path is returned whether or not the folder was
        // created by this call.
        new File(VIDEO_CACHE).mkdirs();
        return VIDEO_CACHE;
    }

    /**
     * 系统属性 server.url（如 http://127.0.0.1:8080）设置时，把 url 的协议、主机和端口换成它的；
     * 未设置时原样返回
     */
    public static String server(String url) {
        String base = System.getProperty("server.url");
        // A null url, or a missing or blank property, returns url unchanged.
        if (url == null || base == null || base.trim().isEmpty()) {
            return url;
        }
        URI b = URI.create(base.trim());
        String origin = b.getScheme() + "://" + b.getHost() + (b.getPort() == -1 ? "" : ":" + b.getPort());
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        // Skips the authority of url: end starts just past "://" and stops at the first '/', '?'
        // or '#', or at the end. The host and port of url are dropped and its path, query and
        // fragment are kept.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return origin + url.substring(end);
    }

    /**
     * Runs once during static initialisation of ROOT. If BaseApplication.context is still null at
     * that moment, ROOT stays "" for the whole process and every path above becomes relative.
     */
    private static String root() {
        Context context = BaseApplication.context;
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        // The trailing separator lets the constants append folder names directly.
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }
}
