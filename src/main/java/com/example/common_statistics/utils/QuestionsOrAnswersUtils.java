/*
 * Reports question-and-answer interactions only for courses whose extension type is "2". Both
 * public entry points reject a blank or "0" course id, split the key into class ids when it looks
 * like a JSON array, and consult the shared mapcourse cache. An unknown course triggers
 * setNetWorkData, which asks the server for the type, caches it and reports from its success
 * callback; a cached "2" reports at once through sendQusetionData, once per class id; any other
 * cached type drops the event. sendOperationCredit differs from sendOperation only in making that
 * lookup through the token-carrying credit endpoint.
 */
package com.example.common_statistics.utils;

import android.text.TextUtils;

import com.common.encodelib.Emodule;
import com.example.common_statistics.business.AbleStatManager;
import com.example.common_statistics.business.bean.AbleRequestBean;
import com.example.common_statistics.business.bean.AbleStatisticsBean;
import com.example.common_statistics.business.bean.CourseWendaTypeBean;
import com.example.common_statistics.business.bean.QuestionsOrAnswersModuleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantalio.net.IpUtil;
import com.lantalio.net.JsonCallback;
import com.lantalio.net.retrofit.RetrofitSender;
import com.lantalio.net.retrofit.RetrofitSenderV3Kt;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Discription:问答互动
 */
