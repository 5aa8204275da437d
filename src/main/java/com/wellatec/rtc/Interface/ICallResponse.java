/*
 * Callback given to the app so it can accept an incoming call.
 */
package com.wellatec.rtc.Interface;

public interface ICallResponse {
    /**
     * 接受来电呼叫
     */
    void accept(boolean localVideoUp);
}
