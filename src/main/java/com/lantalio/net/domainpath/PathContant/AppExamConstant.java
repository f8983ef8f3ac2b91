/*
 * Lists relative request paths for the exam service, each starting with /studentExam and split
 * into the app, examToApp, image and questionnaire directories. They are plain strings with no
 * host or scheme.
 */
package com.lantalio.net.domainpath.PathContant;

public class AppExamConstant {

    /**
     * Every _NEW constant here maps to a last segment beginning with new, except
     * GET_REMAINNING_TIME_NEW, where New is a suffix instead.
     */
    public static final String APPLEY_RE_DO_NEW = "/studentExam/app/newAppleyRedo";
    public static final String SAVE_EXAM_ANSWER_ENCRY_NEW = "/studentExam/app/newSaveExamAnswerEncry";
    /**
     * Sits under image rather than app, like the other validation-code and captcha-status paths.
     */
    public static final String STUEXAM_VALIDATE_CODE_NEW = "/studentExam/image/newStuExamValidateCode";
    public static final String SUBMIT_EXAMINFO_ENCRY_NEW = "/studentExam/app/newSubmitExamInfoEncry";
    public static final String FIND_ALL_EXAM_INFO_ENCRY_NEW = "/studentExam/app/newFindAllExamInfoEncry";
    public static final String GET_REMAINNING_TIME_NEW = "/studentExam/examToApp/getRemainningTimeNew";
    /**
     * Differs from GET_SLIDE_VERIFICATION_RESULT below only by the get prefix in the last segment;
     * the two are distinct endpoints.
     */
    public static final String SLIDE_VERIFICATION_RESULT = "/studentExam/examToApp/slideVerificationResult";
    public static final String GET_PART_QUESTIONIDS_NEW =
            "/studentExam/examToApp/newGetPartQuestionIds";
    public static final String CAN_INTO_EXAM = "/studentExam/app/canIntoExam";
    public static final String GET_SAVE_ANSWER_LOCK_RESULT =
            "/studentExam/examToApp/getSaveAnswerLockResult";
    public static final String ADD_ONLINE_DATA = "/studentExam/app/addOnlineData";
    public static final String GET_QUESTION_DETAILINFO_FROM_TEACHER_ENCRY =
            "/studentExam/app/getQuestionDetailInfoFromTeacherEncry";
    public static final String CHECK_ANSWER_STATUS = "/studentExam/app/checkAnswerStatus";
    /**
     * The plain answer fetch; the constant below reaches a different Encry endpoint used for
     * answer checking.
     */
    public static final String GET_USER_ANSWER = "/studentExam/app/getUserAnswer";
    public static final String GET_USER_ANSWER_FOR_CHECK_ANSWERENCRY =
            "/studentExam/app/getUserAnswerForCheckAnswerEncry";
    public static final String DELETE_ANSWER_DATA = "/studentExam/app/deleteAnswerData";
    public static final String GET_RECRUIT_SCHOOL_PROGRESS_RULE =
            "/studentExam/app/getRecruitSchoolProgressRule";  //考试规则
    public static final String GET_QUESTION_DONE_STATE = "/studentExam/app/getQuestionDoneState";
    public static final String EXAM_UPDATE_TIME = "/studentExam/app/examUpdateTime";
    /**
     * The only two paths under the questionnaire directory: one submits and the other reports
     * whether it was already done.
     */
    public static final String DO_QUESTION_NAIRE = "/studentExam/questionnaire/doQuestionnaire";
    public static final String HAS_DO_QUESTION_NAIRE = "/studentExam/questionnaire/hasDoQuestionnaire";
    public static final String GET_VALIDATE_STATUS = "/studentExam/image/getValidateStatus";
    public static final String GET_FA_STUDENT_EXAM_REMAIN_COUNT = "/studentExam/app/getFAStudentExamRemainCount";
    /**
     * Distinct from STUEXAM_VALIDATE_CODE_NEW above, although both sit under image.
     */
    public static final String VALIDATE_CODE = "/studentExam/image/validateCode";  //验证码
    public static final String QUERY_EXAM_STATES = "/studentExam/examToApp/queryExamStates";  //查询考试状态
    public static final String GET_SLIDE_VERIFICATION_RESULT = "/studentExam/examToApp/getSlideVerificationResult";  // 获取滑动验证结果
    public static final String QUESTION_SCORE = "/studentExam/examToApp/questionScore";  //获取试题分数
    public static final String GET_EXAM_CHECK_RESULT = "/studentExam/examToApp/getExamCheckResult"; //获取考试结果
    /**
     * Pairs with GET_QUESTION_DETAILINFO_FROM_TEACHER_ENCRY: both take the FromTeacherEncry form,
     * one returning question IDs and the other question details.
     */
    public static final String GET_EXAM_QUESTIONID_FROM_TEACHER_ENCRY =
            "/studentExam/app/getExamQuestionIdFromTeacherEncry";
}
