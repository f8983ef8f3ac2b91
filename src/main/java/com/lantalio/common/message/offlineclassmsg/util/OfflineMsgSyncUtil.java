/*
 * Holds a context, a flag marking that the web-side sync endpoint is used, and a shared relative
 * path for sync pushes; the private constructor blocks outside instantiation.
 */
package com.lantalio.common.message.offlineclassmsg.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 离线消息的同步接口 工具
 */
public class OfflineMsgSyncUtil {
    private Context mContext;
    //标识使用的离线消息同步接口，是web端的
    private boolean isWebConnect;
    private static OfflineMsgSyncUtil instance;
    private static Toast toast;
    public static String MSG_SYNC_PATH = "commonChat/meetingCourse/screenClassImPushSynchro";

    private OfflineMsgSyncUtil() {
    }

    public void setWebConnect(boolean isWebConnect) {
        this.isWebConnect = isWebConnect;
    }

    public void setContext(Context context){
        mContext = context;
    }



}
