/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface and forwards most calls
 * to the optional JsListener. When the listener is null, those calls only log. wX and payType
 * return values to JavaScript directly. JavaScript calls arrive on a WebView background thread, so
 * listener code runs off the main thread.
 */
package com.cyvano.cet.ui.mine

import android.webkit.JavascriptInterface
import com.lantalio.common.util.log.LogUtils

/**
 * @Description:  js 对象
 */
 class JsObject(private val mJsListener: JsListener?) {
    interface JsListener {
        fun jsListener(obj: JsPayBean)
        fun goBack()
        fun startCustomer()
        fun getGoodsId(goodsId: String?)
        fun getOpenShare()
    }

    @JavascriptInterface
    fun funFromApp(order: String?, type: String?) {
        LogUtils.e("JsObject", "$type 订单dghehg $order")
        // The call is dropped if either argument is null, because JsPayBean needs non-null
        // strings.
        if (order !=null && type !=null) {
            mJsListener?.jsListener(JsPayBean(order, type))
        }
    }


    @JavascriptInterface
    fun openCustomerService() {
        LogUtils.e("JsObject", " 去客服 ")
        mJsListener?.startCustomer()
    }

    //弹出pop
    @JavascriptInterface
    fun payVipGoodsId(goodsId: String?,month: String?) {
        LogUtils.e("JsObject", " 弹出pop ")
        // A null goodsId is passed on unchanged.
        mJsListener?.getGoodsId(goodsId)
    }

    @JavascriptInterface
    fun goOpenShare() {
        mJsListener?.getOpenShare()
    }

    /**
     * Read by JavaScript through wX; it starts at 0 and can be set from Kotlin.
     */
    var type = 0

    @JavascriptInterface
    fun wX(): Int {
        return type
    }

    @JavascriptInterface
    fun goBackClass() {
        LogUtils.e("JsObject", " h5 返回 ")
        mJsListener?.goBack()
    }

    @JavascriptInterface
    fun payType(): String {
        return "2"
    }
}
