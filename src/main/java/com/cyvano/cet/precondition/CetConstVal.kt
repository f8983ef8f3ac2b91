/*
 * Shared string constants, held in a companion object so callers read them without an instance.
 * Most are key names whose value repeats the identifier; the rest are short codes ("1".."4",
 * "FROM_...") for exam type, source, level and origin. Being const val, each value is inlined
 * where it is used, so changing one needs every user rebuilt.
 */
package com.cyvano.cet.precondition

class CetConstVal {
    companion object {

        //考试 年月
        const val EXAMINATION_MONTH = "EXAMINATION_MONTH"

        //类型
        const val EXAMINATION_TYPE = "EXAMINATION_TYPE"
        //类型 名字
        const val EXAMINATION_TYPE_NAME = "EXAMINATION_TYPE_NAME"

        //考试类型 数字类型
        const val TYPE_WRITING = "1"
        /**
         * The codes "1" and "2" also appear below as source codes, and "4" as CET_CLASS_4, so a
         * value alone does not say which set it belongs to.
         */
        const val TYPE_LISTENING = "2"
        const val TYPE_READING_COMPREHENSION = "3"
        const val TYPE_TRANSLATING = "4"


        //component
        const val EXAMINATION_COMPONENT = "EXAMINATION_COMPONENT"

        //from 真题 重点 suit(套题)
        const val EXAMINATION_WHERE_FROM = "EXAMINATION_WHERE_FROM"

        //来自重点
        const val EXAMINATION_FROM_KEY_POINT = "FROM_KEY_POINT"

        //来自套题
        const val EXAMINATION_FROM_SUIT = "FROM_SUIT"

        //来自提交报告
        const val EXAMINATION_FROM_REPORTING = "FROM_REPORTING"

        //来自真题
        const val EXAMINATION_FROM_AUTHENTICITY = "FROM_AUTHENTICITY"

        //来自重点
        const val EXAMINATION_SOURCE_KEY_POINT = "2"

        //来自真题
        const val EXAMINATION_SOURCE_AUTHENTIC = "1"

        //选择 写作 阅读理解 听力
        const val EXAMINATION_CHOOSE_TYPE = "EXAMINATION_CHOOSE_TYPE"

        //真题 包含 真题类型 那一部分
        const val EXAMINATION_PART = "EXAMINATION_PART"

        /**
         * The value here is "EXAMINATION_DATA", not the identifier's own name, unlike most keys in
         * this object.
         */
        const val EXAMINATION_POSITION = "EXAMINATION_DATA"

        //evaluation id
        const val EXAMINATION_EVALUATION_ID = "EXAMINATION_EVALUATION_ID"

        /**
         * Another key whose value is its own identifier.
         */
        const val EXAMINATION_IS_COMPLETENESS = "EXAMINATION_IS_COMPLETENESS"

        const val EXAMINATION_GO_ON_TEST = "EXAMINATION_GO_ON_TEST"

        //包含 从什么 跳转
        const val EXAMINATION_AUTHENTICITY_DATA = "EXAMINATION_AUTHENTICITY_DATA"

        /**
         * Another key whose value is its own identifier.
         */
        const val EXAMINATION_IS_AUTHENTIC = "EXAMINATION_IS_AUTHENTIC"

        ///key point
        const val EXAMINATION_KET_POINT_TYPE = "EXAMINATION_KET_POINT_TYPE"

        /**
         * Key for the key point's recommended time; its value is its own identifier.
         */
        const val EXAMINATION_KEY_POINT_RECOMMEND_TIME = "EXAMINATION_KEY_POINT_RECOMMEND_TIME"

        const val EXAMINATION_KEY_POINT_TYPE_NAME = "EXAMINATION_KEY_POINT_TYPE_NAME"

        /**
         * The misspelling is part of both the identifier and its value, so users must match it
         * exactly.
         */
        const val EXAMINATION_SHOW_ANALAYSTIC = "EXAMINATION_SHOW_ANALAYSTIC"

        /**
         * Level codes; "4" equals TYPE_TRANSLATING's value.
         */
        const val CET_CLASS_4 = "4"
        const val CET_CLASS_6 = "6"

        //从真题 某个 部分  --> 过继到真题首页
        const val EXAMINATION_FROM_AUTHENTIC_COMPONENT = "FROM_AUTHENTIC_COMPONENT"

        //从 套题 到真题
        const val EXAMINATION_FROM_AUTHENTIC_COMPLETE = "FROM_AUTHENTIC_COMPLETE"

        //由试题出发
        const val EXAMINATION_FROM_TO_CONTINUE_AUTHENTIC_COMPLETE = "FROM_TO_CONTINUE_AUTHENTIC_COMPLETE"

        //由某个部分试题出发
        const val EXAMINATION_FROM_TO_CONTINUE_AUTHENTIC_COMPONENT = "FROM_TO_CONTINUE_AUTHENTIC_COMPONENT"



        //选择框 到答题卡的即可
        const val EXAMINATION_ANS_ID = "EXAMINATION_ANS_ID"

        //题号
        const val EXAMINATION_QUESTION_NO ="EXAMINATION_QUESTION_NO"

        //试题 ---> 选择 多少个题
        const val EXAMINATION_QESTION_GROUP = "EXAMINATION_QESTION_GROUP"

        //年份
        const val EXAMINATION_YEAR = "EXAMINATION_YEAR"

        //最外 的 点
        const val EXAMINATION_NAME = "EXAMINATION_NAME"

    }
}