public class QuestionsOrAnswersUtils {
    /**
     * Lazily created instance; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile QuestionsOrAnswersUtils questionsUtils;
    /**
     * Course id to extension type cache, filled only by the success callback in setNetWorkData; a
     * missing entry means the type is unknown, "2" means reporting is on, and any other value
     * suppresses reporting. A failed lookup stores nothing, so the next event for that course
     * retries.
     */
    private Map<String, String> mapcourse = new HashMap<>();
    public static QuestionsOrAnswersUtils getInstance() {
        if (questionsUtils == null) {
            synchronized (QuestionsOrAnswersUtils.class) {
                if (questionsUtils == null) {
                    questionsUtils = new QuestionsOrAnswersUtils();
                }
            }
        }
        return questionsUtils;
    }
    /**
     * 创建
     * @param questionsType 问答操作类型
     * @param courseId 课程id
     * @param newKey 班级id
     * @param roleType 角色
     * @param questionId 问题id
     * @param awnserId 答案id
     * @param commentId 评论id
     */
    public void sendOperation(OperationEnum.QuestionsType questionsType, String courseId,String newKey, int roleType, String questionId, String awnserId, String commentId){
        // Events with no course, the course id "0", or no type are dropped before any lookup.
        if(TextUtils.isEmpty(courseId) || TextUtils.equals("0",courseId) || questionsType == null){
            return;
        }
        // Only a key containing both brackets is parsed as a JSON list, for example ["c1","c2"]; a
        // plain id such as c1 goes straight to the single-id path below.
        if(!TextUtils.isEmpty(newKey) && newKey.contains("[") && newKey.contains("]")) {
            try {
                // If Gson throws on a malformed list, the catch swallows it and control falls
                // through to the single-id path with the raw key.
                List<String> classIds = (List<String>) toList(newKey,new TypeToken<List<String>>() {
                }.getType());
                if (classIds != null && classIds.size() > 0) {
                    // Unknown course: the whole list goes to the lookup so the callback can report
                    // once per class after the type arrives.
                    if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
                        setNetWorkData(questionsType, courseId,newKey,roleType,questionId,awnserId,commentId,classIds,false);
                    }
                    else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
                        // Known type "2": one event per class, so ["c1","c2"] queues two events.
                        for (int x = 0; x < classIds.size(); x++) {
                            sendQusetionData(questionsType, courseId, "" + classIds.get(x), roleType, questionId,awnserId, commentId);
                        }
                    }
                }else {   //班级id 是空
                    // A parsed but empty list such as [] is reported with a blank class id.
                    if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
                        setNetWorkData(questionsType, courseId,"",roleType,questionId,awnserId,commentId,null,false);
                    }
                    else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
                        sendQusetionData(questionsType, courseId, "", roleType, questionId, awnserId, commentId);
                    }
                }
                // Returning here keeps a parsed list from also going through the single-id path; a
                // cached type other than "2" ends here with nothing sent.
                return ;
            }catch (Exception e){
            }
        }
            //班级id 是一个 或者 是 空
        if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
            // Single id, blank key, or a list that failed to parse: the key is passed on unchanged
            // as the class id.
            setNetWorkData(questionsType, courseId,newKey,roleType,questionId,awnserId,commentId,null,false);
        }
        else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
            sendQusetionData(questionsType, courseId, newKey, roleType, questionId, awnserId, commentId);
        }
    }
    /**
     * 创建
     * @param questionsType 问答操作类型
     * @param courseId 课程id
     * @param newKey 班级id
     * @param roleType 角色
     * @param questionId 问题id
     * @param awnserId 答案id
     * @param commentId 评论id
     */
    public void sendOperationCredit(OperationEnum.QuestionsType questionsType, String courseId,String newKey, int roleType, String questionId, String awnserId, String commentId){
        // Same routing as sendOperation, but every lookup is made with isUseToken set, so
        // setNetWorkData uses the credit endpoint.
        if(TextUtils.isEmpty(courseId) || TextUtils.equals("0",courseId) || questionsType == null){
            return;
        }
        if(!TextUtils.isEmpty(newKey) && newKey.contains("[") && newKey.contains("]")) {
            try {
                List<String> classIds = (List<String>) toList(newKey,new TypeToken<List<String>>() {
                }.getType());
                if (classIds != null && classIds.size() > 0) {
                    if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
                        setNetWorkData(questionsType, courseId,newKey,roleType,questionId,awnserId,commentId,classIds,true);
                    }
                    else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
                        for (int x = 0; x < classIds.size(); x++) {
                            sendQusetionData(questionsType, courseId, "" + classIds.get(x), roleType, questionId,awnserId, commentId);
                        }
                    }
                }else {   //班级id 是空
                    if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
                        setNetWorkData(questionsType, courseId,"",roleType,questionId,awnserId,commentId,null,true);
                    }
                    else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
                        sendQusetionData(questionsType, courseId, "", roleType, questionId, awnserId, commentId);
                    }
                }
                return ;
            }catch (Exception e){
            }
        }
        //班级id 是一个 或者 是 空
        if(mapcourse != null && TextUtils.isEmpty(mapcourse.get(courseId))){
            setNetWorkData(questionsType, courseId,newKey,roleType,questionId,awnserId,commentId,null,true);
        }
        else if(mapcourse != null && TextUtils.equals("2", mapcourse.get(courseId))) {
            sendQusetionData(questionsType, courseId, newKey, roleType, questionId, awnserId, commentId);
        }
    }
    /**
     * Builds and queues one question-and-answer event; callers reach it only once the course type
     * is known to be "2".
     */
    private void sendQusetionData(OperationEnum.QuestionsType questionsType, String courseId, String newKey, int roleType, String questionId, String awnserId, String commentId){


        if(TextUtils.isEmpty(courseId) || TextUtils.equals("0",courseId) || questionsType == null){
            return;
        }
        OperationEnum.RoleType roleTypeEnum;
        // Role codes: 1 becomes TEACHER, 2 ASSISTANT, and every other value, 3 and 4 included,
        // STUDENT, unlike OperationEnum.roleEnum which maps 4 to ADMIN and unknown codes to null.
        switch (roleType){
            case 1:
                roleTypeEnum = OperationEnum.RoleType.TEACHER;
                break;
            case 2:
                roleTypeEnum = OperationEnum.RoleType.ASSISTANT;
                break;
            default:
                roleTypeEnum = OperationEnum.RoleType.STUDENT;
        }
        // Blank ids are normalized to empty strings before the bean is built.
        QuestionsOrAnswersModuleBean questionsOperatonBean =
                QuestionsOrAnswersModuleBean.create(TextUtils.isEmpty(newKey)?"":newKey,
                        TextUtils.isEmpty(courseId)?"":courseId, questionsType,
                        roleTypeEnum,
                        TextUtils.isEmpty(questionId)?"":questionId,
                        TextUtils.isEmpty(awnserId)?"":awnserId,
                        TextUtils.isEmpty(commentId)?"":commentId);

        AbleStatisticsBean statisticsBean =
                AbleStatisticsBean.create(questionsOperatonBean);
        AbleRequestBean bean = new AbleRequestBean(statisticsBean);
        // Queued under the MCAI_DATA_QA module with combining always allowed.
        AbleStatManager.getInstance().addCombineList("aided", bean, OperationEnum.ModelueType.MCAI_DATA_QA.name(), true);
    }

    /**
     * Looks up the course extension type and, when it is "2", reports the pending event from the
     * callback; a non-null classIds takes precedence over newKey.
     */
    private void setNetWorkData(OperationEnum.QuestionsType questionsType, String courseId, String newKey, int roleType, String questionId, String awnserId, String commentId,List<String> classIds,boolean isUseToken){
        TreeMap<String, String> mapAll = new TreeMap<>();
        mapAll.put("courseId", courseId);
        // The callback captures every argument, so the event reported after the reply is the one
        // that caused the lookup. Until a reply is cached, each further event for the same course
        // starts its own lookup.
        JsonCallback callback = new JsonCallback<CourseWendaTypeBean>(CourseWendaTypeBean.class) {
            @Override
            public void onSuccess(String s, CourseWendaTypeBean aBoolean) {
                // Only a "200" status with a non-null rt changes the cache; any other reply, like
                // onFailure, leaves the course unknown.
                if (aBoolean != null && aBoolean.status.equals("200") && aBoolean.rt != null) {
                    if(!TextUtils.isEmpty(courseId)) {
                        if (mapcourse == null) {
                            mapcourse = new HashMap<>();
                        }
                        // A blank extType is cached as "6", so such a course is not looked up
                        // again and its events are never reported.
                        mapcourse.put(courseId, TextUtils.isEmpty(aBoolean.rt.extType) ? "6" : aBoolean.rt.extType);
                        // 课程类型为2时才上报问答统计
                        if(TextUtils.equals(aBoolean.rt.extType, "2")){
                            if(classIds != null) {
                                for (int x = 0; x < classIds.size(); x++) {
                                    sendQusetionData(questionsType, courseId, "" + classIds.get(x), roleType, questionId, awnserId, commentId);
                                }
                            }else {
                                sendQusetionData(questionsType, courseId, newKey, roleType, questionId, awnserId, commentId);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(String error) {
            }
        };
        // isUseToken selects the credit endpoint through RetrofitSenderV3Kt; otherwise the request
        // goes through RetrofitSender to the fixed course Q&A host below.
        if(isUseToken) {
            RetrofitSenderV3Kt.sendPost(IpUtil.SERVER_APP_CREDIT_QA + "/", "creditqa/teacher/courseqa/getCourseExtTypeByCourseId",
                    false, true, Emodule.WD, mapAll, null, callback);
        }else {
            String ROOT_URL_QA = "https://courseqa-api.example/";
            RetrofitSender.sendPost(ROOT_URL_QA, "courseqa/teacher/courseqa/getCourseExtTypeByCourseId", true, mapAll, true, callback);
        }
    }
    /**
     * Parses JSON into a list of the given type with a fresh Gson; unparseable input throws, and
     * the public callers catch it.
     */
    private List<?> toList(String jsonString, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, type);
    }


}
