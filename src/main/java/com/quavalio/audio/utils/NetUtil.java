/*
 * Reads the active network from ConnectivityManager and reduces it to a single number code.
 */
package com.quavalio.audio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network type: -1 none, 0 mobile (or other), 1 Wi-Fi. */
public class NetUtil {
    public static int getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected non-Wi-Fi type, such as Ethernet, falls under 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }
}
