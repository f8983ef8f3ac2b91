package com.lantalio.net.domainpath.PathContant;

/**
 * 全民学习教育平台客户端
 *
 */
public class AppStudentConstant {

    /**
     * 加入班级/取消订单
     * 参数:
     * teacherId 老师ID
     * orderId 订单ID
     */
    public static final String JOIN_CLASS = "/appstudent/student/addStudent/joinClass";

    /**
     * 获取学生完成的系统调查问卷状态（新）
     * 获取完成(lessonType)类型系统调查问卷状态（true：已完成;false:未完成）
     *
     */
    public static final String HAS_STUDENT_FINISHED_SYSTEM_SURVEYV2 = "/appstudent/student/tutorialV2/hasStudentFinishedSystemSurveyV2";

    /**
     * 获取保存当前视频学习记录时所需的token(章节升级版)
     * 参数:
     * lessonId 课程编号(lessonNo course_id teacherSentId)
     * chapterId 章节编号
     * chapterType 章节类型
     */
    public static final String GET_SAVE_STUDY_RECORD_TOKENV2 = "/appstudent/student/tutorialV2/getSaveStudyRecordTokenV2";

    /**
     * 保存当前视频学习记录(章节升级版)
     * 参数:
     * token 提供的学习凭证
     * studiedTime 已学习视频时间
     * sumTime 每次累计学习时间
     * arise 每次累计用户行为产生数
     * type 用户进度
     * study_progress 学习进度
     */
    public static final String SAVE_STUDY_RECORD_BY_TOKEN_ENCRY_UPGRAGE = "/appstudent/student/tutorialV2/saveStudyRecordByTokenEncryUpgrage";

    /**
     * 视频上传记录视频文件名
     */
    public static final String SAVE_LAST_VIDEO_NAME = "/appstudent/student/tutorialV2/saveLastVideoName";

    /**
     * 保存弹题答案用户的最终状态(构建至章节升级版)
     * 参数:
     * uniqueId 唯一识别码(该值由程序生成)
     * chapIdISnowFlake 章节主键编号
     * question 问题
     * answer 答案
     * result  结果（W错误  R正确）
     * type 问题所属类型对于课程是1(无用参数)
     * score 题目总分
     * obtainScore 实际得分
     * chapindex 章节编号与准备阶段前测题区别
     * userId 用户id
     * lessonId 课程id
     * chapId 章节编号
     * questionId 弹题编号（testRecordNumber试题编号）
     * testid 测试编号
     * lessonType 课程类型
     */
    public static final String SAVE_POPUP_QUESTION_ANSWERV3 = "/appstudent/student/tutorialV2/savePopupQuestionAnswerV3";

    /**
     * 获取(用户课程列表)(新版接口)
     * 参数:
     * version
     */
    public static final String GET_STUDY_COURSE_LISTV5 = "/appstudent/student/tutorialV2/getStudyingCourseListV5";

    /**
     * 分页获取所有课程（课程升级版）
     * 参数:
     * subjectType 课程科目
     * pageNumber 页码数
     * pageSize 页数
     * vison 接口安全校验版本号
     */
    public static final String QUERY_STUDIED_LESSONS_NEW_UPGRAGE = "/appstudent/appserver/studentV2/queryStudiedLessonsNewUpgrage";

    /**
     * 获取课程介绍升级版
     * 参数:
     * courseId 课程编号
     * courseType 课程类型（0预设课（试看）1购买课2直播课4试学购买课）
     * show 是否显示（0不显示 1显示）
     */
    public static final String GET_COURSE_INTRODUCTIONV2 = "/appstudent/courseStudy/courseV2/getCourseIntroductionV2";

    /**
     * 获取课程大纲升级版
     * 参数:
     * courseId 课程编号
     * courseType 课程类型
     * editionId 教材版本标识
     * teacherId 老师id
     */
    public static final String GET_COURSE_INFO_UPGRADE = "/appstudent/courseStudy/courseV2/getCourseInfoUpgrade";

    /**
     * 获取章节，视频，文档升级版，老版本课程列表
     * courseId 课程编号
     * courseType 课程类型
     * id （课程或知识点编号）
     * type （id为lessonNo或id为中间节点时对应该值也为lessonNo id或为最后节点时对应该值为course_id）
     */
    public static final String GET_CHAPTERSINFO_ONLY_UPGRADE = "/appstudent/courseStudy/courseV2/getChaptersInfoOnlyUpgrade";

    /**
     * 获取知识点介绍升级版
     * 参数:
     * id 章节id
     * type 章节类型
     * courseType 课程类型
     */
    public static final String CHAPTER_INTRODUCTIONV2 = "/appstudent/courseStudy/courseV2/chapterIntroductionV2";

    /**
     * 获取课时介绍升级版
     * 参数:
     * id 课时编号
     * type 课时类型
     */
    public static final String LESSON_INTRODUCTIONV2 = "/appstudent/courseStudy/courseV2/lessonIntroductionV2";

