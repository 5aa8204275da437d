/*
 * Callback carrying a camera, message type, message count and camera ID together.
 */
package com.pelrora.interfaces;

import com.pelrora.bean.MyCamera;

public interface MessageNotifyListener {

	public void messageNotify(MyCamera camera,int msgType,int msgCount,String cameraId);
}
