/*
 * Turns a chat action into a statistics event: add checks the required ids and type, builds a
 * ChatModuleBean carrying the type's enum name, wraps it in the statistics and request beans, and
 * queues it in AbleStatManager under the AUXILIARY_TEACHING module, passing allowCombine straight
 * through.
 */
package com.example.common_statistics.utils;

import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;
import com.example.common_statistics.business.bean.ChatModuleBean;

/**
 * Discription: 聊天统计工具类
 */

public class ChatUtils {

    private volatile static ChatUtils singleton;
    private ChatUtils() { }
    /**
     * Lazy singleton with double-checked locking; the volatile field keeps the unlocked first read
     * from seeing a half-built object.
     */
    public static ChatUtils getInstance() {
        if (singleton == null) {
            synchronized (ChatUtils.class) {
                if (singleton == null) {
                    singleton = new ChatUtils();
                }
            }
        }
        return singleton;
    }


    /**
     * 添加聊天统计
     * @param courseId 课程ID
     * @param classId 班级ID
     * @param userid 学生Id
     * @param userName 学生姓名
     * @param chatTypeEnum 聊天消息类型
     * @param chatContent  聊天内容
     * @param allowCombine 是否允许合并
     */
    public void add(String courseId, String classId, String userid, String userName, OperationEnum.ChatType chatTypeEnum, String chatContent, boolean allowCombine) {
        // userName and chatContent may be null and are passed on as they are; a missing course,
        // class, user or type drops the event without any error.
        if (courseId == null || classId == null || userid == null || chatTypeEnum == null) {
            return ;
        }
        ChatModuleBean moduleObject = ChatModuleBean.create(classId, userid, userName, chatTypeEnum.name(), courseId, chatContent);
        AbleStatisticsBean statisticsBean = AbleStatisticsBean.create(moduleObject);
        AbleRequestBean bean = new AbleRequestBean(statisticsBean);
        // The event is queued only when create returned a non-null statistics bean.
        if (statisticsBean != null)
            AbleStatManager.getInstance().addCombineList("aided", bean, OperationEnum.ModelueType.AUXILIARY_TEACHING.name(), allowCombine);
    }
}
