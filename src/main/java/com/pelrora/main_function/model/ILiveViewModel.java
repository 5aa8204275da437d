/*
 * Live-view contract: bind a camera and channel with init, then start and stop video, listening
 * and speaking.
 */
package com.pelrora.main_function.model;

import com.pelrora.bean.MyCamera;

public interface ILiveViewModel {
    public void init (MyCamera camera, int selectedChannel);
    public void startShow();
    public void stopShow();
    public void startListener();
    public void stopListener();
    public void startSpeaking();
    public void stopSpeaking();
}
