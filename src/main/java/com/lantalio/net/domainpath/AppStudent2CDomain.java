/*
 * Wraps a study-game request path in StudyGamePath, which always uses the fixed 2C student host
 * from getHost but chooses its alternate host from the stored path. getAliHost compares that path
 * by exact string equality against every V2 constant in AppStudent2CContant, returning one host
 * for those and another for everything else, including the base (non-V2) paths of the same
 * service.
 */
package com.lantalio.net.domainpath;

import android.text.TextUtils;

import com.lantalio.net.IpUtil;

import static com.lantalio.net.domainpath.PathContant.AppStudent2CContant.*;

public class AppStudent2CDomain {

    public AppStudent2CDomain() {
    }

    public static class StudyGamePath extends BaseNetPath {

        public StudyGamePath(String url) {
            super(url);
        }

        @Override
        public String getHost() {
            return IpUtil.SERVER_APP_STUDENT_2C;
        }

        /**
         * Matching is on the whole string. "/app_2c/studyGame/mission/encrypt/openMissionV2"
         * equals OPEN_MISSIONV2 and takes the first branch, while
         * "/app_2c/studyGame/mission/openMission", or the V2 path with a query string appended,
         * falls through to the else branch. A null path equals none of the constants and also
         * falls through.
         */
        @Override
        public String getAliHost() {
            // V2 interfaces go to a separate host
            if (TextUtils.equals(getPath(), OPEN_MISSIONV2) ||
                    TextUtils.equals(getPath(), GET_STUDY_MEMBERV2) ||
                    TextUtils.equals(getPath(), GET_MEMBER_ICONV2) ||
                    TextUtils.equals(getPath(), SHARE_MISSIONV2) ||
                    TextUtils.equals(getPath(), SAVE_GAME_VIDEO_PROGRESSV2) ||
                    TextUtils.equals(getPath(), GET_MISSION_LISTV2) ||
                    TextUtils.equals(getPath(), GET_MISSION_DETAILV2) ||
                    TextUtils.equals(getPath(), GET_MY_ACHIEVEMENT_BY_WEEKV2) ||
                    TextUtils.equals(getPath(), GET_IF_COURSE_CHANGEV2) ||
                    TextUtils.equals(getPath(), GET_MISSION_ACHIEVEMENTV2) ||
                    TextUtils.equals(getPath(), EXCHANGE_MISSIONV2) ||
                    TextUtils.equals(getPath(), HAS_MEMBERSV2) ||
                    TextUtils.equals(getPath(), CHANGE_HEAD_ICONV2) ||
                    TextUtils.equals(getPath(), IS_UNLOCK_MISSIONV2) ||
                    TextUtils.equals(getPath(), MISSION_COMPLETEV2) ||
                    TextUtils.equals(getPath(), VIDEO_STATISTICS_FINISHV2) ||
                    TextUtils.equals(getPath(), FIND_TASK_BY_COUNTV2) ||
                    TextUtils.equals(getPath(), RECIVE_TASK_AWARDV2) ||
                    TextUtils.equals(getPath(), GET_COMPLETE_TASKV2) ||
                    TextUtils.equals(getPath(), GET_UNCOMPLETE_TASKV2) ||
                    TextUtils.equals(getPath(), GET_EXAM_TASKINFOV2) ||
                    TextUtils.equals(getPath(), GET_REWARD_BEANV2) ||
                    TextUtils.equals(getPath(), GET_REWARD_TXTV2) ||
                    TextUtils.equals(getPath(), SAVE_USER_VIDEO_STATISTICSV2) ||
                    TextUtils.equals(getPath(), GET_HOME_WORKINFOV2) ||
                    TextUtils.equals(getPath(), GET_SAVE_LEARNING_RECORD_TOKENV2)
            ) {
                // A newly added V2 constant reaches this host only once it is also added to the
                // condition above.
                return IpUtil.ALIHOST_CHUANG_KONG;
            } else {
                return IpUtil.ALIHOST_CHUANG;
            }
        }

        public @interface StudyGameNet {
        }
    }
}
