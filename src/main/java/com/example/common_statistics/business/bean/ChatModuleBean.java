/*
 * Builds one chat record of the auxiliary-teaching module through the static create factory, which
 * fills the inherited module, user and creation-time fields and the chat's own fields.
 */
package com.example.common_statistics.business.bean;

import com.example.common_statistics.utils.OperationEnum;
import com.example.common_statistics.utils.TokenUtils;

/**
 * 辅助教学 chat record: one message or action in a class chat.
 */
public class ChatModuleBean extends BaseModuleBean {

    private String classId;
    private String userName;
    private String chatType;
    private String courseId;
    private String content;

    public static ChatModuleBean create(String classId, String userId, String userName, String chatType,
                                        String courseId, String content) {
        ChatModuleBean bean = new ChatModuleBean();
        bean.setModule(OperationEnum.ModelueType.AUXILIARY_TEACHING.name());
        bean.setUserId(userId);
        // The time is formatted by TokenUtils from the moment create runs, not taken from the
        // caller; role is never set here and stays null.
        bean.setCreateTime(TokenUtils.getStringTime(System.currentTimeMillis()));
        bean.classId = classId;
        bean.userName = userName;
        bean.chatType = chatType;
        bean.courseId = courseId;
        bean.content = content;
        return bean;
    }
}
