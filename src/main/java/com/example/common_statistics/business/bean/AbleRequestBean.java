/*
 * Request body that wraps one AbleStatisticsBean and exposes its data list through CombineList, so
 * the list can be read and replaced during combining.
 */
package com.example.common_statistics.business.bean;

import java.util.List;

/**
 * 统计上传的请求体
 */
public class AbleRequestBean implements CombineList {
    private AbleStatisticsBean json;

    public AbleStatisticsBean getJson() {
        return json;
    }

    public void setJson(AbleStatisticsBean json) {
        this.json = json;
    }

    public AbleRequestBean() {
    }

    public AbleRequestBean(AbleStatisticsBean json) {
        this.json = json;
    }

    @Override
    public List getDatas() {
        if(json!=null){
            return json.getData();
        }
        return null;
    }

    @Override
    public void setDatas(List list) {
        // A null list is ignored, and nothing is stored while json is unset, so json must be set
        // before setDatas.
        if(list==null){
            return;
        }
        if(json!=null){
            json.setData(list);
        }
    }
}
