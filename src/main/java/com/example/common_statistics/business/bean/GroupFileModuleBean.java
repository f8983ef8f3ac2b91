/*
 * Builds one group file record for the study watch count module through the static create factory,
 * which sets every inherited field, role included, plus the course, class, file id and file type.
 */
package com.example.common_statistics.business.bean;

import com.example.common_statistics.utils.OperationEnum;
import com.example.common_statistics.utils.TokenUtils;

/**
 * Group discussion file record, in the study watch count module.
 */
public class GroupFileModuleBean extends BaseModuleBean {

    private String courseId;
    private String classId;
    private String fileId;
    private String fileType;

    public static GroupFileModuleBean create(String role, String courseId, String classId, String userId,
                                             String fileId, String fileType) {
        GroupFileModuleBean bean = new GroupFileModuleBean();
        bean.setModule(OperationEnum.ModelueType.MCAI_STUDY_WATCH_COUNT.name());
        bean.setRole(role);
        bean.setUserId(userId);
        // Creation time is stamped when create runs, through TokenUtils, so records built at
        // different moments differ even with equal arguments.
        bean.setCreateTime(TokenUtils.getStringTime(System.currentTimeMillis()));
        bean.courseId = courseId;
        bean.classId = classId;
        bean.fileId = fileId;
        bean.fileType = fileType;
        return bean;
    }
}
