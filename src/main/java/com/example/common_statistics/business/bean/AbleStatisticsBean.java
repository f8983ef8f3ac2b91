/*
 * Generic upload payload holding app type, platform and version plus a list of data items. Both
 * create factories set the platform to "ANDROID" and copy app type and version from the
 * AbleStatManager user bean when one is set. The user bean should therefore be set before payloads
 * are created.
 */
package com.example.common_statistics.business.bean;

import com.example.common_statistics.business.AbleStatManager;

import java.util.ArrayList;
import java.util.List;

public  class AbleStatisticsBean<T> {
    private String appType;
    private String appPlatform;
    private String appVersion;
    private List<T> data;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppPlatform() {
        return appPlatform;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * Replaces any existing list with a new one-element list holding data.
     */
    public void setData(T data){
        List<T> dataList = new ArrayList<>();
        dataList.add(data);
        this.data = dataList;
    }

    /**
     * A List argument picks the create(List) overload instead, because that one is more specific;
     * this overload wraps a single item.
     */
    public static <T> AbleStatisticsBean <T> create(T data){
        AbleStatisticsBean<T> statisticsBean = new AbleStatisticsBean<>();
        statisticsBean.setAppPlatform("ANDROID");
        if (AbleStatManager.getInstance().getUserBean() != null) {
            statisticsBean.setAppType(AbleStatManager.getInstance().getUserBean().getFromApp());
            statisticsBean.setAppVersion(AbleStatManager.getInstance().getUserBean().getAppversionCode());
        }
        // A null item leaves data null rather than making a list that holds null.
        if(data != null){
            statisticsBean.setData(data);
        }
        return statisticsBean;
    }

    public static <T> AbleStatisticsBean <T> create(List<T> data){
        AbleStatisticsBean<T> statisticsBean = new AbleStatisticsBean<>();
        statisticsBean.setAppPlatform("ANDROID");
        if (AbleStatManager.getInstance().getUserBean() != null) {
            statisticsBean.setAppType(AbleStatManager.getInstance().getUserBean().getFromApp());
            statisticsBean.setAppVersion(AbleStatManager.getInstance().getUserBean().getAppversionCode());
        }
        // The given list itself is stored, so later changes to it show up in the payload.
        if(data != null){
            statisticsBean.setData(data);
        }
        return statisticsBean;
    }
}
