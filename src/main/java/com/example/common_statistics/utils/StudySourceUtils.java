/*
 * Measures how long a file is viewed and queues study-source events. Course, class and role come
 * from setInitData or from the per-call arguments. A SEE event with no pending duration starts a
 * timer for its file and sends nothing; switching to a different file or calling onActivityStopped
 * turns the elapsed seconds into a report for the tracked file, and every other event is reported
 * at once. All state lives in one mutable singleton, so calls must follow the screen:
 * onActivityStarted restarts the timer, onActivityStopped flushes, and unRegister drops the
 * instance so the next getInstance starts fresh.
 */
package com.example.common_statistics.utils;

import android.app.Application;
import android.text.TextUtils;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;
import com.example.common_statistics.business.bean.StudySourceModuleBean;

/**
 * Discription:  学习源统计
 */

public class StudySourceUtils {
    private static volatile StudySourceUtils studySourceUtils;
    private String courseId = "";
    private String classId = "";
    /**
     * startPlayTime is the millisecond timestamp when the tracked file started; studytime is the
     * pending duration in seconds and is 0 whenever no report is in progress.
     */
    private long startPlayTime, studytime;
    /**
     * fileId is the file being timed; allfileId is the last file id received while no duration was
     * pending, and it is what getFileId returns.
     */
    private String fileId = "";
    private String allfileId = "";
    /**
     * Set to 1 only by onActivityStopped so the next SEE call flushes the current file instead of
     * restarting its timer; cleared after each report or rejection.
     */
    private int isUpdate = 0;
    private int userRole;
    public static StudySourceUtils getInstance() {
        if (studySourceUtils == null) {
            synchronized (StudySourceUtils.class) {
                if (studySourceUtils == null) {
                    studySourceUtils = new StudySourceUtils();
                }
            }
        }
        return studySourceUtils;
    }
    /**
     * 设置初始数据
     * @param courseId 课程id
     * @param classId 班级id
     * @param userRole 角色
     */
    public void setInitData(String  courseId, String classId,int userRole) {
        this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
        this.classId = TextUtils.isEmpty(classId) ? "" : classId;
        this.userRole = userRole;
    }

    /**
     * Source and type of the timed file; they are only assigned from SEE calls, so
     * onActivityStopped always reports a SEE event.
     */
    private OperationEnum.StudySource mysource;
    private OperationEnum.StudySourceType mysourceType;

    public void register(Application application) {

    }


    /**
     * 重置统计状态并释放单例
     * @param application
     */
    public void unRegister(Application application) {

        this.courseId = "";
        this.startPlayTime = 0;
        // Clears the static instance through this reference, so the next getInstance builds a new
        // object; a caller still holding this one keeps its remaining state.
        this.studySourceUtils = null;
        fileId = "";
        allfileId = "";
    }

    /**
     * 相关界面的前台时间记录
     */
    public void onActivityStarted(){
        startPlayTime = System.currentTimeMillis();
        isUpdate = 0;
    }

    /**
     * 相关界面  退到后台 时保存学习时长
     */
    public void onActivityStopped(){
        // Nothing is timed until a SEE call has set the source and type.
        if(mysource == null ||mysourceType == null){
            return;
        }
        isUpdate = 1;
        sendOperation(mysourceType, mysource,fileId);
    }

    /**
     * 创建学习源操作事件
     * @param studySourceType 学习源
     * @param source 学习源的方法(movie除外)
     * @param fileId 文件id等
     */
    public void sendOperation(OperationEnum.StudySourceType studySourceType, OperationEnum.StudySource source, String fileId) {
        // Uses the course, class and role from setInitData or from the last timed SEE call.
        sendOperation(studySourceType, source,courseId,classId, userRole, fileId);
    }

    /**
     * 创建学习源操作事件
     * @param studySourceType 学习源
     * @param source 学习源的方法(movie除外)
     * @param courseId 课程id
     * @param classId  班级id
     * @param userRole  角色
     * @param fileId 文件id等
     * @param studytime  学习时长
     */
    private void sendOperation( OperationEnum.StudySourceType studySourceType, OperationEnum.StudySource source,  String courseId, String classId,int userRole, String fileId, long studytime) {
        // Storing the duration first makes the nested call skip the SEE branch and go straight to
        // reporting.
        this.studytime = studytime;
        sendOperation( studySourceType,  source, courseId,classId,userRole, fileId);
    }

