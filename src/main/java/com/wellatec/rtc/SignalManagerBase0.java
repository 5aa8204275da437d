/*
 * Receives ProxySDK login and connection events and retries login after failures. A failed login
 * or a shutdown asks onSignalServerErr whether to retry, and a true answer schedules onRelogin
 * three seconds later on the main looper.
 */
package com.wellatec.rtc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wellatec.proxysdk.ProxySDK;

import java.util.Map;

public abstract class SignalManagerBase0 implements ProxySDK.ProxySDKEvent {

    /**
     * proxysdk login
     */

    private Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * A single shared Runnable, so tryLoginDelay can cancel a pending retry by identity.
     */
    private Runnable _reLoginRunable = () -> {
        SignalManagerBase0.this.onRelogin();
    };

    protected abstract void onRelogin();

    //ProxySDK.ProxySDKEvent
    @Override
    public void onLoginResult(int code, String msg) {

        if (code == 0) {
            Log.e("RTC", "登录成功");
        } else {
            Log.e("RTC", "登录失败:" + code + " " + msg);
            boolean b = onSignalServerErr(true, code, msg);
            if (b) {
                tryLoginDelay();
            }
        }
    }

    @Override
    public void onShutdown(int code, String msg) {
        Log.e("RTC", "已掉线:" + code + " " + msg);
        boolean b = onSignalServerErr(false, code, msg);
        if (b) {
            tryLoginDelay();
        }
    }

    protected abstract boolean onSignalServerErr(boolean isLoginErr, int code, String msg);

    @Override
    public void onSendSpeed(String server, long speed, boolean isUp) {

    }

    @Override
    public void onBinded(String server) {
        Log.e("RTC", "已被" + server + "绑定");
    }

    /**
     * Removing the pending callback first collapses repeated errors within three seconds into one
     * retry, timed from the latest error.
     */
    private void tryLoginDelay() {
        _handler.removeCallbacks(_reLoginRunable);
        _handler.postDelayed(_reLoginRunable, 3 * 1000);
    }

    public void loginSignalServer(String uservoidphone, int usedid, String token, Map<String, String> serverList, boolean usertest) {
        // Login starts only when ProxySDK.GetStatus() returns 0; otherwise the call does nothing.
        // The delegate is registered just before Login, so results come back to this object.
        if (ProxySDK.GetStatus() == 0) {
            ProxySDK.SetDelegate(SignalManagerBase0.this);
            ProxySDK.Login(uservoidphone, usedid, token, serverList, usertest);
        }
    }
}
