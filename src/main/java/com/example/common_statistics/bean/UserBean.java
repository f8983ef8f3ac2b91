/*
 * Carries the sender's identity as four strings fixed at construction, with getters and a toString
 * that prints all of them, the device id included.
 */
package com.example.common_statistics.bean;

/**
 * Who sends the statistics: user, app (fromApp, its version code) and device.
 */
public class UserBean {

    private final String userId;
    private final String appversionCode;
    private final String fromApp;
    private final String IMEI;

    /**
     * No argument is checked, so any field may be null and then prints as "null" in toString.
     */
    public UserBean(String userId, String appversionCode, String fromApp, String IMEI) {
        this.userId = userId;
        this.appversionCode = appversionCode;
        this.fromApp = fromApp;
        this.IMEI = IMEI;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppversionCode() {
        return appversionCode;
    }

    public String getFromApp() {
        return fromApp;
    }

    public String getIMEI() {
        return IMEI;
    }

    @Override
    public String toString() {
        return "UserBean{userId=" + userId + ", appversionCode=" + appversionCode + ", fromApp=" + fromApp
                + ", IMEI=" + IMEI + "}";
    }
}
