/*
 * Single-method callback that takes one string through onCameraStartBind.
 */
package com.pelrora.interfaces;

public interface CameraStartBingListener {
    public void onCameraStartBind(String str);
}
