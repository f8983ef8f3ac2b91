/*
 * Keeps video context in a lazily created singleton: the live id and class id are stored and read
 * back through plain accessors, and register keeps the Application passed to it.
 */
package com.example.common_statistics.utils;

import android.app.Application;

/**
 * Discription: 视频的操作工具
 * 包括：开始，暂停，继续，全屏，退出全屏，退出播放器，前后台播放，倍速播放，清晰度的选择
 */
public class VideoWatchUtils {
    private static volatile VideoWatchUtils videoWatchUtils;
    /**
     * Double-checked locking over a volatile field, as in the other utilities.
     */
    public static VideoWatchUtils getInstance() {
        if (videoWatchUtils == null) {
            synchronized (VideoWatchUtils.class) {
                if (videoWatchUtils == null) {
                    videoWatchUtils = new VideoWatchUtils();
                }
            }
        }
        return videoWatchUtils;
    }

    /**
     * Both start as empty strings; the setters store whatever they receive, null included, without
     * the normalization StudySourceUtils applies.
     */
    private String liveId = "";
    private String classId = "";
    private boolean isSpeed = false;
    private Application application;

    /**
     * 保存 Application
     * @param application
     */
    public void register( Application application) {
        this.application = application;
    }

    public void unRegister(Application application) {

    }

    /**
     * 视频操作事件（当前不上报）
     * @param type  视频操作类型
     * @param fileId    文件id
     * @param courseId  课程id
     * @param speedNum  速度
     */
    public void sendOperation(OperationEnum.VideoOperationType type, String fileId, String courseId, float speedNum){

    }


    public void setClassId(String classId) {
        this.classId = classId;
    }
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
    public String getLiveId() {
        return this.liveId;
    }
    public String getClassId() {
        return this.classId;
    }


}
