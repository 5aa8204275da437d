/*
 * Stand-in for xUtils 2's HttpUtils, written from the app's caller (LanguageUtil). download() does
 * the real download over okhttp on a shared thread pool and reports through its RequestCallBack on
 * the main looper: onStart, onLoading while the body is written, then onSuccess with the file or
 * onFailure with the HTTP status (or the I/O error).
 * autoResume: an existing partial file is continued with a Range request (a 206 answer is
 * appended, a 200 answer rewrites the file; 416 means the file is already whole).
 * autoRename: the file is renamed to the name the server gives in Content-Disposition.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

	private static final int DEFAULT_POOL_SIZE = 3;
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
			DEFAULT_POOL_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/** Number of requests run at the same time, for every HttpUtils. */
	public HttpUtils configRequestThreadPoolSize(int size) {
		if (size > 0) {
			synchronized (EXECUTOR) {
				if (size > EXECUTOR.getMaximumPoolSize()) {
					EXECUTOR.setMaximumPoolSize(size);
					EXECUTOR.setCorePoolSize(size);
				} else {
					EXECUTOR.setCorePoolSize(size);
					EXECUTOR.setMaximumPoolSize(size);
				}
			}
		}
		return this;
	}

	/**
	 * Returns nothing, where xUtils 2 returns an HttpHandler that can cancel the download. With no
	 * cancel here, onCancelled is never called.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				runDownload(url, target, autoResume, autoRename, callBack);
			}
		});
	}

	private void runDownload(String url, String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		File file = new File(target);
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long have = autoResume && file.isFile() ? file.length() : 0;
		Request.Builder request = new Request.Builder().url(url);
		if (have > 0) {
			request.header("Range", "bytes=" + have + "-");
		}
		try (Response response = CLIENT.newCall(request.build()).execute()) {
			final int code = response.code();
			if (code == 416 && have > 0) {
				success(callBack, file, code);
				return;
			}
			if (!response.isSuccessful()) {
				failure(callBack, new HttpException(code, response.message()), response.message());
				return;
			}
			boolean append = have > 0 && code == 206;
			long done = append ? have : 0;
			ResponseBody body = response.body();
			long length = body.contentLength();
			final long total = length < 0 ? -1 : length + done;
			long reported = 0;
			try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// Progress is reported every 64 KB written, whereas xUtils 2 paces onLoading
					// by time, at the callback's rate.
					if (done - reported >= 64 * 1024) {
						reported = done;
						loading(callBack, total, done);
					}
				}
			}
			loading(callBack, total, done);
			if (autoRename) {
				String name = fileName(response.header("Content-Disposition"));
				if (name != null) {
					File renamed = new File(file.getAbsoluteFile().getParentFile(), name);
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
			}
			success(callBack, file, code);
		} catch (IOException | RuntimeException e) {
			failure(callBack, new HttpException(e), e.getMessage());
		}
	}

	/** The file name in a Content-Disposition header (filename="x" or filename=x), or null. */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + 9);
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end);
		}
		name = name.trim().replace("\"", "");
		name = new File(name).getName();
		return name.isEmpty() ? null : name;
	}

	private static void loading(final RequestCallBack<File> callBack, final long total, final long current) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static void success(final RequestCallBack<File> callBack, final File file, final int code) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<File>(file, code));
			}
		});
	}

	private static void failure(final RequestCallBack<File> callBack, final HttpException error, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
