/*
 * Gathers device details from Android system services and Build constants: GPS provider state, OS
 * release, model and brand, the telephony device id with a fixed fallback, and a UUID built from
 * hashes of the device id, SIM serial and Android ID. Every method is static and shares no state.
 */
package com.cyvano.cet.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {

    public static boolean isGpsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 当前手机生产厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getIMEI(Context context) {
        // The fixed fallback is returned when no TelephonyManager is available or getDeviceId
        // throws; a null returned by getDeviceId itself is passed through.
        String id = "ffffffffffffffffffffffff";
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyMgr != null){
            try {
                id = TelephonyMgr.getDeviceId();
            }catch (Exception e){
                id = "ffffffffffffffffffffffff";
            }
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Prefixing with the empty string turns a null result into the text null, so the hashCode
        // calls below cannot fail on it.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }
}
