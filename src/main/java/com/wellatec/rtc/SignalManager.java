/*
 * Concrete signal manager that creates one SignalHandler per remote identity and passes server
 * errors, relogin requests and login results on to the RtcManagerInterface given at construction.
 */
package com.wellatec.rtc;

import com.wellatec.rtc.Interface.RtcManagerInterface;
import com.wellatec.rtc.Interface.SignalEventListener;

public class SignalManager extends SignalManagerBase1 {

    private RtcManagerInterface _manager;

    public SignalManager(RtcManagerInterface manager) {
        _manager = manager;
    }

    @Override
    protected SignalEventListener onNewSignalListener(String remoteIdentity) {
        return new SignalHandler(remoteIdentity, this, _manager);
    }

    @Override
    protected boolean onSignalServerErr(boolean isLoginErr, int code, String msg) {
        return _manager.onSignalServerErr(isLoginErr, code, msg);
    }

    @Override
    protected void onRelogin() {
        _manager.onRelogin();
    }

    @Override
    public void onLoginResult(int code, String msg) {
        // The base handling runs first, so a failed login may already have scheduled a retry
        // before the manager is told.
        super.onLoginResult(code, msg);
        _manager.onLoginSignalServer(code, msg);
    }
}
