/*
 * Single-method callback that hands a MyCamera object to its implementer.
 */
package com.pelrora.interfaces;

import com.pelrora.bean.MyCamera;

public interface CameraBindDataSendListener {
    public void onCameraBindDataSend(MyCamera data);
}
