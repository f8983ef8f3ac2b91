/*
 * Holds the base addresses of the app's back-end services as public static mutable strings,
 * together with the switch that rewrites them for an environment. The field initializers give the
 * starting set. initURL takes one of five environment codes and overwrites only the fields its
 * branch names; every other field keeps whatever value it already had, so successive calls can
 * leave a mixture of environments. initCertificate sets the certificate flag and then asks the
 * shared RetrofitManager instance to reload; initURL does no reload of its own. A read that
 * happens before initURL runs sees the initializer value.
 */
package com.lantalio.net;

import com.lantalio.net.retrofit.RetrofitManager;

/**
 * Static-only holder, never instantiated by the code here: all state lives in class fields that
 * initURL and initCertificate mutate in place.
 */
public class IpUtil {
    /**
     * The five codes 1 to 5 are the only values initURL's switch matches; any other int, such as 0
     * or 6, falls through the switch without changing a single field.
     */
    public static final int COMM_PREPARE = 1;//预发布环境
    public static final int COMM_INSIDE = 2; //线上专属环境
    public static final int COMM_APP_ONLINE = 3; //正式环境
    public static final int COMM_SINGLE = 4;
    public static final int COMM_VPC = 5;

    /**
     * API_APP_PRESALL and SERVER_APP_PAY hold the same address here and in every initURL branch,
     * so a change to one of them in any environment normally needs the same change to the other.
     */
    public static String API_APP_PRESALL = "https://apppay.eduplatform.example";//app预售相关接口
    public static String API_APPCOLUMN = "https://appcolumn-api.eduplatform.example";//多媒体课程相关
    public static String API_PPT = "https://office.eduplatform.example";//将PPT转换为图片
    public static String API_AIDED_TEACH = "https://app-hike.eduplatform.example";//辅助教学相关
    public static String API_HOMEWORK = "https://hiexam-server.eduplatform.example"; //课程作业
    public static String API_ONLINE_DOMAIN = "https://online.eduplatform.example";
    /**
     * Keeps a trailing slash, unlike most neighbours, and no initURL branch reassigns it, so it
     * stays at this value in every environment.
     */
    public static String API_IMG_DOMAIN = "https://image.eduplatform.example/";
    public static String COLLECTOR = "https://collector.eduplatform.example";//采集器
    /**
     * API_HIKE, API_SCORE and API_HOMEWORK_NEW are not touched by any initURL branch and always
     * keep these initializer values.
     */
    public static String API_HIKE = "https://hike.eduplatform.example"; //互动教学
    public static String API_SCORE = "https://hike-score.eduplatform.example";
    /**
     * Only the COMM_APP_ONLINE branch reassigns this field, and it assigns the same value, so
     * after any sequence of calls it still holds this initializer.
     */
    public static String API_HOMEWORK_H5 = "https://hiexamh5.eduplatform.example"; //作业详情
    public static String API_HOMEWORK_NEW = "https://hike-examstu.eduplatform.example"; //互动教学布置作业，回答互动

    public static String SERVER_USER = "https://user.eduplatform.example";
    public static String SERVER_ONLINE = "https://online.eduplatform.example";
    public static String SERVER_EXAM = "https://studentexam.eduplatform.example";
    public static String SERVER_TAURUS_EXAM = "https://taurusexam.eduplatform.example";
    public static String SERVER_AUX_MONITORING = "https://hijk.eduplatform.example";
    public static String SERVER_MYUNI = "https://myuni.eduplatform.example";
    /**
     * Ends with a slash, and both branches that reassign it keep the slash, so path fragments
     * appended to it must not start with one.
     */
    public static String SERVER_B2_CPUSH = "https://b2cpush.eduplatform.example/";
    public static String SERVER_BARRAGE = "https://barrage.base1.eduplatform.example";
    public static String SERVER_APP_STUDENT = "https://appstudent.eduplatform.example";
    public static String SERVER_ALI_STUDENT = "https://appstudent-api.eduplatform.example";
    public static String SERVER_APP_HXAPPEXAM = "https://appstudent.eduplatform.example:80";
    public static String SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.eduplatform.example";
    /**
     * SERVER_APP_STUDENT_2C and SERVER_APP_STUDENT_2C_HTTP receive identical values here and in
     * every branch, despite the suffix on the second name.
     */
    public static String SERVER_APP_STUDENT_2C = "https://appstudent2c.eduplatform.example";
    public static String SERVER_APP_STUDENT_2C_HTTP = "https://appstudent2c.eduplatform.example";
    public static String SERVER_API_HXAPPEXAM = "https://appstudentexamapi.eduplatform.example";
    public static String SERVER_APP_TEACHER = "https://appteacher.eduplatform.example";
    public static String SERVER_APP_COLUMN = "https://app-column.eduplatform.example";

