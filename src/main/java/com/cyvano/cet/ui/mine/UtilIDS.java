/*
 * Holds share result codes, third-party app ids and keys, and the Weibo redirect address as static
 * values. Each instance also carries a share type and a success flag.
 */
package com.cyvano.cet.ui.mine;

public class UtilIDS {


    /**
     * Distinct codes 0, 1 and 2, one for each share platform.
     */
    public final static int QQ_Share_Result = 0;
    public final static int Sina_Share_Result = 1;
    public final static int WeChat_Share_Result = 2;


    public static String WX_APP_ID = "YOUR_WX_APP_ID";//微信

    public static String APP_ID_QQ = "YOUR_QQ_APP_ID";//QQ

    public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY"; //新浪

    public static String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";//微博

    public int shareType; //分享类型
    public boolean isShareSuccess; // 是否分享成功

}
