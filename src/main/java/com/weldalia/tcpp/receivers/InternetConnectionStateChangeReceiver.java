/*
 * On each broadcast it recomputes connectivity through Utils and passes the result to every
 * listener in a static set. Listeners join and leave through the static subscribe and unsubscribe
 * methods. A listener that never unsubscribes stays referenced by the set.
 */
package com.weldalia.tcpp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldalia.tcpp.helpers.MyLogger;
import com.weldalia.tcpp.helpers.Utils;
import com.weldalia.tcpp.interfaces.IHasInternetConnection;

import java.util.HashSet;

public final class InternetConnectionStateChangeReceiver extends BroadcastReceiver {

    private static HashSet<IHasInternetConnection> inform = new HashSet<IHasInternetConnection>();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Boolean isConnected = Utils.checkInternetConnection(context);
        MyLogger.logInfo(isConnected ? "Internet connection available" : "NO internet connection available");
        // HashSet iteration order is not fixed. A listener must not subscribe or unsubscribe from
        // inside hasConnection, because changing the set during this loop throws
        // ConcurrentModificationException.
        for (final IHasInternetConnection item : inform) {
            item.hasConnection(isConnected);
        }
    }

    public static void subscribe(final IHasInternetConnection hasInternetConnection) {
        // Adding an instance that is already subscribed has no effect, so each listener is called
        // once per broadcast.
        inform.add(hasInternetConnection);
        MyLogger.logInfo("element subscribed");
    }

    public static void unsubscribe(final IHasInternetConnection hasInternetConnection) {
        inform.remove(hasInternetConnection);
        MyLogger.logInfo("element unsubscribed");
    }
}
