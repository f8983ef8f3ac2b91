/*
 * Holds compile-time string constants, nearly all service base URLs made of a scheme and a host
 * ending in a slash, so callers can refer to an endpoint by name. Each is a const val, so its
 * value is inlined into every caller when compiled, and a change takes effect only after dependent
 * code is rebuilt. Several names hold identical values but are still separate constants. A few
 * entries differ in form, with a port, a path, no trailing slash or no URL at all, as noted beside
 * them.
 */
package com.lantalio.net.service

object Host{
        const val VIDEO_BASE = "https://newbase.edu-platform.example/"
        const val API_IMG_DOMAIN = "https://image.edu-platform.example/"
        const val API_AIDED_TEACH = "https://app-hike.edu-platform.example/"
        const val API_PPT = "https://office.edu-platform.example/"
        const val API_HOMEWORK = "https://hiexam-server.edu-platform.example/"
        const val API_APPCOLUMN = "https://appcolumn-api.edu-platform.example/"
        const val API_ONLINE_DOMAIN = "https://online.edu-platform.example/"
        const val H5_HOST = "https://apph5.edu-platform.example/"
        const val ALIHOST_APP2C = "https://appstudent2c-api.edu-platform.example/"
        const val SERVER_APP_AD = "https://app-advertise.edu-platform.example/"
        /**
         * Unlike most entries this one has an explicit port 80 and no trailing slash, so a path
         * appended to it needs its own leading slash.
         */
        const val SERVER_API_CHUANG = "https://appstudent2c.edu-platform.example:80"
        const val ALIHOST_CHUANG = "https://appstudentstudygameapi.edu-platform.example/"
        const val ALIHOST_EXAM = "https://appexamapi.edu-platform.example/"
        const val ALIHOST_HXAPP = "https://app-appstuentapi.edu-platform.example/"
        const val SERVER_API_EDUCATION = "https://xiaoyou.edu-platform.example/"
        /**
         * Same value as ALIHOST_EXAM, but changing one does not change the other.
         */
        const val ALIHOST_NEW_EXAM = "https://appexamapi.edu-platform.example/"
        const val SERVER_API_ANSWER = "https://ctapp.edu-platform.example/"
        const val SERVER_API_COURSEQA_HOST = "https://courseqa-api.edu-platform.example/"
        const val SERVER_API_HXAPPEXAM = "https://appstudentexamapi.edu-platform.example/"
        const val SERVER_MYUNI = "https://myuni.edu-platform.example/"
        const val SERVER_APP_CLUB = "https://club.edu-platform.example/"
        const val SERVER_GROUP_TEACH = "https://fteaching.edu-platform.example/"
        const val SERVER_APP_SEARCH_DATA = "https://search-data.edu-platform.example/"
        const val SERVER_APP_LIVE_COMM = "https://appcomm-live.edu-platform.example/"
        const val SERVER_API_CLOUD = "https://appteacher-api.edu-platform.example/"
        const val SERVER_APP_STUDENT = "https://appstudent.edu-platform.example/"
        const val SERVER_APP_TEACHER = "https://appteacher.edu-platform.example/"
        const val SERVER_APP_PAY = "https://apppay.edu-platform.example/"
        const val ALIHOST_APPPAY = "https://appcommapi-pay.edu-platform.example/"
        const val SERVER_APP_PAY_COMM = "https://appcomm-pay.edu-platform.example/"
        const val SERVER_APP_PAY_HOST = "https://appcomm-pay-yf.edu-platform.example/"
        const val SERVER_BARRAGE = "https://barrage.base1.edu-platform.example/"
        const val SERVER_APP_STUDENT_2C = "https://appstudent2c.edu-platform.example/"
        /**
         * Same value as SERVER_APP_STUDENT_2C, https scheme included.
         */
        const val SERVER_APP_STUDENT_2C_HTTP = "https://appstudent2c.edu-platform.example/"
        const val SERVER_APP_COLLECTOR = "https://collector.edu-platform.example/"
        const val SERVER_EXAM = "https://studentexam.edu-platform.example/"
        /**
         * Same value as API_ONLINE_DOMAIN.
         */
        const val SERVER_ONLINE = "https://online.edu-platform.example/"
        const val SERVER_APP_COLUMN = "https://app-column.edu-platform.example/"
        const val SERVER_APP_CT = "https://ct.edu-platform.example/"
        const val SERVER_TTRAINING = "https://ttraining.edu-platform.example/"
        /**
         * Same value as API_IMG_DOMAIN.
         */
        const val SERVER_BASE_IMG = "https://image.edu-platform.example/"
        /**
         * Differs from SERVER_API_CLOUD by a dot instead of a hyphen in the host, so the two are
         * not interchangeable.
         */
        const val SERVER_API_CLOUD_HOST = "https://appteacher.api.edu-platform.example/"
        const val SERVER_TAURUS_EXAM = "https://taurusexam.edu-platform.example/"
        const val SERVER_API_TEACHER_HOME_H5 = "https://teacherhome.edu-platform.example/"
        const val SERVER_APP_COMM_USER = "https://appcomm-user.edu-platform.example/"
        /**
         * Same value as SERVER_APP_PAY.
         */
        const val API_APP_PRESALL = "https://apppay.edu-platform.example/"
        /**
         * Same value as API_AIDED_TEACH.
         */
        const val SERVER_APP_AIDED_TEACHING = "https://app-hike.edu-platform.example/"
        const val SERVER_APP_UNISITE = "https://app-unisite.edu-platform.example/"
        /**
         * Shares its host with SERVER_API_ANSWER but adds a path and has no trailing slash, so
         * joining a relative path to it needs a separator.
         */
        const val SERVER_API_RONGCLOUD_HOST = "https://ctapp.edu-platform.example/app-commonserv-classroomtools"
        const val SERVER_USER = "https://user.edu-platform.example/"
        const val SERVER_APP_SEARCH = "https://searchapp.edu-platform.example/"
        const val SERVER_APP_COURSE_QA = "https://courseqa.edu-platform.example/"
        const val SERVER_APP_HXAPPTUTOEIAL = "https://appstudenttutorialapi.edu-platform.example/"
        const val SERVER_ALI_STUDENT = "https://appstudent-api.edu-platform.example/"
        const val SERVER_APP_APPREWARD = "https://app-reward.edu-platform.example/"
        const val H5_SHARE_HOST = "https://www.edu-platform.example/"
        /**
         * Built at compile time from H5_SHARE_HOST, whose trailing slash separates host from path,
         * and the result is a full page address rather than a base.
         */
        const val SERVER_H5_URL_UNION_CARD = "${H5_SHARE_HOST}active/pages/ltml.html"
        const val SERVER_API_SCHOOL_H5 = "https://sah.edu-platform.example/"
        const val SERVER_APP_APPREWARD_COMMSERV = "https://app-commserv-reward.edu-platform.example/"
        /**
         * Same form as SERVER_API_CHUANG: explicit port 80 and no trailing slash.
         */
        const val SERVER_APP_HXAPPEXAM = "https://appstudent.edu-platform.example:80"
        const val SERVER_B2_CPUSH = "https://b2cpush.edu-platform.example/"
        /**
         * Unlike the entries around it, this value is not a URL.
         */
        const val RONGCLOUD_APPKEY = "YOUR_RONGCLOUD_APPKEY"
        /**
         * Same value as SERVER_APP_COLLECTOR.
         */
        const val COLLECTOR = "https://collector.edu-platform.example/"
        const val SERVER_APP_WEB_PAY_NET = "https://online2c.edu-platform.example/"
}
