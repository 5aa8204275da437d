/*
 * Callback that receives whether an internet connection is currently available.
 */
package com.weldalia.tcpp.interfaces;

public interface IHasInternetConnection {

    void hasConnection(boolean isConnected);

}
