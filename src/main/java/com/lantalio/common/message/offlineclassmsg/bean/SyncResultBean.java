/*
 * Maps the sync endpoint's reply, adding a nested rt status and message to DefaultJson.
 */
package com.lantalio.common.message.offlineclassmsg.bean;

import com.lantalio.net.DefaultJson;

/**
 * 离线信息同步接口返回结果实体类
 */
public class SyncResultBean extends DefaultJson {
    public RtBean rt;

    public static class RtBean {
        public int resultStatus;
        public String resultMessage;
    }

}
