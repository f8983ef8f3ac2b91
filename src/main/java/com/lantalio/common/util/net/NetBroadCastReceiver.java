/*
 * Turns network broadcasts into message codes sent to the Handler given at construction. It sends
 * -1 when both the Wi-Fi and the mobile network are reported and neither is connected, 1 when the
 * active network is Wi-Fi, and 0 when it is mobile. The disconnected check runs for any action
 * received, while 1 and 0 go out only for CONNECTIVITY_ACTION.
 */
package com.lantalio.common.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * 描    述：网络监听
 */

public class NetBroadCastReceiver extends BroadcastReceiver {

    private Handler handler;

    public NetBroadCastReceiver(Handler handler){
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service no code is sent.
        if (null == connectivityManager) {
            return;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo
                (ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo
                (ConnectivityManager.TYPE_MOBILE);
        boolean isNetConnected = true;
        // If either info is null, for example on a device with no mobile network, this check is
        // skipped and -1 is not sent.
        if (wifiNetworkInfo != null && !wifiNetworkInfo.isConnected() && mobileNetworkInfo != null && !mobileNetworkInfo.isConnected()) {
            handler.sendEmptyMessage(-1);
            isNetConnected = false;
        }

        //        网络状态监听
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // With no active network, neither 1 nor 0 is sent.
            if (info != null) {
                // Wi-Fi sends 1 even if -1 was sent earlier in the same call, while mobile sends 0
                // only when that check did not fire.
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        //wifi
                        handler.sendEmptyMessage(1);
                        break;
                    case ConnectivityManager.TYPE_MOBILE: //  手机网络
                        if (isNetConnected) {
                            handler.sendEmptyMessage(0);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
