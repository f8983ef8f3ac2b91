/*
 * Courseware statistics entry on BaseModuleBean that records class, course, file, file type,
 * operation type and study time; create fills it in one call.
 */
package com.example.common_statistics.business.bean;

import com.example.common_statistics.utils.OperationEnum;

/**
 * 名称：StudySourceModuleBean  课件资源
 */
public class StudySourceModuleBean extends BaseModuleBean {


    private String classId;
    private String courseId;
    private String fileId;
    private String fileType;
    private String operationType;
    private String studyTime;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }


    public static StudySourceModuleBean create(String classId, String courseId, OperationEnum.StudySourceType type, OperationEnum.StudySource operation, OperationEnum.RoleType role, String fileId, String studyTime) {
        // Module is fixed to the MCAI_STUDY_WATCH_COUNT name. type becomes fileType and operation
        // becomes operationType, both stored as enum names, so type, operation and role must be
        // non-null.
        StudySourceModuleBean bean = new StudySourceModuleBean();
        bean.setModule(OperationEnum.ModelueType.MCAI_STUDY_WATCH_COUNT.name());
        bean.setClassId(classId);
        bean.setCourseId(courseId);
        bean.setFileType(type.name());
        bean.setOperationType(operation.name());
        bean.setRole(role.name());
        bean.setFileId(fileId);
        // studyTime is kept as the caller's string, with no unit conversion.
        bean.setStudyTime(studyTime);
        return bean;
    }
}
