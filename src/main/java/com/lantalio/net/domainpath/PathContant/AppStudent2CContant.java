/*
 * Lists relative request paths for the 2C study-game service under /app_2c. Most endpoints come in
 * a base form and a V2 form, and the V2 forms move into an encrypt subdirectory or a V2-suffixed
 * directory such as beanrewardV2, memberV2 or achievementV2.
 * AppStudent2CDomain.StudyGamePath.getAliHost compares a path by exact string against every V2
 * constant here and sends matches to a separate alternate host, so these strings and that list
 * must stay in step.
 */
package com.lantalio.net.domainpath.PathContant;

public class AppStudent2CContant {

    /**
     * Base reward paths sit under beanreward; their V2 forms below move to beanrewardV2 rather
     * than an encrypt directory.
     */
    public static final String GET_REWARD_TXT = "/app_2c/studyGame/beanreward/getRewardTxt";
    public static final String GET_REWARD_BEAN = "/app_2c/studyGame/beanreward/getRewardBean";           //奖励金币
    public static final String GET_EXAM_TASKINFO = "/app_2c/studyGame/task/getExamTaskInfo";
    /**
     * Its V2 form keeps the plain task directory with no encrypt segment, unlike the other task V2
     * paths.
     */
    public static final String GET_UNCOMPLETE_TASK = "/app_2c/studyGame/task/getUnCompleteTask";
    public static final String RECIVE_TASK_AWARD = "/app_2c/studyGame/task/reciveTaskAward";  //领取奖励宝箱
    public static final String FIND_TASK_BY_COUNT = "/app_2c/studyGame/task/findTaskByCount";
    public static final String MISSION_COMPLETE = "/app_2c/studyGame/mission/missionComplete";
    public static final String IS_UNLOCK_MISSION = "/app_2c/studyGame/mission/isUnlockMission"; //是否能解锁小节
    public static final String CHANGE_HEAD_ICON = "/app_2c/studyGame/member/changeHeadIcon";
    public static final String HAS_MEMBERS = "/app_2c/studyGame/member/hasMembers";
    public static final String EXCHANGE_MISSION = "/app_2c/studyGame/mission/exchangeMission";
    public static final String GET_MISSION_ACHIEVEMENT = "/app_2c/studyGame/mission/getMissionAchievement";
    public static final String GET_IF_COURSE_CHANGE = "/app_2c/studyGame/mission/getIfCourseChange";
    public static final String GET_MY_ACHIEVEMENT_BY_WEEK = "/app_2c/studyGame/achievement/getMyAchievementByWeek";
    public static final String GET_MISSION_DETAIL = "/app_2c/studyGame/mission/getMissionDetail";
    public static final String GET_MISSION_LIST = "/app_2c/studyGame/mission/getMissionList";
    /**
     * The member icon lives under mission rather than member, in both its base and V2 forms.
     */
    public static final String GET_MEMBER_ICON = "/app_2c/studyGame/mission/getMemberIcon";
    /**
     * Base member paths use member; their V2 forms use memberV2 instead of an encrypt
     * subdirectory.
     */
    public static final String GET_STUDY_MEMBER = "/app_2c/studyGame/member/getStudyMember";
    public static final String GET_SAVE_LEARNING_RECORD_TOKEN = "/app_2c/studyGame/mission/getSaveLearningRecordToken";  // 获取秘钥
    public static final String GET_HOME_WORKINFO = "/app_2c/studyGame/mission/getHomeWorkInfo"; // 获取作业数据
    public static final String SAVE_USER_VIDEO_STATISTICS = "/app_2c/studyGame/mission/saveUserVideoStatistics";
    public static final String SHARE_MISSION = "/app_2c/studyGame/mission/shareMission";
    public static final String SAVE_GAME_VIDEO_PROGRESS = "/app_2c/studyGame/mission/saveGameVideoProgress";
    public static final String OPEN_MISSION = "/app_2c/studyGame/mission/openMission";
    /**
     * V2 constants start here, mixed further down with a few non-V2 ones; every V2 constant in
     * this class appears in StudyGamePath.getAliHost, and one added here but not there would
     * resolve to ALIHOST_CHUANG.
     */
    public static final String GET_REWARD_TXTV2 = "/app_2c/studyGame/beanrewardV2/getRewardTxtV2";
    public static final String GET_REWARD_BEANV2 = "/app_2c/studyGame/beanrewardV2/getRewardBeanV2";           //奖励金币
    /**
     * For task and mission endpoints, V2 usually inserts an encrypt segment before the V2-suffixed
     * name.
     */
    public static final String GET_EXAM_TASKINFOV2 = "/app_2c/studyGame/task/encrypt/getExamTaskInfoV2";
    public static final String SHARE_MISSIONV2 = "/app_2c/studyGame/mission/encrypt/shareMissionV2";
    public static final String SAVE_GAME_VIDEO_PROGRESSV2 = "/app_2c/studyGame/mission/encrypt/saveGameVideoProgressV2";
    public static final String OPEN_MISSIONV2 =
            "/app_2c/studyGame/mission/encrypt/openMissionV2"; //提交闯关
    /**
     * Together with the next constant, these are the task V2 paths without encrypt;
     * GET_COMPLETE_TASKV2 has no base form in this class.
     */
    public static final String GET_UNCOMPLETE_TASKV2 = "/app_2c/studyGame/task/getUnCompleteTaskV2";
    public static final String GET_COMPLETE_TASKV2 = "/app_2c/studyGame/task/getCompleteTaskV2";
    public static final String SAVE_USER_VIDEO_STATISTICSV2 =
            "/app_2c/studyGame/mission/encrypt/saveUserVideoStatisticsV2";
    public static final String RECIVE_TASK_AWARDV2 = "/app_2c/studyGame/task/encrypt/reciveTaskAwardV2";  //领取奖励宝箱
    public static final String GET_SAVE_LEARNING_RECORD_TOKENV2 = "/app_2c/studyGame/mission/encrypt/getSaveLearningRecordTokenV2";  // 获取秘钥
    public static final String GET_MISSION_DETAILV2 = "/app_2c/studyGame/mission/encrypt/getMissionDetailV2";
    public static final String GET_MISSION_LISTV2 = "/app_2c/studyGame/mission/encrypt/getMissionListV2";
    public static final String GET_MEMBER_ICONV2 = "/app_2c/studyGame/mission/encrypt/getMemberIconV2";
    /**
     * memberV2 stands in for the encrypt segment used by mission V2 paths.
     */
    public static final String GET_STUDY_MEMBERV2 = "/app_2c/studyGame/memberV2/getStudyMemberV2";
    public static final String FIND_TASK_BY_COUNTV2 = "/app_2c/studyGame/task/encrypt/findTaskByCountV2";
    public static final String MISSION_COMPLETEV2 = "/app_2c/studyGame/mission/encrypt/missionCompleteV2";
    public static final String IS_UNLOCK_MISSIONV2 = "/app_2c/studyGame/mission/encrypt/isUnlockMissionV2"; //是否能解锁小节
    public static final String CHANGE_HEAD_ICONV2 = "/app_2c/studyGame/memberV2/changeHeadIconV2";
    public static final String HAS_MEMBERSV2 = "/app_2c/studyGame/memberV2/hasMembersV2";
    public static final String EXCHANGE_MISSIONV2 = "/app_2c/studyGame/mission/encrypt/exchangeMissionV2";
    public static final String GET_MISSION_ACHIEVEMENTV2 = "/app_2c/studyGame/mission/encrypt/getMissionAchievementV2";
    public static final String GET_IF_COURSE_CHANGEV2 = "/app_2c/studyGame/mission/encrypt/getIfCourseChangeV2";
    /**
     * achievementV2 replaces achievement, again with no encrypt segment.
     */
    public static final String GET_MY_ACHIEVEMENT_BY_WEEKV2 = "/app_2c/studyGame/achievementV2/getMyAchievementByWeekV2";
    /**
     * A base, non-V2 path placed among the V2 constants; getAliHost does not list it, so it
     * resolves to ALIHOST_CHUANG.
     */
    public static final String VIDEO_STATISTICS_FINISH = "/app_2c/studyGame/mission/videoStatisticsFinish";  //课程学习完毕
    public static final String GET_HOME_WORKINFOV2 = "/app_2c/studyGame/mission/encrypt/getHomeWorkInfoV2"; // 获取作业数据
    public static final String VIDEO_STATISTICS_FINISHV2 = "/app_2c/studyGame/mission/encrypt/videoStatisticsFinishV2";  //课程学习完毕
    /**
     * Outside studyGame, under appserver/exam, with no V2 form; if wrapped in a StudyGamePath it
     * takes the ALIHOST_CHUANG branch.
     */
    public static final String GET_NOCOMMIT_EXAM_COURESINFO_LIST = "/app_2c/appserver/exam/getNoCommitExamCouresInfoList";
    /**
     * The studyv2 directory is part of the path, yet this constant is not one of the V2 names that
     * getAliHost checks, so it too resolves to ALIHOST_CHUANG.
     */
    public static final String SEND_LAST_WATCH_TIME = "/app_2c/studyv2/LastWatch";  //传递上次播放时间接口


}
