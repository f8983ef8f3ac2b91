/*
 * Route path constants for the app's screens. Each path is a slash-separated string whose first
 * segment names a group: main, account, teacher, school or sink. The teacher home web paths share
 * one prefix and differ only in a last audio or record segment, as do the two nested account login
 * paths.
 */
package com.lantalio.common.util.core.constans;

/**
 * 路由入口表
 */
public class RouterTable {

    //    首页
    public static final String MAIN_HOME = "/main/home";
    //    我的班级页面
    public static final String MAIN_GROUP = "/main/group";

    //    登录模块
    public static final String ACCOUNT_LOGIN = "/account/login";
    public static final String ACCOUNT_LOGIN_TEACHER_ID = "/account/login/teacher/id";
    public static final String ACCOUNT_BIND_PHONE = "/account/bind/phone";

    //    web
    public static final String NORMAL_WEB = "/main/normal/web";

    //    带头部的webview
    public static final String NORMAL_HEADER_WEB = "/main/normal/header/web";

    //    主页webview
    public static final String TEACHER_HOME_WEB = "/teacher/home/web";

    //    点播
    public static final String TEACHER_HOME_WEB_AUDIO = "/teacher/home/web/audio";

    //    录播
    public static final String TEACHER_HOME_WEB_RECORD = "/teacher/home/web/record";

    //   校园首页webview
    public static final String SCHOOL_HOME_WEB = "/school/home/web";

    public static final String SINK_BAR_WEB = "/sink/bar/web";

}
