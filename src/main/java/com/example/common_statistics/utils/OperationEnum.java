/*
 * Holds the enum constants used as statistics values across these utilities, plus two helpers that
 * turn integer role codes into roles. Where callers send name(), the constant's spelling is the
 * value that reaches the statistics module, so renaming a constant changes what is reported.
 */
package com.example.common_statistics.utils;

public class OperationEnum {
    //教龄作答、回复事件
    public enum QuestionsType{
        QUESTION, //提交问题或者被回复
        AWNSER,  //点击我来回答  或者 被回复了
        ONLOOKERS,  //点击围观
        CANCEL_ONLOOKERS,  //取消围观
        COMMENT,   //提交评价
        LIKED,   //主动点赞
        CANCEL_LIKED,   //取消点赞
        SEE_QUESTION,   //点击问题进入详情
        SEE_AWNSER,   //点击答案进入详情
        DELETE_QUESTION,   //删除问题
        DELETE_AWNSER,   //删除答案
        DELETE_COMMENT,   //删除评论
        REPORT_COMMENT,  //举报评论
        REPORT_QUESTION,   //举报问题
        REPORT_AWNSER;   //举报答案
    }
    //聊天消息的动作类型
    public enum ChatType{
        WORDS,  //文字、思维导图、知识树
        VOTE,   //点击投票
        IMAGE,   // 点击图片、分页浏览、K12查看课件
        FILE,  //文件
        EMOTICON,   //表情
        SIGNIN,   //签到开始
        RESPONDER,   //选择任务开始
        QUESTION,   //提问开始
        RANDOM_CALL,   //随机点名开始
        AUDIO,   //录制音频并点击确认发送
        RESPOND_VOTE,   //响应投票
        RESPOND_SIGNIN,   //响应签到
        RESPOND_RESPONDER,   //响应回答
        RESPOND_QUESTION;   //响应提问
    }

    // 教龄刷课的学习来源方式
    public enum StudySource {
        SEE,
        DOWNLOAD,
        UPLOAD,
        DELETE,
        MOVE;
    }
    //三个学习来源方式的来源
    public enum StudySourceType {
        IMG,
        VIDEO,
        FILES,
        LINK,
        COURESE_RESOURSE,
        OTHERS;
    }

    /**
     * The role switches in QuestionsOrAnswersUtils and StudySourceUtils do not use the helpers
     * below; they map every code other than 1 and 2 to STUDENT.
     */
    public enum RoleType{
        TEACHER,
        STUDENT,
        ASSISTANT,
        ADMIN,
        UNKNOW;
    }

    // 问答组件
    public enum AUXILIARY{
        AUXILIARY_HOMEWORK,
        AUXILIARY_EXAMS;
    }

    //教龄存储处理模块分类
    public enum ModelueType{
        /**
         * These names are passed as the module key to AbleStatManager.addCombineList;
         * MCAI_STUDY_WATCH_COUNT is shared by study-source and group-file events.
         */
        MCAI_DATA_QA,  // 教龄模块（问答module）
        AUXILIARY_TEACHING,  // 辅助教学
        MCAI_DATA_FILE,  // 教龄模块（三源module）
        MCAI_STUDY_WATCH_COUNT,  // 教龄刷课数据、分组讨论刷课数据
        MCAI_VIDEO_ACTION,  // 视频操作数据
        AUXILIARY_HOMEWORK,  // 作业
        AUXILIARY_EXAMS;  //考试
    }
    /**
     * Maps 1 to teacher, 2 to assistant, 3 to student and 4 to admin; any other code returns null,
     * never UNKNOW, so callers must handle null.
     */
    public static RoleType roleEnum(int type) {
        if (type == 1) {
            return RoleType.TEACHER;
        }
        if (type == 2) {
            return RoleType.ASSISTANT;
        }
        if (type == 3) {
            return RoleType.STUDENT;
        }
        if (type == 4) {
            return RoleType.ADMIN;
        }
        return null;
    }
    /**
     * Same mapping as roleEnum but returns the name, for example 3 gives "STUDENT"; unmatched
     * codes give null.
     */
    public static String roleString(int type) {
        if (type == 1) {
            return RoleType.TEACHER.name();
        }
        if (type == 2) {
            return RoleType.ASSISTANT.name();
        }
        if (type == 3) {
            return RoleType.STUDENT.name();
        }
        if (type == 4) {
            return RoleType.ADMIN.name();
        }
        return null;
    }
    //视频操作
    public enum VideoOperationType {
        START,  //开始
        PAUSE,  //暂停
        CONTINUE, //继续
        ALLSCREEN, //全屏
        BACKSCREEN,  //退出全屏
        BACKPLAYER,  //退出播放器
        FRONTPLAYER,  //前台播放
        SPEED,    //倍速
        DEFINITION,  //清晰度
        DESTORY;
    }

    // web日志加密类型
    public enum WebType {
        WEB_LOG,
        WEB_LOG_ENCODE;
    }
    public enum OldType {
        MESSAGE_COUNT;
    }
    //分组讨论文件操作方式
    public enum GroupFileType {
        /**
         * GroupFileUtils sends these names as the operation type of group file events.
         */
        SEE,
        DOWNLOAD,
        UPLOAD,
        CPOY,
        DELETE;
    }
}
