/*
 * Lazily creates and registers one WeChat API object that the whole app shares.
 */
package com.cyvano.cet.ui.mine;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvano.cet.MainApplication;

public class WXUtil {

    private static IWXAPI wechatApi;

    /**
     * Synchronized, so concurrent first calls create and register only one object. The Context
     * argument is ignored in favour of MainApplication.instance.
     */
    public static synchronized IWXAPI getInstance(Context c) {
        if (wechatApi == null) {
            wechatApi = WXAPIFactory.createWXAPI(MainApplication.instance, UtilIDS.WX_APP_ID, false);
            wechatApi.registerApp(UtilIDS.WX_APP_ID);
        }
        return wechatApi;
    }

}
