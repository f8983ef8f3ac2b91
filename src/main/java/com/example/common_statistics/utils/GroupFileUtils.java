/*
 * Queues one event for each operation on a group discussion file: add checks the required
 * arguments, wraps role, course, class, user, file id and operation name in the module and
 * statistics beans, and hands the request to AbleStatManager under the MCAI_STUDY_WATCH_COUNT
 * module.
 */
package com.example.common_statistics.utils;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;
import com.example.common_statistics.business.bean.GroupFileModuleBean;

/**
 * Discription: 分组讨论文件辅助统计工具类
 */

public class GroupFileUtils {

    private volatile static GroupFileUtils singleton;
    private GroupFileUtils() { }
    /**
     * Double-checked lazy singleton; volatile makes the unlocked first read see a fully built
     * instance.
     */
    public static GroupFileUtils getInstance() {
        if (singleton == null) {
            synchronized (GroupFileUtils.class) {
                if (singleton == null) {
                    singleton = new GroupFileUtils();
                }
            }
        }
        return singleton;
    }

    public void add(OperationEnum.RoleType roleType, String courseId, String classId, String userId, OperationEnum.GroupFileType fileType, String fileId, boolean allowCombine) {
        // userId is not checked and may be null; any other missing argument drops the event
        // silently.
        if (roleType == null || courseId == null || classId == null || fileType == null || fileId == null) {
            return ;
        }
        GroupFileModuleBean moduleObject = GroupFileModuleBean.create(roleType.name(), courseId, classId, userId, fileId, fileType.name());
        AbleStatisticsBean statisticsBean = AbleStatisticsBean.create(moduleObject);
        // Nothing is queued when create returns null.
        if (statisticsBean != null) {
            AbleRequestBean bean = new AbleRequestBean(statisticsBean);
            AbleStatManager.getInstance().addCombineList("aided", bean, OperationEnum.ModelueType.MCAI_STUDY_WATCH_COUNT.name(), allowCombine);
        }
    }

}
