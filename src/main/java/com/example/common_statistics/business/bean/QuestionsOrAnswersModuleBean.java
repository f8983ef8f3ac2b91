/*
 * Q&A statistics entry that extends BaseModuleBean with class, course, question, answer and
 * comment ids and an operation type; create builds one in a single call.
 */
package com.example.common_statistics.business.bean;

import com.example.common_statistics.utils.OperationEnum;

/**
 * 名称：QuestionsOrAnswersModuleBean 问题管理、问答管理
 */
public class QuestionsOrAnswersModuleBean extends BaseModuleBean {


	private String awnserId;
	private String classId;
	private String commentId;
	private String courseId;
	private String questionId;
	/**
	 * 操作类型，应使用OperationEnum.QuestionsType来类型转换
	 */
	private String type;

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setAwnserId(String awnserId) {
		this.awnserId = awnserId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setType(String type) {
		this.type = type;
	}


	/**
	 *
	 * @param classId
	 * @param courseId
	 * @param type
	 * @param role
	 * @param questionId 问题id
	 * @param awnserId 答案id
	 * @param commentId 评论id
	 * @return
	 */
	public static QuestionsOrAnswersModuleBean create(String classId, String courseId, OperationEnum.QuestionsType type, OperationEnum.RoleType role, String questionId, String awnserId, String commentId) {
		// Module is fixed to the MCAI_DATA_QA name, and type and role are stored as their enum
		// names, so both must be non-null. The ids are stored as given and may be null.
		QuestionsOrAnswersModuleBean bean = new QuestionsOrAnswersModuleBean();
		bean.setModule(OperationEnum.ModelueType.MCAI_DATA_QA.name());
		bean.setClassId(classId);
		bean.setCourseId(courseId);
		bean.setType(type.name());
		// setModule and setRole come from BaseModuleBean.
		bean.setRole(role.name());
		bean.setQuestionId(questionId);
		bean.setAwnserId(awnserId);
		bean.setCommentId(commentId);
		return bean;
	}
}
