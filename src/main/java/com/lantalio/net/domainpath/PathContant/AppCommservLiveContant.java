/*
 * Lists relative request paths for the live-course service, all under /app-commserv-live/student/.
 * Several endpoints come in pairs: an older form under live or meetcourse, and a newer one under
 * livev2 or meetcoursev2 whose last segment carries a V2 or V3 suffix, plus some Secret variants.
 * The version in a constant's name follows the last path segment rather than the directory, so the
 * same number can sit in either directory.
 */
package com.lantalio.net.domainpath.PathContant;

public class AppCommservLiveContant {

    /**
     * 获取观看直播时长
     */
    public static final String GET_MEET_COURSE_WATCHTIMES_BY_LIVEID_AND_USERID =
            "/app-commserv-live/student/live/getMeetCourseWatchTimesByLiveIdAndUserId";
    /**
     * Same endpoint name as the constant above with V2 appended, served from livev2 instead of
     * live; the strings differ, so exact-match checks treat them as separate endpoints.
     */
    public static final String GET_MEET_COURSE_WATCHTIMES_BY_LIVEID_AND_USERIDV2 =
            "/app-commserv-live/student/livev2/getMeetCourseWatchTimesByLiveIdAndUserIdV2";
    /**
     * 获取指定年级学科下有效的会议边看列表
     */
    public static final String GET_MEET_COURSE_INFO_LIST =
            "/app-commserv-live/student/meetcourse/getMeetCourseInfoList";
    /**
     * 获取指定年级学科下有效的会议边看列表V2
     */
    public static final String GET_MEET_COURSE_INFO_LISTV2 =
            "/app-commserv-live/student/meetcoursev2/getMeetCourseInfoListV2";
    /**
     * 学生观看直播回放增加签到时长（非实时）
     */
    public static final String USER_MEET_COURSE_SIGN_NEWENCRY =
            "/app-commserv-live/student/live/userMeetCourseSignNewEncry";
    /**
     * Pairs with the constant above: the livev2 directory and a V2 suffix on the last segment.
     */
    public static final String USER_MEET_COURSE_SIGN_NEWENCRYV2 =
            "/app-commserv-live/student/livev2/userMeetCourseSignNewEncryV2";
    /**
     * 倒计时：计算当前时间到下次开始测评的直接时间（毫秒）
     */
    public static final String GET_MEET_COURSE_VOTE_START_FLAG =
            "/app-commserv-live/student/meetcourse/getMeetCourseVoteStartFlag";
    /**
     * The meetcoursev2 counterpart of the vote-start-flag path above.
     */
    public static final String GET_MEET_COURSE_VOTE_START_FLAGV2 =
            "/app-commserv-live/student/meetcoursev2/getMeetCourseVoteStartFlagV2";
    /**
     * 获取在线每周测试得分率统计数据列表。
     */
    public static final String GET_MEET_COURSE_TEST_SCORE_STATIC_LIST =
            "/app-commserv-live/student/meetcourse/getMeetCourseTestScoreStaticList";

    /**
     * 获取指定年级学科下有效的会议边看直播ID列表
     */
    public static final String GET_MEET_COURSE_LIVEID_LIST =
            "/app-commserv-live/student/meetcourse/getMeetCourseLiveIdList";
    /**
     * The meetcoursev2 counterpart of the live-ID list path above.
     */
    public static final String GET_MEET_COURSE_LIVEID_LISTV2 =
            "/app-commserv-live/student/meetcoursev2/getMeetCourseLiveIdListV2";
    /**
     * 根据年级、学科、是否VIP班获取状态达标直播列表-新统计
     */
    public static final String GET_MEET_COURSE_STATIC_LIST_NEW =
            "/app-commserv-live/student/meetcourse/getMeetCourseStaticListNew";
    /**
     * 获取直播观看需要的条件
     */
    public static final String GET_MEET_COURSE_REQUIREMENTV2 =
            "/app-commserv-live/student/meetcourse/getMeetCourseRequirementV2";
    /**
     * V3 follows the V2 constant above but moves from meetcourse to meetcoursev2, so the V2 name
     * there still points into the old directory.
     */
    public static final String GET_MEET_COURSE_REQUIREMENTV3 =
            "/app-commserv-live/student/meetcoursev2/getMeetCourseRequirementV3";
    /**
     * 请假接口
     */
    public static final String REFUSING_ASK_LEAVE = "/app-commserv-live/student/meetcourse/refusingAskLeave";
    /**
     * The meetcoursev2 form of the leave request path above, with V2 on the last segment.
     */
    public static final String REFUSING_ASK_LEAVEV2 = "/app-commserv-live/student/meetcoursev2/refusingAskLeaveV2";
    /**
     * 检查当前录像和中断时候的录像是否一直
     */
    public static final String UPDATE_MEET_COURSE_PROCESSNEWV2 =
            "/app-commserv-live/student/live/updateMeetCourseProcessNewV2";
    /**
     * V3 of the process-update path; the V2 constant above stays under live, while this one is
     * under livev2.
     */
    public static final String UPDATE_MEET_COURSE_PROCESSNEWV3 =
            "/app-commserv-live/student/livev2/updateMeetCourseProcessNewV3";
    /**
     * The offline-progress update exists in this class only in this V2 form, under meetcoursev2.
     */
    public static final String UPDATE_OFFLINE_PROCESSV2 =
            "/app-commserv-live/student/meetcoursev2/updateOfflineProcessV2";
    /**
     * 根据年级、学科、是否在上课时间等条件获取直播视频回放列表
     */
    public static final String FIND_VIDEO_LIVE_INFO_SECRET =
            "/app-commserv-live/student/livev2/findVideoLiveInfo";
    /**
     *     APP 开通直播弹窗接口
     */
    public static final String FIND_STUDENT_INFO = "/app-commserv-live/student/live/findStudentInfo";
    /**
     * The livev2 form of the student-info path above.
     */
    public static final String FIND_STUDENT_INFOV2 = "/app-commserv-live/student/livev2/findStudentInfoV2";
    /**
     * 获取指定年级学科下有效的会议边看列表(域名加密版本)
     */
    public static final String GET_MEET_COURSE_INFO_LIST_SECRET =
            "/app-commserv-live/student/meetcoursev2/getMeetCourseInfoListSecret";

    /**
     * 检查当前录像和中断时候的录像是否一直(域名加密版本)
     */
    public static final String UPDATE_MEET_COURSE_PROCESS_NEW_SECRET =
            "/app-commserv-live/student/livev2/updateMeetCourseProcessNewSecret";

    /**
     * 学生观看直播回放增加签到时长（非实时）(域名加密版本)
     */
    public static final String USER_MEET_COURSE_SIGN_NEW_ENCRY_SECRET =
            "/app-commserv-live/student/livev2/userMeetCourseSignNewEncrySecret";

    /**
     * 根据年级、学科、是否VIP班获取状态达标直播列表-新统计(域名加密版本)
     */
    public static final String GET_MEET_COURSE_STATIC_NEW_SECRET =
            "/app-commserv-live/student/meetcourse/getMeetCourseStaticListNewSecret";
}
