/*
 * Reads device facts through static methods: model, manufacturer and Android release come from
 * Build, while the IP address, operator and connection type query the system on each call and fall
 * back to "" or "NONE" when nothing is available.
 */
package com.example.common_statistics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the statistics records.
 */
public class AppUtils {

    public static String getPhoneModle() {
        return Build.MODEL;
    }

    public static String getAndroidSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getLocalIpAddress(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them; the
            // first IPv4 address that is not loopback wins, so an IPv6 address is never returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces, such as a null enumeration reaching
            // Collections.list, ends in the "" below.
            e.printStackTrace();
        }
        return "";
    }

    /** The maker of the phone. */
    public static String getPhoneCreate() {
        return Build.MANUFACTURER;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    /** WIFI, MOBILE or NONE */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