    public static String SERVER_APP_PAY_COMM = "https://appcomm-pay.eduplatform.example";
    public static String SERVER_BASE_IMG = "https://image.eduplatform.example";
    public static String SERVER_APP_PAY = "https://apppay.eduplatform.example";
    public static String SERVER_APP_UNISITE = "https://app-unisite.eduplatform.example";
    public static String SERVER_APP_CLUB = "https://club.eduplatform.example";
    /**
     * H5_SHARE_HOST, SERVER_API_MEETCOURSE, VIDEO_BASE_AD and the XN-suffixed fields below are
     * outside initURL entirely and keep their initializer values in every environment.
     */
    public static String H5_SHARE_HOST = "https://www.eduplatform.example";
    public static String SERVER_APP_COLLECTOR = "https://collector.eduplatform.example";
    public static String SERVER_APP_LIVE_COMM = "https://appcomm-live.eduplatform.example";
    public static String SERVER_API_MEETCOURSE = "https://meetcourse-api.eduplatform.example";
    public static String SERVER_APP_SEARCH = "https://searchapp.eduplatform.example";
    public static String SERVER_APP_SEARCH_DATA = "https://search-data.eduplatform.example";
    public static String SERVER_H5_URL_UNION_CARD = "https://www.eduplatform.example/active/pages/ltml.html";
    public static String SERVER_APP_AD = "https://app-advertise.eduplatform.example";
    public static String VIDEO_BASE_AD = "https://newbase-ad.eduplatform.example"; // 用于广告相关
    public static String SERVER_APP_STUDENT_XN = "https://appstudentxn.eduplatform.example";
    public static String SERVER_EXAM_XN = "https://studentexamxn.eduplatform.example";
    public static String SERVER_TAURUS_EXAM_XN = "https://taurusexamxn.eduplatform.example";
    public static String VIDEO_BASE = "https://newbase.eduplatform.example";

    public static String SERVER_APP_CREDIT_QA = "https://creditqa.eduplatform.example";
    public static String SERVER_APP_CREDIT_QA_XN = "https://creditqaxn.eduplatform.example";

    /**
     * Only the COMM_VPC branch reassigns this field; after a COMM_VPC call, a later call with any
     * other code leaves the COMM_VPC value in place.
     */
    public static String SERVER_API_COURSEQA_HOST = "https://courseqa-api.eduplatform.example"; // 答疑服务
    public static String SERVER_APP_COURSE_QA = "https://courseqa.eduplatform.example";
    public static String SERVER_GROUP_TEACH = "https://fteaching.eduplatform.example";
    /**
     * In every branch and here, SERVER_API_RONGCLOUD_HOST equals SERVER_API_ANSWER with the fixed
     * path suffix shown at its own initializer appended, so both must change together.
     */
    public static String SERVER_API_CLOUD_HOST = "https://appteacher.api.eduplatform.example";
    public static String SERVER_API_CLOUD = "https://appteacher-api.eduplatform.example";
    public static String SERVER_APP_TEACHER_XN = "https://appteacherxn.eduplatform.example";
    public static String SERVER_APP_CT = "https://ct.eduplatform.example";
    public static String SERVER_APP_COMM_USER = "https://appcomm-user.eduplatform.example";
    public static String SERVER_APP_AIDED_TEACHING = "https://app-hike.eduplatform.example";
    public static String SERVER_APP_APPREWARD = "https://app-reward.eduplatform.example";
    public static String SERVER_APP_APPREWARD_COMMSERV = "https://app-commserv-reward.eduplatform.example";

    public static String SERVER_APP_WEB_PAY_NET = "https://online2c.eduplatform.example";
    public static String SERVER_HIKE_TEACH = "https://hike-teaching.eduplatform.example";
    public static String SERVER_TTRAINING = "https://ttraining.eduplatform.example";
    public static String SERVER_API_TEACHER_HOME_H5 = "https://teacherhome.eduplatform.example";
    public static String SERVER_API_SCHOOL_H5 = "https://sah.eduplatform.example";

