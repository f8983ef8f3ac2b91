package com.lantalio.net.domainpath.PathContant;

/**
 * 考务系统客户端
 *
 */

public class AppTaurusExamConstant {

    /**
     * app会员信息
     */
    public static final String GET_FA_STUDENT_EXAM_REMAIN_COUNT = "/taurusExam/app/getFAStudentExamRemainCount";

    /**
     * app问卷保存答案功能
     */
    public static final String SAVE_EXAM_ANSWER_ENCRY_NEW = "/taurusExam/app/newSaveExamAnswerEncry";

    /**
     * app问卷删除答案功能
     */
    public static final String DELETE_ANSWER_DATA = "/taurusExam/app/deleteAnswerData";

    /**
     * app问卷获取题目是否完成接口
     */
    public static final String GET_QUESTION_DONE_STATE_NEW = "/taurusExam/app/newGetQuestionDoneState";

    /**
     * 度量认定获取验证码
     */
    public static final String VALIDATE_CODE_NEW = "/taurusExam/image/newValidateCode";

    /**
     * 度量认定提交考试信息
     */
    public static final String SUBMIT_EXAMINFO_ENCRY_NEW = "/taurusExam/app/newSubmitExamInfoEncry";

    /**
     * 获取验证状态
     */
    public static final String GET_VALIDATE_STATUS_NEW = "/taurusExam/image/newGetValidateStatus";

    /**
     * 具体学段的科目
     */
    public static final String GET_PART_QUESTIONIDS_NEW = "/taurusExam/examToApp/newGetpartQuestionIds";

    /**
     * app获取招生院校 实施方案需展示的数据
     */
    public static final String GET_RECRUIT_SCHOOL_PROGRESS_RULE = "/taurusExam/app/getRecruitSchoolProgressRule";

    /**********************************************问卷调查********************************************************************/
    /**
     * 客户端是否做过问卷调查接口
     */
    public static final String HAS_DO_QUESTION_NAIRE = "/taurusExam/questionnaire/hasDoQuestionnaire";

    /**
     * 客户端做第一次问卷调查接口
     */
    public static final String DO_QUESTION_NAIRE = "/taurusExam/questionnaire/doQuestionnaire";

    /**
     * 考务系统提交在线试听信息接口（新版）
     */
    public static final String ADD_ONLINE_DATA = "/taurusExam/app/addOnlineData";
}
