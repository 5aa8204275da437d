/*
 * Decodes image files on one new thread per request and hands each result to a listener through a
 * Handler. Decoded drawables are kept as soft references keyed by path, shared by all workers.
 * lock and unlock gate the workers: a thread that starts while loading is disallowed waits on the
 * lock object until unlock wakes it. After that it loads only if its index lies inside the
 * setLoadLimit range, unless restore has set the first-screen flag. stopAllThread interrupts
 * recorded threads and drops results still queued on the handler.
 */
package com.pelrora.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncImageLoader {
	
	private ImageThread imageThread;
	private String mImageUrl;
	private OnImageLoadListener mListener;
	private Integer mIndex;
	private Object lock = new Object();

	private boolean mAllowLoad = true;
	private boolean firstLoad  = true;
	/**
	 * Inclusive index range loaded after the first screen. With both at 0, only index 0 passes
	 * until setLoadLimit is called.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * this loader.
	 */
	final Handler handler = new Handler();

	public interface OnImageLoadListener {
		void onImageLoad(Integer index, Drawable drawable);

		void onError(Integer index);
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// A reversed range such as (5, 3) is ignored and the previous limits stay.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * The loader keeps only the latest index, url and listener; each thread reports its own index
	 * and drawable.
	 */
	public void loadImage(Integer index, String imageUrl,
			OnImageLoadListener listener) {
		mListener = listener;
		mImageUrl = imageUrl;
		mIndex = index;
		imageThread = new ImageThread(mIndex, mImageUrl, mListener);
		imageThread.start();
		 imageThreads.add(imageThread);
	}
	
	
	/**
	 * 停止所有线程
	 */
	public void stopAllThread() {
		/**停止线程*/
		for (int i = 0; i < imageThreads.size(); i++) {
			if(imageThreads.get(i)!=null){
				// A thread blocked in lock.wait gets InterruptedException, which run catches and
				// prints before going on to the checks. It then loads only if loading is allowed
				// by that time.
				imageThreads.get(i).interrupt();
			}
		}
		imageThreads.clear();
		/**停止runnable*/
		synchronized (runnables) {
			for (int i = 0; i < runnables.size(); i++) {
				if(runnables.get(i)!=null){
					handler.removeCallbacks(runnables.get(i));
				}
			}
			runnables.clear();
		}
	}
	
	
	

	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Runs on the worker thread; the cache is shared by all workers.
	 */
	private void loadImage(String path,final Integer index, final OnImageLoadListener listener) {
		// A cached entry whose drawable the garbage collector has cleared falls through, and the
		// file is decoded again.
		if (imageCache.containsKey(path)) 
		{
			SoftReference<Drawable> softReference = imageCache.get(path);
			Drawable drawable = softReference.get();
			if (drawable != null) 
			{
				Runnable loadRunnable = loadRunnable(index, drawable, listener);
				handler.post(loadRunnable);
				runnables.add(loadRunnable);
				return;
			}
		}
		try {
			Drawable drawable = loadImageFromUrl(path);
			if(drawable!=null){
				imageCache.put(path, new SoftReference<Drawable>(drawable));
			}
			Runnable loadRunnable = loadRunnable(index, drawable, listener);
			handler.post(loadRunnable);
			runnables.add(loadRunnable);
		} catch (IOException e) {
			// loadImageFromUrl throws for a file that is missing or can't be decoded.
			Runnable errorRunnable = errorRunnable(index, listener);
			handler.post(errorRunnable);
			runnables.add(errorRunnable);
			e.printStackTrace();
		}
	}
	
	private Runnable loadRunnable(final Integer index, final Drawable drawable, final OnImageLoadListener listener) {
		return new Runnable() {
			public void run() {
				// The flag is read when the callback runs on the handler thread, so a result that
				// arrives while locked is dropped, not delayed.
				if (mAllowLoad) {
					if (drawable != null && listener != null) {
						listener.onImageLoad(index, drawable);
					}
				}
			}
		};
	}

	private Runnable errorRunnable(final Integer index, final OnImageLoadListener listener) {
		return new Runnable() {
			public void run() {
				if(listener!=null){
					listener.onError(index);
				}
			}
		};
	}
	
    
    public class ImageThread extends Thread
    {
    	OnImageLoadListener mListener;
    	String mImageUrl;
    	Integer mIndex;
		public ImageThread(Integer index,String imageUrl,OnImageLoadListener listener){
			this.mListener = listener;
			this.mImageUrl = imageUrl;
			this.mIndex = index;
		}
		
		@Override
		public void run() {
			// This is an if, not a loop: after any wake-up or interrupt the thread goes straight
			// on to the checks below.
			if (!mAllowLoad) 
			{
                synchronized (lock) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
			//第一次load,第一屏幕
            if (mAllowLoad && firstLoad) {
                // While the first-screen flag is set, the request loads regardless of the index
                // limits.
                loadImage(mImageUrl,mIndex, mListener);
            } 
            
            //滚过的item 屏幕范围,在范围内才进行加载
            if (mAllowLoad && mIndex <= (mStopLoadLimit)
                    && mIndex >= (mStartLoadLimit)) {
                // With limits (5, 10), index 7 loads here, while index 12 is skipped and never
                // reported to the listener.
                loadImage(mImageUrl,mIndex, mListener);
            }
		}
    }

	public static Drawable loadImageFromUrl(String url) throws IOException {
		// 图片转换大小
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Samples every fourth pixel in each direction, so a 2000x1500 file decodes to 500x375,
		// about a sixteenth of the memory.
		options.inSampleSize = 4;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		if (bitmap == null) {
			// decodeFile returns null for a missing or undecodable file; throwing here routes that
			// case to the error callback.
			throw new IOException("cannot decode " + url);
		}

		Drawable d = new BitmapDrawable(bitmap);
		return d;
	}
	
	private Drawable decodeFile(String url, Context context) {
		try {
			File f = new File(url);
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 400;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Doubles the scale while both halved sides stay at least 400. A 1600x1200 file
				// stops at scale 2 because 1200/2/2 is 300, giving 800x600.
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}
			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(f),
					null, o2);

			// The ImageView only wraps the bitmap so its drawable can be returned. A missing file
			// ends in the catch and returns null.
			ImageView imgV = new ImageView(context);
			imgV.setImageBitmap(bitmap);
			return imgV.getDrawable();
		} catch (FileNotFoundException e) {}
		return null;
	}
	
	
	private ArrayList<ImageThread> imageThreads =new ArrayList<SyncImageLoader.ImageThread>();
	private List<Runnable> runnables = Collections.synchronizedList(new ArrayList<Runnable>());
}
