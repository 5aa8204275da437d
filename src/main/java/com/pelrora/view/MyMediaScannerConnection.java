/*
 * Runs a single media-scanner pass for one file path and tells a listener when it ends. The
 * constructor connects at once. Once connected, the callback scans the path as an image. On
 * completion it disconnects, notifies the listener once, and drops its context and listener
 * references, so each instance serves only one scan.
 */
package com.pelrora.view;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 扫描指定图片文件，扫描完成后通知监听者
 */
public class MyMediaScannerConnection implements MediaScannerConnection.MediaScannerConnectionClient {
    private Context mContext;
    private MediaScannerConnection mediaScannerConnection;
    private String path;
    private ScannerListener scannerListener;

    public MyMediaScannerConnection(Context context, String path, ScannerListener scannerListener) {
        this.mContext = context;
        this.path = path;
        this.scannerListener = scannerListener;
        mediaScannerConnection = new MediaScannerConnection(mContext, this);
        // Connecting is asynchronous, so the scan starts later in onMediaScannerConnected.
        mediaScannerConnection.connect();
    }

    public interface ScannerListener {
        void onScanFinish();
    }

    @Override
    public void onMediaScannerConnected() {
        if (mediaScannerConnection != null) {
            mediaScannerConnection.scanFile(path, "image/*");
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (mediaScannerConnection != null) {
            // The connection is set to null so that a repeated callback neither disconnects twice
            // nor starts another scan.
            mediaScannerConnection.disconnect();
            mediaScannerConnection = null;
        }

        if (scannerListener != null) {
            scannerListener.onScanFinish();
        }
        mContext = null;
        scannerListener = null;
    }
}
