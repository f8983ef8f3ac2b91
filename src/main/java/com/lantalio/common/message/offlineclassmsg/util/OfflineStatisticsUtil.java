/*
 * Queues sync-failure and operation records for upload through AbleStatManager, under the "aided"
 * combine list with the "OfflineMsg" tag. Each push builds a TreeMap of parameters tagged with the
 * module name, the current user ID and the app version. It wraps them in AbleStatisticsBean and
 * AbleRequestBean, then hands them over with the shared logPending flag. Failure records also
 * carry the request path and an error text stripped by errorToString. Any exception while building
 * or queuing is caught and that record is dropped.
 */
package com.lantalio.common.message.offlineclassmsg.util;

import android.text.TextUtils;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;

import java.util.TreeMap;

/**
 * 离线消息的统计数据的工具类
 */
public class OfflineStatisticsUtil {
    /**
     * 离线统计，离线消息接口调用异常，通知服务器
     */
    //默认是否能把操作日志推送至服务器
    public static boolean logPending;

    /**
     * Double-checked locking: the first null check skips the lock once the instance exists, and
     * the second, inside the lock, stops two threads from both creating one. The volatile field
     * below makes the finished instance visible to other threads.
     */
    public static OfflineStatisticsUtil getInstance() {
        if (statisticsDataUtil == null) {
            synchronized (OfflineStatisticsUtil.class) {
                if(statisticsDataUtil == null){
                    statisticsDataUtil = new OfflineStatisticsUtil();
                }
            }
        }
        return statisticsDataUtil;
    }

    private static volatile OfflineStatisticsUtil statisticsDataUtil;


    /***
     * 调用同步接口错误 上传到服务器的数据
     */
    public void pushMessage(TreeMap<String, String> map, String path, String msg) {
        // Same as the four-argument form with an empty action.
        pushMessage(map, path, msg,"");
    }

    /***
     * 调用同步接口错误 上传到服务器的数据
     */
    public void pushMessage(TreeMap<String, String> map, String path, String msg,String action) {
        try {
            TreeMap params = new TreeMap<>();
            if (map != null) {
                // Clones the caller's map so the keys added below don't change it; a null map
                // starts from an empty one.
                params = (TreeMap) map.clone();
            }
            params.put("module", "appteacher-offlinesync");
            // Prefixing with "" turns a null path into the text "null" instead of a null value.
            params.put("urlString", "" + path);
            // Throws if AbleStatManager has no user bean; the catch below then drops the record.
            params.put("userId", AbleStatManager.getInstance().getUserBean().getUserId());
            params.put("versionCode", AbleStatManager.getInstance().getUserBean().getAppversionCode());
            params.put("action", action);
            params.put("errordata", "" + errorToString(msg));
            AbleStatisticsBean statisticsDataBean = AbleStatisticsBean.create(params);
            AbleRequestBean statisticsRequestBean = new AbleRequestBean(statisticsDataBean);
            // logPending is read at call time, so changing it affects only records queued
            // afterwards.
            AbleStatManager.getInstance().addCombineList("aided", statisticsRequestBean, "OfflineMsg", logPending);
        } catch (Exception e) {
        }
    }

    /**
     * 上传操作数据给服务器
     *
     * @param action：操作码
     * @param extra：离线消息接口中的extra字段
     */
    public void pushActionMessage(String action, String extra) {
        try {
            TreeMap params = new TreeMap<>();
            params.put("module", "appteacher-offlinesync");
            params.put("userId", AbleStatManager.getInstance().getUserBean().getUserId());
            params.put("versionCode", AbleStatManager.getInstance().getUserBean().getAppversionCode());
            params.put("action", action);
            params.put("extra", extra);
            AbleStatisticsBean statisticsDataBean = AbleStatisticsBean.create(params);
            AbleRequestBean statisticsRequestBean = new AbleRequestBean(statisticsDataBean);
            AbleStatManager.getInstance().addCombineList("aided", statisticsRequestBean, "OfflineMsg", logPending);
        } catch (Exception e) {
        }
    }

    /**
     * 上传操作数据给服务器
     *
     * @param action：操作码
     * @param extra：离线消息接口中的extra字段
     */
    public void pushAideActionMessage(String action, String extra) {
        // Builds the same parameters as pushActionMessage and queues them the same way.
        try {
            TreeMap params = new TreeMap<>();
            params.put("module", "appteacher-offlinesync");
            params.put("userId", AbleStatManager.getInstance().getUserBean().getUserId());
            params.put("versionCode", AbleStatManager.getInstance().getUserBean().getAppversionCode());
            params.put("action", action);
            params.put("extra", extra);
            AbleStatisticsBean statisticsDataBean = AbleStatisticsBean.create(params);
            AbleRequestBean statisticsRequestBean = new AbleRequestBean(statisticsDataBean);
            AbleStatManager.getInstance().addCombineList("aided", statisticsRequestBean, "OfflineMsg", logPending);
        } catch (Exception e) {
        }
    }

    private String errorToString(String errorString) {
        if (TextUtils.isEmpty(errorString)) {
            return "";
        }
        // Removes spaces, braces, square brackets, newlines, backslashes and both quote kinds.
        // Example: {"code": [1]} becomes code:1. Each pattern is a regex, so "\\n" matches a
        // newline and "\\\\" a single backslash.
        String dataString = errorString.replaceAll(" ", "").replaceAll("[}]", "").replaceAll("[{]", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("\\n", "").replaceAll("\\\\", "").replaceAll("\"", "").replaceAll("'", "");

        // Input made only of stripped characters ends up empty and returns "".
        if (TextUtils.isEmpty(dataString)) {
            return "";
        }
        return dataString;
    }
}
