package com.lantalio.common.util.utils;

/**
 * 手机信息: IMEI is the device id DeviceUtils keeps, read once when this class loads ("" if the
 * application context is not set yet).
 */
public class PhoneUtil {

    public static String IMEI = readImei();

    private static String readImei() {
        try {
            return DeviceUtils.getIMEI();
        } catch (Exception e) {
            return "";
        }
    }
}