    /**
     * 获取行为分析图中各项得分
     * 参数：
     * userId
     *
     */
    public static final String BEHACIOR_ANALYSSIS_EACH_ITEM_SCORE = "/appstudent/student/tutorialscore/behaviorAnalysisEachItemScore";

    /**
     * 获取行为分析分数中跟进度相关的分数
     * 参数：
     * userId
     *
     */
    public static final String BEHACIOR_SCORE_TIME_PROCESS = "/appstudent/student/tutorialscore/behaviorScoreTimeProgress";

    /**
     * 获取行为分析分数中跟视频章节相的分数
     * 参数：
     * userId
     *
     */
    public static final String BEHACIOR_SCORE_VIDEO_CHAPTER_PROCESS = "/appstudent/student/tutorialscore/behaviorScoreVideoChapterProgress";

    /**
     * 获取学习中记录信息列表
     * 参数：
     * ustId //课程编号studyRecordId
     * type     //当前步骤0直播1录播
     * userId
     *
     */
    public static final String GET_STUDY_COURSE_LISTV3 = "/appstudent/student/tutorialV2/getStudyingCourseListV3";

    /**
     * 是否完成系统调查问卷
     * 参数：
     * ustId //课程编号
     * type   //当前步骤0直播1录播
     * userId
     *
     */
    public static final String HAS_STUDENT_FINISHED_SYSTEM_SURVEY = "/appstudent/student/tutorial/hasStudentFinishedSystemSurvey";

    /**
     * 视频行为分析视频跟每日，每个月的推荐时长对比
     * 参数：
     * userId
     *
     */
    public static final String BEHACIOR_SCORE_DAILYDURATION = "/appstudent/student/tutorialscore/behaviorScoreDailyDuration";

    /**
     * 视频行为得分之建议时长
     * 参数：
     * userId
     *
     */
    public static final String BEHACIOR_SCORE_SUGGESTED_DURATION = "/appstudent/student/tutorialscore/behaviorScoreSuggestedDuration";


    /**
     * 获取正在学习的课程列表
     * 参数:
     * studyRecordId 课程id
     * userId 用户id
     * version 版本号
     */
    public static final String GET_STUDY_COURSE_LIST = "/appstudent/student/tutorial/getStudyingCourseList";

    /**
     * 获取课程大纲
     * 参数:
     * courseId 课程编号
     * courseType 课程类型（0预设课（试看）1购买课2直播课4试学购买课）
     */
    public static final String GET_COURSE_INFO = "/appstudent/courseStudy/course/getCourseInfo";

    /**
     * 分页获取所有课程
     * 参数:
     * subjectType 课程科目
     * pageNumber 页码数
     * pageSize 页数
     */
    public static final String QUERY_STUDIED_LESSONS_NEW = "/appstudent/appserver/student/queryStudiedLessonsNew";

    /**
     * 获取课程介绍
     * 参数:
     * courseId 课程编号
     * courseType 课程类型（0预设课（试看）1购买课2直播课）
     */
    public static final String GET_COURSE_INTRODUCTION = "/appstudent/courseStudy/course/getCourseIntroduction";

    /**
     * 获取章节，视频，文档等网盘
     * 参数:
     * courseId 课程编号
     * courseType 课程类型（0预设课（试看）1购买课2直播课）
     * id （课程或知识点编号）
     * type （id为lessonNo或id为中间节点时对应该值也为lessonNo id或为最后节点时对应该值为course_id）
     */
    public static final String GET_CHAPTERSINFO_ONLY = "/appstudent/courseStudy/course/getChaptersInfoOnly";

    /**
     * 获取知识点介绍
     * 参数:
     * id 章节id
     * type 章节类型
     * courseType 课程类型（0预设课（试看）1购买课2直播课）
     */
    public static final String CHAPTER_INTRODUCTION = "/appstudent/courseStudy/course/chapterIntroduction";

    /**
     * 获取课时介绍
     * 参数:
     * id 课时编号
     * type 课时类型
     */
    public static final String LESSON_INTRODUCTION = "/appstudent/courseStudy/course/lessonIntroduction";

    /**
     * 获取保存当前视频学习记录时所需的token
     * 参数:
     * lessonNo 课程编号
     * chapterId 章节编号
     * chapterType 章节类型
     */
    public static final String GET_SAVE_STUDY_RECORD_TOKEN = "/appstudent/student/tutorial/getSaveStudyRecordToken";

    /**
     * 保存当前视频学习记录
     * 参数:
     * token 提供的学习凭证
     * studiedTime 已学习视频时间
     * sumTime 每次累计学习时间
     * arise 每次累计用户行为产生数
     */
    public static final String SAVE_STUDY_RECORD_BY_TOKEN_ENCRY = "/appstudent/student/tutorial/saveStudyRecordByTokenEncry";


    /**
     * 保存弹题答案
     */
    public static final String SAVE_POPUP_QUESTION_ANSWERV2 = "/appstudent/student/tutorial/savePopupQuestionAnswerV2";

    /**
     * 获取视频字幕信息（新版）
     */
    public static final String VIDEO_SUBTITLE_INFOSV2 = "/appstudent/common/videorelevantV2/listVideoSubtitleInfosV2";
}