    /**
     * 创建学习源操作事件
     * @param studySourceType 学习源
     * @param srouce 学习源的方法(movie除外)
     * @param courseId 课程id
     * @param classId  班级id
     * @param userRole  角色
     * @param fileId 文件id等
     */
    public void sendOperation( OperationEnum.StudySourceType studySourceType, OperationEnum.StudySource srouce, String courseId,String classId,int userRole, String fileId) {

        // A rejected event also discards any pending duration and flush flag.
        if (TextUtils.isEmpty(courseId) || studySourceType == null || srouce == null) {
            studytime = 0;
            isUpdate = 0;
            return;
        }
        if (studytime == 0) {
            this.allfileId = fileId;
        }
        if ((srouce == OperationEnum.StudySource.SEE) && studytime == 0) {
            //studytime=0 有两种情况，一种是界面一进来就执行 一次的，two，就是在网页中一个文件看了以后再去看第二个，文件id发生了改变
            if ((TextUtils.isEmpty(this.fileId) || TextUtils.equals(this.fileId, fileId)) && isUpdate != 1) {//第一种，一个文件
                // 保存开始学习的时间
                startPlayTime = System.currentTimeMillis();
                this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
                this.classId = TextUtils.isEmpty(classId) ? "" : classId;
                this.userRole = userRole;
                this.mysource = srouce;
                this.mysourceType = studySourceType;
                this.fileId = TextUtils.isEmpty(fileId) ? "" : fileId;
                return;
            }
            //离开上个文件的时候 保存一下 时长
            long studytime = (System.currentTimeMillis() - startPlayTime) / 1000L;
            // Example: SEE on A starts the timer; SEE on B 42.7 s later computes 42 and reports A
            // with "42", then times B; a switch in under one second is reported as 1.
            this.studytime = (studytime == 0) ? 1 : studytime;
            // Without a file switch, the flush from onActivityStopped falls through to the report
            // below with the computed duration.
            if (!TextUtils.isEmpty(this.fileId) && !TextUtils.equals(this.fileId, fileId)) {//第二个文件
                sendOperation(this.mysourceType, this.mysource,this.courseId, this.classId, this.userRole, this.fileId, this.studytime);
                //进入新的文件的时候，保存一下数据 开始下一个文件的统计
                this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
                this.classId = TextUtils.isEmpty(classId) ? "" : classId;
                this.userRole = userRole;
                this.mysource = srouce;
                this.mysourceType = studySourceType;
                this.fileId = TextUtils.isEmpty(fileId) ? "" : fileId;
                startPlayTime = System.currentTimeMillis();
                return;
            }
        }
        // Role 1 becomes teacher, 2 assistant, and anything else student.
        OperationEnum.RoleType roleTypeEnum = OperationEnum.RoleType.STUDENT;
        switch (userRole){
            case 1:
                roleTypeEnum = OperationEnum.RoleType.TEACHER;
                break;
            case 2:
                roleTypeEnum = OperationEnum.RoleType.ASSISTANT;
                break;
        }
        // The duration is sent as its decimal text, since 0 + studytime + 0 is still a long before
        // the empty string is appended.
        StudySourceModuleBean sourceModuleBean =
                StudySourceModuleBean.create(TextUtils.isEmpty(classId)?"":classId, TextUtils.isEmpty(courseId)?"":courseId, studySourceType,
                        srouce, roleTypeEnum , TextUtils.isEmpty(fileId)?"":fileId ,
                        0 + studytime+0+"");
        AbleStatisticsBean statisticsBean =
                AbleStatisticsBean.create(sourceModuleBean);
        AbleRequestBean bean = new AbleRequestBean(statisticsBean);
        // Queued under the same MCAI_STUDY_WATCH_COUNT module as group file events, with combining
        // allowed.
        AbleStatManager.getInstance().addCombineList("aided", bean,OperationEnum.ModelueType.MCAI_STUDY_WATCH_COUNT.name(),true);
        //保存以后 再将studytime值更新为0，因为发了以后就要去记录最新的
        studytime = 0;
        isUpdate = 0;
    }
    public String getFileId() {
        return allfileId;
    }

}
