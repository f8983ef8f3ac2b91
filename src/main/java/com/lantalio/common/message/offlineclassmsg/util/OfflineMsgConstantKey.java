/*
 * Holds the field key names used in class sync messages, such as message, action, data, operation,
 * operator user ID and extra, so senders and parsers share one spelling.
 */
package com.lantalio.common.message.offlineclassmsg.util;

/**
 * 云课堂消息协议用到的key值,放在同一个类里
 */
public class OfflineMsgConstantKey {
    public final static String MESSAGE = "message";
    public final static String ACTION = "action";
    /**
     * 云课堂用到的，操作码的统一key值，不能改变
     * */
    public final static String DATA = "data";
    public final static String OPERATION = "operation";
    public final static String OPERATOR_USERID = "operatorUserId";
    public final static String EXTRA = "extra";
    /**
     * 消息同步，点击操作中使用
     * */
    public final static String ACTION_CONTROLL_OPERATION="action_controll_operation";
}
