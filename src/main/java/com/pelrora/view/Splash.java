/*
 * A SurfaceView that paints a full-screen splash image with a small version string in its
 * lower-left corner. All drawing happens in surfaceChanged, which decodes the image, stretches it
 * to the new surface size and posts one frame. The bitmap is kept in a field until
 * surfaceDestroyed recycles it. setVersion only stores the text, so it has to be called before the
 * surface is sized for the version to show.
 */
package com.pelrora.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvilix.camera.R;
import com.pelrora.utils.UIUtils;

import java.io.IOException;
import java.io.InputStream;

public class Splash extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mSurfaceHolder = null;

	private int mScreenWidth = 1;
	private int mScreenHeight = 1;

	private String mVersion = "";

	private Bitmap bmp = null;
	private Context mContext;
	
	public Splash(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// hold on SurfaceHolder for manipulation
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		this.mScreenWidth = width;
		this.mScreenHeight = height;
		
		TextPaint textPaint = new TextPaint();
		textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		textPaint.setTextSize(UIUtils.sp2px(mContext, 10));
		textPaint.setAntiAlias(true);
		// Alpha 200 of 255 makes the version text slightly translucent white.
		textPaint.setARGB(200, 255, 255, 255);

		// get texture from resources
		bmp = getTextureFromBitmapResource(mContext, R.drawable.splash);

		// The destination rectangle covers the whole surface, so the bitmap is scaled to fill it
		// regardless of aspect ratio.
		Rect rect = new Rect(0, 0, mScreenWidth, mScreenHeight);

		Canvas canvas = mSurfaceHolder.lockCanvas(null);
		// lockCanvas can return null when the surface is not ready, and in that case nothing is
		// drawn for this size change.
		if (canvas != null) {
			canvas.drawBitmap(bmp, null, rect, new Paint());
			// The text baseline sits 20px from the left edge and 30px above the bottom edge.
			canvas.drawText(mVersion, 20, mScreenHeight - 30, textPaint);
			mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	public static Bitmap getTextureFromBitmapResource(Context context,
													  int resource_id) {
		InputStream in = context.getResources().openRawResource(resource_id);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so a 1080x1920 image decodes to 540x960, a
			// quarter of the pixel memory.
			options.inSampleSize = 2;
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			// The stream is closed even when decoding throws, and any failure while closing it is
			// ignored.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public void setVersion(String version) {
		mVersion = version;
	}
}