    public static String SERVER_API_ANSWER = "https://ctapp.eduplatform.example";
    public static String SERVER_API_RONGCLOUD_HOST = "https://ctapp.eduplatform.example/app-commonserv-classroomtools";
    /**
     * Equals SERVER_APP_STUDENT_2C with an explicit port 80 appended, here and in every branch;
     * the COMM_SINGLE branch, for example, ends it in .19:80 where the student field ends in .19.
     */
    public static String SERVER_API_CHUANG = "https://appstudent2c.eduplatform.example:80";

    /**
     * initURL alternates between two key values: COMM_PREPARE and COMM_VPC assign this initializer
     * value, while COMM_SINGLE and COMM_APP_ONLINE assign the second one.
     */
    public static String RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY";

    /**
     * The branches that set it give it the same address they give SERVER_APP_PAY_COMM; COMM_SINGLE
     * sets only SERVER_APP_PAY_COMM, so under COMM_SINGLE this field keeps its earlier value.
     */
    public static String SERVER_APP_PAY_HOST = "https://appcomm-pay-yf.eduplatform.example";

    /**
     * Starts true and, within this class, changes only through initCertificate, which also
     * triggers the client reload.
     */
    public static boolean CERTIFICATE_NEWOROLD = true;

    public static String SERVER_API_EDUCATION = "https://xiaoyou.eduplatform.example";

    public static String H5_HOST = "https://apph5.eduplatform.example";

    public static String AIDE_STUDY_RESOURCES = "https://studyresources.eduplatform.example"; // 助教资源库
    public static String SERVER_AID_DATA = "https://aidedteachingdata.eduplatform.example"; // 助教数据


    /**
     * COMM_VPC is the only branch that writes these four slash-terminated fields; it rewrites
     * three with their initializer values and moves ALIHOST_APPPAY to a different host, which then
     * persists through any later initURL call.
     */
    public static String ALIHOST_HXAPP = "https://app-appstuentapi.eduplatform.example/";
    public static String ALIHOST_APP2C = "https://appstudent2c-api.eduplatform.example/";
    public static String ALIHOST_EXAM = "https://appexamapi.eduplatform.example/";
    public static String ALIHOST_APPPAY = "https://appcommapi-pay.eduplatform.example/";

    /**
     * ALIHOST_CHUANG, ALIHOST_CHUANG_KONG and ALIHOST_NEW_EXAM are not named in any branch and
     * always keep these values.
     */
    public static String ALIHOST_CHUANG = "https://appstudentstudygameapi.eduplatform.example";
    public static String ALIHOST_CHUANG_KONG = "https://appstudentstudygameapi-kong.eduplatform.example";

    public static String ALIHOST_NEW_EXAM = "https://appexamapi.eduplatform.example";

