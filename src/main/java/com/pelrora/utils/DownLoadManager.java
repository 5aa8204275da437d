/*
 * Downloads a file over HTTP on a background thread, shows progress in a dialog, and for APK files
 * hands the saved file to the system installer. downloadApk resets the counters and builds the
 * dialog, then starts a thread running DownloadRunnable, which picks one of two download routines
 * depending on whether the URL contains the app's APK name string. The worker thread writes the
 * shared fields count, length and progress, and posts DOWN_UPDATE or DOWN_OVER to MyHandler.
 * MyHandler reads those fields to refresh the dialog, deletes other apk files in the download
 * folder, stops the thread and calls installApk. The dialog views must exist before the first
 * DOWN_UPDATE is handled, because the handler uses them directly.
 */
package com.pelrora.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvilix.camera.R;
import com.pelrora.Config.Urls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownLoadManager {
    /**
     * Total size in bytes from the server's Content-Length, written by the worker thread and read
     * by MyHandler to show done/total.
     */
    private long length;
    /**
     * Path that installApk opens; downloadFromHttps sets it for every download, downloadFromhttp
     * only when the save path contains "apk".
     */
    private String fileName;
    private Context mContext;
    public static final int INSTALL_PACKAGES_REQUESTCODE = 100;
    /**
     * Bytes received so far in the current download, shown by MyHandler beside length.
     */
    private int count=0;
    /**
     * Percentage computed from count and length by the worker and applied to the progress bar and
     * ratio text.
     */
    private int progress=0;
    private static final int DOWN_UPDATE = 1;// 更新进度条
    private static final int DOWN_OVER = 2;// 更新完成

    private ProgressBar mProgress;
    private Dialog downLoadAPKdialog;
    private TextView ratio_tv, update_value, title_tv;
    private Thread downLoadThread; // 下载线程
    /**
     * Default listener does nothing, so downloadFromhttp can call it even when setDownloadListener
     * was never used.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void downloadSuccess() {

        }

        @Override
        public void downloadFail() {
        }

        @Override
        public void onProgress(int length, int count) {
        }
    };
    /**
     * Created during construction, so it binds to that thread's Looper; constructing the manager
     * on the main thread lets handleMessage touch the dialog views.
     */
    public MyHandler mHandler = new MyHandler(this);

    public DownLoadManager(Context context) {
        this.mContext = context;
    }

    /**
     * Resets counters and any views left from an earlier dialog, then shows a fresh dialog before
     * starting the thread so its views exist when the first DOWN_UPDATE arrives.
     */
    public void downloadApk(String path, String url) {
        count = 0;
        length=0;
        progress=0;
        if (ratio_tv != null) {
            ratio_tv.setText("0" + "%");
        }
        if (mProgress != null) {
            mProgress.setProgress(0);
        }
        showDownloadDialog(mContext);
        this.startDownloadThread(path, url);
    }

    /**
     * Each call replaces downLoadThread with a new thread; a thread started earlier is not stopped
     * here.
     */
    public void startDownloadThread(String path, String url) {
        Runnable runnable = new DownloadRunnable(path, url);
        downLoadThread = new Thread(runnable);
        downLoadThread.start();
    }

    /**
     * Only sets the interrupt flag; the read loops check isInterrupted after each written chunk,
     * so the worker stops at its next check, not mid-read.
     */
    public void stopDownloadThread() {
        if (downLoadThread != null) {
            downLoadThread.interrupt();
            downLoadThread = null;
        }
    }

    /**
     * Replaces the no-op default; set it before startDownloadThread so the worker uses it.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    class DownloadRunnable implements Runnable {
        private String savePath;
        private String urlAddress;

        public DownloadRunnable(String savePath, String urlAddress) {
            this.savePath = savePath;
            this.urlAddress = urlAddress;
        }

        @Override
        public void run() {
            // URLs containing the app's own APK name resource go to downloadFromHttps; every other
            // URL goes to downloadFromhttp.
            if (urlAddress.contains(mContext.getString(R.string.AppApkName))) {
                downloadFromHttps(savePath, urlAddress);
            } else {
                downloadFromhttp(savePath, urlAddress);
            }
        }
    }

    /**
     * Treats the target as the app's APK: records savePath as fileName, skips the transfer if a
     * file of the reported size already exists, otherwise streams to savePath with progress
     * updates, then sends DOWN_OVER. The listener is not called on this path.
     */
    private void downloadFromHttps(String savePath, String urlAddress){
        this.fileName = savePath;
        try {
            URL url = new URL(urlAddress);
            HttpURLConnection httpsConnection = (HttpURLConnection) url.openConnection();
            httpsConnection.connect();

            int responseCode = httpsConnection.getResponseCode();
            if (responseCode == 200) {
                // The DOWN_OVER message carries the save path and is prepared up front so either
                // the size shortcut or the end of the loop can send it.
                Message downloadOver = mHandler.obtainMessage();
                downloadOver.what = DOWN_OVER;

                Bundle bundle = new Bundle();
                bundle.putString("savePath", savePath);
                downloadOver.setData(bundle);

                // If the server omits Content-Length this is -1, which no existing file length
                // equals, so the file is fetched again.
                length = httpsConnection.getContentLength();
                File file = new File(fileName);
                if (file.exists()){
                    long cachedLength = file.length();
                    // An equal byte count is taken as a finished earlier download, e.g. 5,242,880
                    // bytes on disk against a 5,242,880 Content-Length goes straight to install.
                    if (length == cachedLength){
                        mHandler.sendMessage(downloadOver);
                        return;
                    }
                }
                InputStream is = httpsConnection.getInputStream();
                File File = new File(savePath);
                FileOutputStream fos = new FileOutputStream(File);
                byte[] buffer = new byte[1024];
                int ch = 0;
                count = 0;
                do {
                    ch = is.read(buffer);
                    count += ch ;
                    // Example: count 3,145,728 of length 5,242,880 gives 0.6 * 100 = 60.
                    progress = (int) (((float) count / length)*100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream; the update for that pass is sent before
                    // this check, then DOWN_OVER leads to installation.
                    if (ch <= 0) {
                        mHandler.sendMessage(downloadOver);
                        break;
                    }
                    fos.write(buffer, 0, ch);
                    // An interrupt from stopDownloadThread leaves without DOWN_OVER, so no install
                    // follows.
                    if (Thread.currentThread().isInterrupted()) { // 判断是否中断
                        break;
                    }
                } while (true);
                fos.close();
                is.close();
            }else {
                // The toast is posted to the handler's thread because this code runs on the
                // worker.
                mHandler.post(() -> DialogUtils.showToast(mContext, 0,
                        LanguageUtil.getInstance().getString("about_getapk_error")));
                if (downLoadAPKdialog != null) {
                    downLoadAPKdialog.dismiss();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads any file; only save paths containing "apk" update the dialog counters and send
     * DOWN_OVER, while every path reports to downloadListener.
     */
    private void downloadFromhttp(String savePath, String urlAddress) {
            boolean download_apk = false;
          if(savePath.contains("apk")){
              download_apk=true;
              this.fileName = savePath;
          }
        try {
            URL url = new URL(urlAddress);
            HttpURLConnection httpUrlConnection = (HttpURLConnection)url.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            // Connect timeout of 8 seconds; no read timeout is set here.
            httpUrlConnection.setConnectTimeout(8 * 1000);
            httpUrlConnection.connect();

            int responseCode = httpUrlConnection.getResponseCode();

            if (responseCode == 200) {
                InputStream is = httpUrlConnection.getInputStream();
                int length = httpUrlConnection.getContentLength();
                // A missing or zero length returns before any file is opened and without calling
                // the listener.
                if (length<=0){
                    return;
                }
                FileOutputStream fos;
                Message downloadOver = mHandler.obtainMessage();
                downloadOver.what = DOWN_OVER;

                Bundle bundle = new Bundle();
                bundle.putString("savePath", savePath);
                bundle.putInt("dataLength", length);
                downloadOver.setData(bundle);

                // Non-APK downloads overwrite savePath directly; APK downloads first compare
                // against an existing file's size.
                if(!download_apk){
                    fos = new FileOutputStream(savePath);
                }else {
                    this.length = length;
                    File file = new File(fileName);
                    if (file.exists()){
                        long cachedLength = file.length();
                        if (this.length == cachedLength){
                            mHandler.sendMessage(downloadOver);
                            return;
                        }
                    }
                    fos = new FileOutputStream(savePath);
                }
                byte[] buffer = new byte[1024];
                int download_proportion = 0;
                do {
                    int ch = is.read(buffer);
                    // Only positive reads are counted; the first zero or negative read ends the
                    // transfer, calling downloadSuccess and, for APKs, sending DOWN_OVER.
                    if(ch > 0){
                        download_proportion+=ch;
                        if(download_apk){
                            count=download_proportion ;
                            progress = (int) (((float) download_proportion / length)*100);
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                        }
                        fos.write(buffer, 0, ch);
                        // The listener gets the total length and the cumulative bytes after each
                        // chunk of up to 1024 bytes is written.
                        downloadListener.onProgress(length, download_proportion);
                        // Breaking here skips downloadSuccess and DOWN_OVER, but the streams below
                        // are still flushed and closed.
                        if (Thread.currentThread().isInterrupted()) { // 判断是否中断
                            break;
                        }
                    }else {
                        downloadListener.downloadSuccess();
                        if(download_apk){
                            mHandler.sendMessage(downloadOver);
                        }
                        break;
                    }
                }while (true);
               fos.flush();
               is.close();
               fos.close();
            }else {
                // Any status other than 200 is reported as a failure.
                downloadListener.downloadFail();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadListener.downloadFail();
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.downloadFail();
        }
    }
    //兼容8.0安装未知来源权限适配
    private void checkIsAndroidO(Context context){
        // From Android 8.0 installing needs the unknown-sources permission; without it this
        // requests REQUEST_INSTALL_PACKAGES with code 100 and does not call installApk, so
        // installing then depends on whatever handles that request code. The context must be an
        // Activity on that path for the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context.getPackageManager().canRequestPackageInstalls()) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
            }
        } else {
            installApk();
        }
    }

    /**
     * Returns silently when no name is recorded or the file is gone, e.g. after a non-APK http
     * download that left fileName unset.
     */
    public void installApk() {
        if (fileName==null || fileName.equals("")){
            return;
        }
        File apkfile = new File(fileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7.0 file URIs can't be handed to other apps, so the APK goes through a
        // FileProvider whose authority is the package name plus ".fileProvider"; the read grant
        // lets the installer open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".fileProvider", apkfile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri u = Uri.fromFile(apkfile);
            // Only this branch adds NEW_TASK, so on 7.0 and up mContext needs to be an Activity
            // context to start the installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(u, "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
    /**
     * Static and holding a weak reference so queued messages don't keep the manager alive; once it
     * is collected, messages are ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<DownLoadManager> weakReference;
         public MyHandler(DownLoadManager manager){
            weakReference = new WeakReference<DownLoadManager>(manager);
         }
        @Override
        public void handleMessage(Message msg) {
            DownLoadManager manager = weakReference.get();
            if(manager==null){
                return;
            }
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Shows the values the worker last wrote, which may already be from a later
                    // chunk than the one that posted this message.
                    manager.update_value.setText(manager.fileLengthTrans(manager.count) + "/" + manager.fileLengthTrans(manager.length));
                    manager.ratio_tv.setText(manager.progress + "%");
                    manager.mProgress.setProgress(manager.progress);
                    break;
                case DOWN_OVER:
                    if (manager.downLoadAPKdialog != null) {
                        manager.downLoadAPKdialog.dismiss();
                    }
                    Bundle bundle = msg.getData();
                    String savePath = bundle.getString("savePath");
                    // Every other file in the download folder whose path contains "apk" is
                    // deleted, leaving only the one just saved.
                    File APKDOWNLOADURL = new File(Urls.APKDOWNLOADURL);
                    for (File f : APKDOWNLOADURL.listFiles()) {
                        if (f.isFile()) {
                            String filePath = f.getPath();
                            if (!filePath.equals(savePath) && filePath.contains("apk")) {
                                f.delete();
                            }
                        }
                    }
                    // The worker is stopped before the installer is launched.
                    manager.stopDownloadThread();
                    manager.installApk();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Builds a new dialog on each call and replaces the stored view references; back and outside
     * taps are disabled, so only the cancel button closes it early.
     */
    public void showDownloadDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.download_dialog, null);
        downLoadAPKdialog = new Dialog(context);

        mProgress = view.findViewById(R.id.progress);
        ratio_tv = view.findViewById(R.id.update_ratio);
        update_value = view.findViewById(R.id.update_value);
        title_tv = view.findViewById(com.weldalia.tcpp.R.id.title);
        title_tv.setText(LanguageUtil.getInstance().getString("downloading"));
        // 设置背景
        downLoadAPKdialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(context.getResources().getColor(com.weldalia.tcpp.R.color.transparent)));
        // 设置显示无标题
        downLoadAPKdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout download_cancel = view.findViewById(R.id.cancel);
        // download_cancel取消键监听
        download_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadAPKdialog.dismiss();// 取消下载对话框显示
                stopDownloadThread();
                // Deletes Urls.APKDOWNLOADURL joined with the AppApkName string, whichever save
                // path the download was given.
                String appApkName = context.getResources().getString(R.string.AppApkName);
                try {
                	/* 删除文件 */
                    File AppApk = new File(Urls.APKDOWNLOADURL + appApkName);
                    if (AppApk.exists() && AppApk.isFile()) {
                        AppApk.delete();
                    }
                } catch (Exception e) { // 捕获异常
                }
            }
        });
        downLoadAPKdialog.setContentView(view);
        downLoadAPKdialog.setCanceledOnTouchOutside(false);
        downLoadAPKdialog.setCancelable(false);
        downLoadAPKdialog.show();
    }

    /**
     * Picks the largest 1024-based unit not above the value and appends the remainder as truncated
     * hundredths.
     */
    public String fileLengthTrans(long length_counter) {
        String[] size_array = {"Bytes", "KB", "MB", "GB"};
        long common_num = 1, common_len = 1;
        int position = 0;
        if (length_counter >= (long) 1024 * 1024 * 1024) {
            common_len = (long) 1024 * 1024 * 1024;
            position = 3;
        } else if (length_counter >= 1024 * 1024) {
            common_len = 1024 * 1024;
            position = 2;
        } else if (length_counter >= 1024) {
            common_len = 1024;
            position = 1;
        }
        common_num = common_len;
        // Below 1024 nothing is divided, e.g. 512 returns "512 Bytes".
        if (common_num == 1)
            return length_counter + " " + size_array[position];
        // Example: 1,572,864 bytes is 1 MB with remainder 524,288; 524,288 * 100 / 1,048,576 = 50,
        // giving "1.50 MB".
        String length_Decimal = "" + length_counter % common_num * 100 / common_num;
        String length_Decimal_Str = (length_Decimal == "" ? ".0" : length_Decimal);
        return (length_counter / common_num) + "." + length_Decimal_Str + " " + size_array[position];
    }

    public class MyX509TrustManager {
    }

    /**
     * Callbacks are made from downloadFromhttp on the worker thread; onProgress receives the total
     * length and then the cumulative byte count.
     */
    public interface DownloadListener {
        void downloadSuccess();

        void downloadFail();

        void onProgress(int length, int progress);
    }
}
