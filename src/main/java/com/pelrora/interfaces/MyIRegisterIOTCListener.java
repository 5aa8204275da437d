/*
 * Adapts IRegisterIOTCListener so that each of its five callbacks passes its arguments unchanged,
 * and in the same order, to a matching abstract method whose name starts with "my". Concrete
 * subclasses implement those methods instead of the library's. Because the class is abstract and
 * declares all five targets, a subclass must implement every one of them, even for events it
 * ignores.
 */
package com.pelrora.interfaces;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public abstract class MyIRegisterIOTCListener implements IRegisterIOTCListener {

	@Override
	public void receiveFrameData(Camera camera, int avChIndex, Bitmap bmp) {
		myreceiveFrameData( camera,  avChIndex,  bmp);
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChIndex, long bitRate, int FPS,int onlineNm,int frameCount,int incompleteFrameCount) {
		myreceiveFrameInfo(camera,  avChIndex,  bitRate,  FPS, onlineNm, frameCount, incompleteFrameCount);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		myreceiveSessionInfo(camera,  resultCode);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int infoIndex) {
		myreceiveChannelInfo( camera,  avChannel,  infoIndex);		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
		myreceiveIOCtrlData( camera,  avChannel,  type,  data);		
	}
	public abstract void myreceiveFrameData(Camera camera, int avChIndex, Bitmap bmp);
	public abstract void myreceiveSessionInfo(final Camera camera, int resultCode);
	/**
	 * The library's FPS argument arrives here as frameRate; only the name differs.
	 */
	public abstract void myreceiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,int onlineNm, int frameCount, int incompleteFrameCount);
	/**
	 * resultCode holds the infoIndex passed to receiveChannelInfo, under a different name.
	 */
	public abstract void myreceiveChannelInfo(final Camera camera, int avChannel, int resultCode);
	public abstract void myreceiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

	
}
