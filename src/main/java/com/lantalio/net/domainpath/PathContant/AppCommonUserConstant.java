/*
 * Holds relative request paths for the user service, each starting with /app-commserv-user and
 * carrying no host; hosts are kept apart, in BaseNetPath subclasses such as SingleLoginPath.
 */
package com.lantalio.net.domainpath.PathContant;

public class AppCommonUserConstant {

    /**
     * 用户认证接口
     */
    public static final String New_Student_Code_Login = "/app-commserv-user/userInfo/newStudentCodeLogin";
    /**
     * 根据Uuid获取用户认证信息
     */
    public static final String Get_UserInfo_And_Authentication_ByUUID =
            "/app-commserv-user/userInfo/getUserInfoAndAuthenticationByUUID";

    /**
     * app异地登陆检测接口
     */
    public static final String Query_Single_Login_Info = "/app-commserv-user/singleLogin/querySingleLoginInfo";
}
