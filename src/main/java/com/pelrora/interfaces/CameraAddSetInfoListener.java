/*
 * Callback that receives a camera ID, alias and password for adding a camera.
 */
package com.pelrora.interfaces;

public interface CameraAddSetInfoListener {

    public void onCameraAddSetInfo(String cameraID,String cameraAlias, String password);

}
