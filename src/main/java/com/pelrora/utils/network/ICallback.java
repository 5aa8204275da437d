/*
 * Callback contract: one method takes string data on success, the other an int code and a
 * throwable on failure.
 */
package com.pelrora.utils.network;

public interface ICallback {
    void onSuccess(String data);
    void onFailure(int code,Throwable e);
}
