/*
 * Forwards each live-view action to the bound MyCamera on the channel stored by init, and logs
 * each call that is made. Before init, or after init with a null camera, every action does
 * nothing. Start and stop calls both read the stored channel, so a re-init with another channel
 * points later stop calls at the new channel.
 */
package com.pelrora.main_function.model;

import android.util.Log;

import com.pelrora.bean.MyCamera;

public class LiveViewModel implements ILiveViewModel {
    private static final String TAG = LiveViewModel.class.getSimpleName();

    //===============================================================================
    // Member
    //===============================================================================
    private MyCamera mCamera = null;
    /**
     * Channel given to every camera call; 0 until init sets it.
     */
    private int mSelectedChannel = 0;

    //===============================================================================
    // Override
    //===============================================================================
    @Override
    public void init(MyCamera camera, int selectedChannel){
        // Replaces the camera without stopping anything on the previous one, so callers stop show,
        // listening and speaking before rebinding.
        this.mCamera = camera;
        this.mSelectedChannel = selectedChannel;
    }

    //===============================================================================
    // getter/setter
    //===============================================================================
    private MyCamera getCamera() {
        return mCamera;
    }

    //===============================================================================
    // ILiveViewModel
    //===============================================================================
    public void startShow() {
        // The null guard makes calls before init, or with a null camera, silent no-ops; the same
        // pattern repeats in each action below.
        if (mCamera != null) {
            mCamera.startShow(mSelectedChannel, true, true);
            Log.i(TAG, "startShow");
        }
    }

    public void stopShow() {
        if (mCamera != null) {
            mCamera.stopShow(mSelectedChannel);
            Log.i(TAG, "stopShow");
        }
    }
    public void startListener() {
        if (mCamera != null) {
            mCamera.startListening(mSelectedChannel);
            Log.i(TAG, "startListening");
        }
    }
    public void stopListener() {
        if (mCamera != null) {
            mCamera.stopListening(mSelectedChannel);
            Log.i(TAG, "stopListening");
        }
    }
    public void startSpeaking() {
        if (mCamera != null) {
            mCamera.startSpeaking(mSelectedChannel);
            Log.i(TAG, "startSpeaking");
        }
    }
    public void stopSpeaking() {
        if (mCamera != null) {
            mCamera.stopSpeaking(mSelectedChannel);
            Log.i(TAG, "stopSpeaking");
        }
    }


}