    /**
     * Overwrites the address fields for the environment code given; fields a branch omits are left
     * untouched rather than reset, so a call with COMM_VPC followed by one with COMM_APP_ONLINE
     * still leaves ALIHOST_APPPAY and SERVER_API_COURSEQA_HOST at their COMM_VPC values.
     */
    public static void initURL(int type) {
        // No default case: an unmatched code is silently ignored and the current addresses stay as
        // they are.
        switch (type) {
            // In this branch SERVER_APP_PAY_COMM, SERVER_APP_PAY_HOST and SERVER_APP_WEB_PAY_NET
            // all point at the hosts carrying the extra suffix, whereas the online branch points
            // each of them at its plain-named counterpart.
            case COMM_PREPARE:
                API_APP_PRESALL = "https://apppay.eduplatform.example";//app预售相关接口
                API_APPCOLUMN = "https://appcolumn-api.eduplatform.example";//多媒体课程相关
                API_PPT = "https://office.eduplatform.example";//将PPT转换为图片
                SERVER_USER = "https://user.app.eduplatform.example";
                SERVER_ONLINE = "https://online.eduplatform.example";
                SERVER_EXAM = "https://studentexam.eduplatform.example";
                SERVER_TAURUS_EXAM = "https://taurusexam.eduplatform.example";
                SERVER_MYUNI = "https://myuni.app.eduplatform.example";
                SERVER_BARRAGE = "https://barrage.base1.eduplatform.example";
                SERVER_APP_STUDENT = "https://appstudent.eduplatform.example";
                SERVER_APP_STUDENT_2C = "https://appstudent2c.eduplatform.example";
                SERVER_APP_STUDENT_2C_HTTP = "https://appstudent2c.eduplatform.example";
                SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.eduplatform.example";
                SERVER_APP_HXAPPEXAM = "https://appstudent.eduplatform.example:80";
                SERVER_APP_PAY = "https://apppay.eduplatform.example";
                SERVER_APP_PAY_COMM = "https://appcomm-pay-yf.eduplatform.example";
                SERVER_APP_UNISITE = "https://app-unisite.eduplatform.example";
                SERVER_APP_CLUB = "https://club.eduplatform.example";
                SERVER_APP_COLLECTOR = "https://collector.eduplatform.example";
                SERVER_APP_APPREWARD = "https://app-reward.eduplatform.example";
                SERVER_APP_APPREWARD_COMMSERV = "https://app-commserv-reward.eduplatform.example";
                SERVER_APP_LIVE_COMM = "https://appcomm-live.eduplatform.example";
                SERVER_B2_CPUSH = "https://b2cpush.eduplatform.example/";
                SERVER_APP_SEARCH = "https://searchapp.eduplatform.example";
                SERVER_APP_SEARCH_DATA = "https://search-data.eduplatform.example";
                SERVER_APP_AD = "https://app-advertise.eduplatform.example";
                SERVER_APP_COMM_USER = "https://appcomm-user.eduplatform.example";
                SERVER_APP_AIDED_TEACHING = "https://app-hike.eduplatform.example";
                SERVER_APP_WEB_PAY_NET = "https://online2c-yf.eduplatform.example";//web  预售接口
                SERVER_H5_URL_UNION_CARD = "https://www.eduplatform.example/active/pages/ltml.html";
                //答疑
                SERVER_APP_COURSE_QA = "https://courseqa.eduplatform.example";
                SERVER_APP_CREDIT_QA = "https://creditqa.eduplatform.example";
                SERVER_APP_TEACHER = "https://appteacher.eduplatform.example";
                SERVER_APP_COLUMN = "https://app-column.eduplatform.example";
                //云班课
                SERVER_API_CLOUD = "https://appteacher-api.eduplatform.example";
                SERVER_API_CLOUD_HOST = "your-api-group-id-cn-hangzhou.alicloudapi.com";
                SERVER_APP_CT = "https://ct.eduplatform.example";
                SERVER_API_RONGCLOUD_HOST = "https://ctapp.eduplatform.example/app-commonserv-classroomtools";
                SERVER_API_ANSWER = "https://ctapp.eduplatform.example";
                RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY";
                //支付对账
                SERVER_APP_PAY_HOST = "https://appcomm-pay-yf.eduplatform.example";
                //闯关接口
                SERVER_API_CHUANG = "https://appstudent2c.eduplatform.example:80";

                //辅助教学接口
                API_AIDED_TEACH = "https://app-hike.eduplatform.example";

                API_HOMEWORK = "https://hiexam-server.eduplatform.example";

                COLLECTOR = "https://collector.eduplatform.example";

                // 慧职教
                SERVER_API_EDUCATION = "https://xiaoyou.eduplatform.example";
                // Every branch that sets API_ONLINE_DOMAIN gives it the same value as
                // SERVER_ONLINE in that branch; this one and COMM_APP_ONLINE use the domain name,
                // COMM_SINGLE and COMM_VPC a numeric host.
                API_ONLINE_DOMAIN = "https://online.eduplatform.example";
                VIDEO_BASE = "https://newbase.eduplatform.example";

                SERVER_TTRAINING = "https://ttraining.eduplatform.example";

                SERVER_AUX_MONITORING = "https://hijk.eduplatform.example";
                break;
            // Mostly plain-http numeric hosts. This branch leaves API_PPT, SERVER_TAURUS_EXAM,
            // COLLECTOR, API_HOMEWORK, SERVER_APP_COURSE_QA, VIDEO_BASE and SERVER_TTRAINING
            // untouched, so they keep the values set by the initializers or by an earlier call.
            case COMM_SINGLE:
                API_APP_PRESALL = "http://203.0.113.14";//app预售相关接口
                API_APPCOLUMN = "https://appcolumn-api.eduplatform.example";//多媒体课程相关
                SERVER_APP_CLUB = "http://203.0.113.15";
                SERVER_USER = "http://user.app.eduplatform.example";
                SERVER_ONLINE = "http://203.0.113.16";
                SERVER_EXAM = "http://studentexam.eduplatform.example";
                SERVER_MYUNI = "http://myuni.app.eduplatform.example";
                SERVER_BARRAGE = "http://barrage.base1.eduplatform.example";
                SERVER_BASE_IMG = "http://image.eduplatform.example";
                SERVER_APP_STUDENT = "http://203.0.113.17";
                SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.eduplatform.example";
                SERVER_APP_HXAPPEXAM = "http://203.0.113.18:80";
                SERVER_APP_PAY = "http://203.0.113.14";
                SERVER_APP_PAY_COMM = "http://appcomm-pay.eduplatform.example";
                SERVER_APP_STUDENT_2C = "http://203.0.113.19";
                SERVER_APP_STUDENT_2C_HTTP = "http://203.0.113.19";

                // SERVER_APP_UNISITE and SERVER_APP_LIVE_COMM share the host already given to
                // API_APP_PRESALL and SERVER_APP_PAY above.
                SERVER_APP_UNISITE = "http://203.0.113.14";
                SERVER_APP_LIVE_COMM = "http://203.0.113.14";
                SERVER_APP_SEARCH = "http://203.0.113.20";
                SERVER_APP_SEARCH_DATA = "http://203.0.113.20";
                SERVER_APP_AIDED_TEACHING = "http://203.0.113.21";
                SERVER_APP_WEB_PAY_NET = "http://online2c.eduplatform.example";//web  预售接口
                SERVER_APP_TEACHER = "http://203.0.113.22";
                SERVER_APP_COLUMN = "https://203.0.113.14";
                //云班课
                SERVER_API_CLOUD = "https://appteacher-api.eduplatform.example";
                SERVER_API_CLOUD_HOST = "your-api-group-id-cn-hangzhou.alicloudapi.com";
                RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY_ONLINE";
                // Same host as the two aided-teaching fields in this branch, with port 8080 and
                // the fixed path suffix added.
                SERVER_API_RONGCLOUD_HOST = "http://203.0.113.21:8080/app-commonserv-classroomtools";
                SERVER_API_ANSWER = "http://203.0.113.21:8080";
                //闯关接口
                SERVER_API_CHUANG = "http://203.0.113.19:80";

                //辅助教学接口
                API_AIDED_TEACH = "http://203.0.113.21";

                API_ONLINE_DOMAIN = "http://203.0.113.16";

                // Set here and in COMM_APP_ONLINE only; COMM_PREPARE and COMM_VPC leave the
                // group-teaching address as it was.
                SERVER_GROUP_TEACH = "https://fteaching.eduplatform.example";

                SERVER_AUX_MONITORING = "https://hijk.eduplatform.example";
                break;
            // The only branch that writes API_HOMEWORK_H5; it assigns the initializer value again,
            // so the field ends with that value whatever code was passed before.
            case COMM_APP_ONLINE:
                API_APP_PRESALL = "https://apppay.eduplatform.example";//app预售相关接口
                API_APPCOLUMN = "https://appcolumn-api.eduplatform.example";//多媒体课程相关
                API_PPT = "https://office.eduplatform.example";//将PPT转换为图片
                SERVER_B2_CPUSH = "https://b2cpush.eduplatform.example/";
                SERVER_USER = "https://user.app.eduplatform.example";
                SERVER_ONLINE = "https://online.eduplatform.example";
                SERVER_EXAM = "https://studentexam.eduplatform.example";
                SERVER_TAURUS_EXAM = "https://taurusexam.eduplatform.example";
                SERVER_MYUNI = "https://myuni.app.eduplatform.example";
                SERVER_BARRAGE = "https://barrage.base1.eduplatform.example";
                SERVER_BASE_IMG = "https://image.eduplatform.example";
                SERVER_APP_STUDENT = "https://appstudent.eduplatform.example";
                SERVER_APP_STUDENT_2C = "https://appstudent2c.eduplatform.example";
                SERVER_APP_STUDENT_2C_HTTP = "https://appstudent2c.eduplatform.example";
                SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.eduplatform.example";
                SERVER_APP_HXAPPEXAM = "https://appstudent.eduplatform.example:80";
                SERVER_APP_UNISITE = "https://app-unisite.eduplatform.example";
                SERVER_APP_PAY_COMM = "https://appcomm-pay.eduplatform.example";
                SERVER_APP_PAY = "https://apppay.eduplatform.example";
                SERVER_APP_CLUB = "https://club.eduplatform.example";
                SERVER_APP_COLLECTOR = "https://collector.eduplatform.example";
                SERVER_APP_LIVE_COMM = "https://appcomm-live.eduplatform.example";
                SERVER_APP_AIDED_TEACHING = "https://app-hike.eduplatform.example";
                SERVER_APP_WEB_PAY_NET = "https://online2c.eduplatform.example";//web  预售接口
                SERVER_APP_SEARCH = "https://searchapp.eduplatform.example";
                SERVER_APP_SEARCH_DATA = "https://search-data.eduplatform.example";
                SERVER_H5_URL_UNION_CARD = "https://www.eduplatform.example/active/pages/ltml.html";
                //答疑
                SERVER_APP_COURSE_QA = "https://courseqa.eduplatform.example";
                SERVER_APP_CREDIT_QA = "https://creditqa.eduplatform.example";
                SERVER_APP_TEACHER = "https://appteacher.eduplatform.example";
                SERVER_APP_COLUMN = "https://app-column.eduplatform.example";
                //云班课
                SERVER_API_CLOUD = "https://appteacher-api.eduplatform.example";
                SERVER_API_CLOUD_HOST = "your-api-group-id-cn-hangzhou.alicloudapi.com";
                SERVER_APP_CT = "https://ct.eduplatform.example";
                SERVER_API_RONGCLOUD_HOST = "https://ctapp.eduplatform.example/app-commonserv-classroomtools";
                SERVER_API_ANSWER = "https://ctapp.eduplatform.example";
                RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY_ONLINE";
                //支付对账
                SERVER_APP_PAY_HOST = "https://appcomm-pay.eduplatform.example";

                //闯关接口
                SERVER_API_CHUANG = "https://appstudent2c.eduplatform.example:80";

                //辅助教学接口
                API_AIDED_TEACH = "https://app-hike.eduplatform.example";

                API_HOMEWORK = "https://hiexam-server.eduplatform.example";

                API_HOMEWORK_H5 = "https://hiexamh5.eduplatform.example";

                COLLECTOR = "https://collector.eduplatform.example";


                SERVER_GROUP_TEACH = "https://fteaching.eduplatform.example";

                // 慧职教
                SERVER_API_EDUCATION = "https://xiaoyou.eduplatform.example";
                API_ONLINE_DOMAIN = "https://online.eduplatform.example";
                VIDEO_BASE = "https://newbase.eduplatform.example";

                SERVER_TTRAINING = "https://ttraining.eduplatform.example";
                SERVER_AUX_MONITORING = "https://hijk.eduplatform.example";

                break;
            // The only branch that writes the ALIHOST fields, SERVER_API_COURSEQA_HOST,
            // SERVER_ALI_STUDENT and the two H5 hosts for teachers and schools; it leaves API_PPT,
            // VIDEO_BASE, COLLECTOR, SERVER_B2_CPUSH, SERVER_GROUP_TEACH and SERVER_AUX_MONITORING
            // unchanged.
            case COMM_VPC:
                API_APP_PRESALL = "http://203.0.113.1";//app预售相关接口
                SERVER_USER = "http://user.eduplatform.example";
                SERVER_ONLINE = "http://203.0.113.2";
                SERVER_EXAM = "http://203.0.113.3";
                SERVER_MYUNI = "http://myuni.eduplatform.example";
                SERVER_BARRAGE = "http://barrage.base1.eduplatform.example";
                SERVER_BASE_IMG = "http://image.eduplatform.example";
                SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.eduplatform.example";
                SERVER_APP_HXAPPEXAM = "http://203.0.113.4:80";
                SERVER_APP_STUDENT = "http://203.0.113.4";
                SERVER_APP_STUDENT_2C = "http://203.0.113.5";
                SERVER_APP_STUDENT_2C_HTTP = "http://203.0.113.5";
                SERVER_APP_PAY = "http://203.0.113.1";
                // The same numeric host and port 83 appear again below in SERVER_APP_PAY_HOST and,
                // with a trailing slash, in ALIHOST_APPPAY, so all three must move together.
                SERVER_APP_PAY_COMM = "http://203.0.113.6:83";

                SERVER_APP_UNISITE = "http://203.0.113.1";

                SERVER_APP_CLUB = "https://club.eduplatform.example";
                SERVER_APP_COLLECTOR = "http://203.0.113.7";
                SERVER_APP_APPREWARD = "https://app-reward.eduplatform.example";
                SERVER_APP_APPREWARD_COMMSERV = "https://app-commserv-reward.eduplatform.example";
                SERVER_APP_AD = "http://203.0.113.1";
                SERVER_APP_LIVE_COMM = "http://203.0.113.1";
                SERVER_ALI_STUDENT = "https://appstudent-api.eduplatform.example";
                SERVER_APP_COMM_USER = "https://203.0.113.1";
                SERVER_APP_AIDED_TEACHING = "http://203.0.113.8";
                SERVER_APP_WEB_PAY_NET = "http://203.0.113.9";//web  预售接口
                SERVER_APP_SEARCH = "http://203.0.113.10";
                SERVER_APP_SEARCH_DATA = "http://203.0.113.10";

                SERVER_H5_URL_UNION_CARD = "https://www.eduplatform.example/active/pages/ltml.html";
                //答疑
                SERVER_APP_COURSE_QA = "http://courseqa.eduplatform.example";
                SERVER_APP_CREDIT_QA = "https://creditqa.eduplatform.example";
                SERVER_APP_TEACHER = "http://203.0.113.11";
                SERVER_APP_COLUMN = "http://203.0.113.1";
                //云班课
                SERVER_APP_CT = "https://ct.eduplatform.example";
                SERVER_API_TEACHER_HOME_H5 = "http://teacherhome.eduplatform.example";
                SERVER_API_SCHOOL_H5 = "http://sah.eduplatform.example";

                SERVER_API_CLOUD = "https://appteacher-api.eduplatform.example";
                SERVER_API_CLOUD_HOST = "https://appteacher.api.eduplatform.example";
                SERVER_API_RONGCLOUD_HOST = "http://203.0.113.8:8080/app-commonserv-classroomtools";
                SERVER_API_ANSWER = "http://203.0.113.8:8080";
                RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY";

                SERVER_APP_PAY_HOST = "http://203.0.113.6:83";
                SERVER_API_COURSEQA_HOST = "http://203.0.113.12:9080";
                //闯关接口
                SERVER_API_CHUANG = "http://203.0.113.5:80";
                //辅助教学接口
                API_AIDED_TEACH = "http://203.0.113.8";
                //课程作业接口
                API_HOMEWORK = "http://203.0.113.13:8800";

                SERVER_API_EDUCATION = "https://xiaoyou.eduplatform.example";

                ALIHOST_HXAPP = "https://app-appstuentapi.eduplatform.example/";
                ALIHOST_APP2C = "https://appstudent2c-api.eduplatform.example/";
                ALIHOST_EXAM = "https://appexamapi.eduplatform.example/";
                // Keeps the trailing slash of the initializer while switching to the pay host and
                // port used above, so callers can append paths the same way in every environment.
                ALIHOST_APPPAY = "http://203.0.113.6:83/";

                API_ONLINE_DOMAIN = "http://203.0.113.2";

                break;
            // Deliberately writes nothing, so the addresses stay at the initializer values, or at
            // whatever an earlier initURL call left behind.
            case COMM_INSIDE:
                //保持当前地址不变
                break;

        }

    }

    /**
     * Stores the flag first and then triggers the reload on the shared RetrofitManager instance;
     * anything the reload reads from CERTIFICATE_NEWOROLD therefore already sees the new value.
     */
    public static void initCertificate(boolean is_new) {
        CERTIFICATE_NEWOROLD = is_new;
        // Done unconditionally, even when is_new equals the current flag, so every call causes one
        // reload; address changes made by initURL get no reload unless this method runs
        // afterwards.
        RetrofitManager.getInstance().reloadInit();
    }
}
