/*
 * Listens for network change broadcasts and compares the network named in the intent with the
 * active network reported by ConnectivityManager. It logs when the two suggest a switch to mobile
 * data or to Wi-Fi.
 */
package com.pelrora.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelrora.interfaces.CameraStopVideoListener;

public class NetChangeReceiver extends BroadcastReceiver {
    /**
     * 定义一个观察者
     */
    private CameraStopVideoListener mCameraStopVideoListener;
    //注册消息管理器
    private ConnectivityManager mConnectivityManager = null;
    //活动的网络信息
    private NetworkInfo netInfo = null;
    private int         count   = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
    	
        //获取连接的状态
        NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        //判断网络是否连接
        mNetworkInfo.getState();
        //注册消息管理器
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获得当前连接的网络信息
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        //传入的活动的网络的类型 例如 WIFI、GPRS
        int mtype = mNetworkInfo.getType();
        //得到网络的联网状态字符串
        String typeName = mNetworkInfo.getTypeName();
        // With no active network there is nothing to compare, so the broadcast is ignored.
        if(netInfo == null){
        	return;
        }
        int t = netInfo.getType();
        String name = netInfo.getTypeName();
        if (netInfo.isAvailable()) {
            // Matching type and name mean the broadcast describes the active network itself; type
            // 0 named mobile is logged as a move from Wi-Fi to mobile.
            if (mtype == t && typeName.equals(name)) {
                if (mtype == 0 && typeName.equals("mobile")) {
                    Log.i("NetChangeReceiver", "============wifi 切 移动====================");
                }
            } else if (mtype != t && !typeName.equals(name)) {
                // Reached only when both type and name differ; an active network of type 1 named
                // WIFI is logged as a move from mobile to Wi-Fi.
                if (t == 1 && name.equals("WIFI")) {
                    Log.i("NetChangeReceiver", "============ 移动 切 wifi==================");
                }
            }
        }
    }

    /**
     * Stores one listener and replaces any earlier one.
     */
    public void registerCameraStopVideoListener(CameraStopVideoListener mCameraStopVideoListener) {
        this.mCameraStopVideoListener = mCameraStopVideoListener;
    }


}
