/*
 * Single-method callback that receives a MyCamera object through onConnected.
 */
package com.pelrora.interfaces;

import com.pelrora.bean.MyCamera;

public interface CameraControlCallbackListener {
    public void onConnected(MyCamera data);
}
