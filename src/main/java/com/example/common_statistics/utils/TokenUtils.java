/*
 * Queues a record of an access token together with its url, type, user id and the local time of
 * the call, under the ACCESS_TOKEN_DATA module with combining disabled.
 */
package com.example.common_statistics.utils;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;
import com.example.common_statistics.business.bean.TokenModuleBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Discription: accessToken 保存统计
 */

public class TokenUtils {
    public static void saveAction(String type, String userId, String url, String accessToken) {
        TokenModuleBean tokenModuleBean = new TokenModuleBean("ACCESS_TOKEN_DATA", accessToken, url, type, userId, getStringTime(System.currentTimeMillis()));
        AbleStatisticsBean statisticsBean =
                AbleStatisticsBean.create(tokenModuleBean);
        AbleRequestBean bean = new AbleRequestBean(statisticsBean);
        AbleStatManager.getInstance().addCombineList("aided", bean,"ACCESS_TOKEN_DATA",false);
    }

    /**
     * 获取时间
     **/
    public static String getStringTime(long time) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads; it
        // uses the device's default time zone and a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(time));
    }
}
