/*
 * Declares the presenter and view pair for a live call screen. ICallLivePresenter is tied to
 * CallLiveView through BasePresenter. It takes a Monitor and device uid in init and offers start
 * and stop calls for listening, showing, speaking and the door bell ring. CallLiveView receives
 * loading, voice, snapshot, video size, bitrate and frame time updates back from it.
 */
package com.pelrora.main_function.contract;

import android.graphics.Bitmap;
import android.view.View;

import com.tutk.IOTC.Monitor;
import com.pelrora.base.BasePresenter;
import com.pelrora.base.BaseView;

public interface CallLiveContract {

    abstract class ICallLivePresenter extends BasePresenter<CallLiveView> {

        /**
         * Receives the Monitor that video is shown on, the device uid, whether the screen was
         * opened from a capture, and a further string passed as given.
         */
        abstract public void init(Monitor monitor, final String uid, final boolean isFromCapture, String vedio_allowance);

        abstract public String getDeviceName();

        abstract public boolean isListening();

        abstract public boolean isSpeaking();

        abstract public boolean isStartShow();

        abstract public void startSnapshot();

        abstract public void startListener();

        abstract public void stopListener();

        abstract public void startShow();

        abstract public void stopShow();

        abstract public void startSpeaking();

        abstract public void stopSpeaking();

        abstract public void release();

        public abstract boolean isVideoLoadingSuccess();

        public abstract void reconnectDevice();

        public abstract void bell_hangup();

        public abstract void bell_answer();

        public abstract void startDoorBellRing();

        public abstract void stopDoorBellRing();
    }

    interface CallLiveView extends BaseView {

        int getHandleState();

        void hideSnapshotAlbum();

        void startLoading();

        void stopLoading();

        void showOpenVoice();

        void showCloseVoice();

        void showSnapshotFailed();

        /**
         * Gets the captured bitmap along with a dbId string and a picture count.
         */
        void showSnapshot(Bitmap bitmap, String dbId, int pic_num);

        void showCallPreLive();

        void showCallAfterLive();

        void showCallCapture();

        void videoLoadSuccess();

        void videoLoadFailed();

        void exit(boolean b);

        /**
         * Gets the decoded frame width and height in pixels.
         */
        void getVedioSize(int videoFrameWidth, int videoFrameHeight);

        void showBps(int kBitrate);

        void onMonitorClick(View v);

        void showFrameTime(String s);
    }
}
