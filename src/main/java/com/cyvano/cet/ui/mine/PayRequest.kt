/*
 * Builds payment and order requests, sends them with RetrofitSender, and reports each result
 * either to a caller-supplied BaseNetCallback or as an EventCenter event on the default EventBus.
 * Every request first fills a TreeMap of parameters, often adding a secretStr made from
 * concatenated fields by RSAHelper or EnHelp, and then reads the JSON reply in an anonymous
 * JsonCallback. Some replies carry encoded payloads that are decoded before they are parsed or
 * passed on. In the WeChat order flow, the decoded fields go to wxPaySend, which builds a PayReq
 * and hands it to WXUtil.
 */
package com.cyvano.cet.ui.mine

import android.text.TextUtils
import android.widget.Toast

import com.common.encodelib.EnHelp
import com.common.encodelib.helper.RSAHelper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.cyvano.cet.MainApplication
import com.cyvano.cet.utils.EventCenter
import com.lantalio.common.util.log.LogUtils
import com.lantalio.common.util.utils.GsonTool
import com.lantalio.net.IpUtil
import com.lantalio.net.JsonCallback
import com.lantalio.net.retrofit.RetrofitSender

import io.reactivex.disposables.Disposable

import java.util.TreeMap

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus

/**
 * Singleton with no mutable state: every member is a val or a function, so the methods can be
 * called in any order and each call is independent.
 */
object PayRequest {

    /**
     * Event codes that requestNetDataSuccessListener matches and reposts; listeners must compare
     * against these same strings.
     */
    val already_paid_for = "already_paid_for"
    val is_install_wx = "is_install_wx"
    val wx_pay = "wx_pay"
    val updata_order = "updata_order"
    val updata_order_error = "updata_order_error"
    val get_zhb_sign = "get_zhb_sign"
    val zhb_success = "zhb_success"
    val zhb_fail = "zhb_fail"
    val zhb_result_affirm = "zhb_result_affirm"
    val zhb_result_net_work = "zhb_result_net_work"
    val zhb_result_no = "zhb_result_no"
    val request_result_dismiss = "request_result_dismiss"


    private val urlWechat = IpUtil.SERVER_APP_STUDENT + "/appstudent/student/wechatpay/wechatOrder"
    private val urlAlipay_f = IpUtil.SERVER_APP_STUDENT + "/appstudent/alipay/getAlipayOrderInfo"
    private val urlAlipay = IpUtil.SERVER_APP_PAY + "/app_pay/alipay/getAlipayOrderInfoNew"
    /**
     * Sent as versionKey by requestZhifubaoUrl and requestWechatbaoUrl.
     */
    private val versionKey = "20210310"
    /**
     * Appended as the last part of the secretStr source string in requestZhifubaoUrl and
     * requestWechatbaoUrl, so it is not itself sent as a parameter.
     */
    private val saltStr = "2018050888"

    /**
     * The returned Disposable is the same JsonCallback object that receives the response, so the
     * caller holds the handler for this request.
     */
    fun requestOrder(order: String, payType: String, callback: BaseNetCallback<PayH5Bean>?): Disposable {
        val map = TreeMap<String, String>()
        map.put("orderId", order)
        map.put("versionKey", "2")
        // The response's rt field holds an encoded string; it is decoded with RSAHelper.decrypt
        // and then parsed as JSON into PayH5Bean.
        val jsonCallBack = object : JsonCallback<StringRtEntity>(StringRtEntity::class.java) {
            override fun onSuccess(result: String?, data: StringRtEntity?) {
                // A null body or a null rt both take this branch, so the caller gets onFailure
                // with a fixed message.
                if (data?.rt == null) {
                    callback?.onFailure("请求数据为空")
                    return
                }
                // an empty payload is ignored without notifying the callback
                if (TextUtils.isEmpty(data.rt)) {
                    return
                }
                LogUtils.e("解密前", "" + data.rt)
                val decrypt = RSAHelper.decrypt(data.rt)
                LogUtils.e("解密后", "" + decrypt)
                // If the decoded text does not parse into a PayH5Bean, the caller is told of
                // failure instead of receiving null.
                val payH5Bean = GsonTool.changeGsonToBean(decrypt, PayH5Bean::class.java)
                if (payH5Bean != null) {
                    callback?.onSuccess(payH5Bean)
                } else {
                    callback?.onFailure("请求参数失败")
                    LogUtils.e("PayRequest", "payH5Bean为空")
                }
            }

            override fun onFailure(message: String) {
                callback?.onFailure(message)
            }
        }
        RetrofitSender.sendPostBody("https://cet-service.example", "/app_pay/alipay/getAlipayOrderInfoNew", false,false, map, jsonCallBack)
        return jsonCallBack
    }

    /**
     * 用于获取微信支付签名
     */
    fun wechatPay(order_no: String, body: String, type: Int, callback: BaseNetCallback<WxPayBean>?) {
        // TreeMap keeps the parameters sorted by key, so their iteration order does not depend on
        // the order of the put calls.
        val map = TreeMap<String, String>()
        map.put("orderId", order_no)
        map.put("type", "" + type)
        map.put("wxAppId", UtilIDS.WX_APP_ID)
        map.put("body", body)
        try {
            // If encryption throws, the exception is only printed and the request is still sent
            // without a secretStr key.
            map.put("secretStr", RSAHelper.encrypt1(order_no + "20170711"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        map.put("versionKey", "2")
        RetrofitSender.sendPost(IpUtil.SERVER_APP_STUDENT, "/appstudent/student/wechatpay/wechatOrder", false, map, object : JsonCallback<WxPayBean>(WxPayBean::class.java) {
            override fun onSuccess(result: String?, data: WxPayBean?) {
                LogUtils.e("wechatPay", "result=" + result)
                // There are three outcomes: a non-null rt means success and passes the whole
                // WxPayBean on; a body without rt fails with the server msg appended; no body at
                // all fails with a fixed message.
                if (data?.rt != null) {
                    callback?.onSuccess(data)
                } else if (data != null) {
                    callback?.onFailure("订单异常" + data.msg)
                } else {
                    LogUtils.e("wechatPay", "微信支付请求签名数据为空")
                    callback?.onFailure("订单异常")
                }
            }

            // Transport failures discard errorMsg and always report the same fixed WeChat failure
            // text to the caller.
            override fun onFailure(errorMsg: String?) {
                LogUtils.e("aliPay", "阿里支付请求签名数据失败")
                callback?.onFailure("订单异常,请求微信支付参数失败")
            }
        })
    }


    fun aliPayF(order_no: String, body: String, subject: String, callback: BaseNetCallback<String>?) {
        val map = TreeMap<String, String>()
        map.clear()
        map.put("zhsOrderNo", order_no)
        map.put("body", body)
        map.put("subject", subject)
        try {
            // The signature source is order_no, body and subject joined with no separator, passed
            // to EnHelp.re with mode 1. For example, order "A1", body "B" and subject "C" give
            // "A1BC".
            map.put("secretStr", EnHelp.re( order_no + body + subject   , 1))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        map.put("versionKey", "1515340800")
        RetrofitSender.sendPost("https://cet-service.example", "/app_pay/alipay/getAlipayOrderInfoNew", false, map,
                object : JsonCallback<StringRtEntity>(StringRtEntity::class.java) {

                    // On success the caller receives the raw rt string unchanged; a missing body
                    // or an empty rt counts as failure.
                    override fun onSuccess(result: String?, data: StringRtEntity?) {
                        if (data == null || TextUtils.isEmpty(data.rt)) {
                            LogUtils.e("aliPay", "阿里支付请求签名数据为空")
                            callback?.onFailure("阿里支付请求签名数据为空")
                        } else {
                            callback?.onSuccess(data.rt)
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        LogUtils.e("aliPay", "阿里支付请求签名数据失败")
                        callback?.onFailure("阿里支付请求签名数据失败")
                    }
                })
    }

    /**
     * 更新支付宝订单状态
     */
    fun updateOrder(type: String, orderId: String, index: Int, callback: BaseNetCallback<Boolean>?) {
        // The index parameter counts attempts; the first caller passes the starting value and the
        // method calls itself with index + 1 on each retry.
        val map = TreeMap<String, String>()
        map.put("orderId", orderId)
        map.put("status", type)
        map.put("versionKey", "2")
        try {
            // The secretStr source is orderId followed by the status type and a fixed suffix; if
            // encryption throws, the key is left out and the request goes ahead.
            map.put("secretStr", RSAHelper.encrypt1(orderId + type + "20170601"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtils.e("updateOrder", "请求的参数 = $map")
        RetrofitSender.sendPost("https://cet-service.example", "/app_pay/alipay/getAlipayOrderInfoNew", false, map,
                object : JsonCallback<BooleanRtEntity>(BooleanRtEntity::class.java) {
                    override fun onSuccess(result: String?, data: BooleanRtEntity?) {
                        LogUtils.e("updateOrder", "修改订单状态返回 isSuccess= $result")
                        // Success needs all three conditions: a body, status "200" and rt true.
                        // Anything else is treated like a transport failure below.
                        if (data != null && "200" == data.status && data.rt) {
                            callback?.onSuccess(true)
                        } else {
                            // Only status "1" is retried, and only while index <= 2. Starting from
                            // index 0, up to four requests are made (index 0, 1, 2, 3) before
                            // onFailure("") is called; any other status fails at once.
                            if (TextUtils.equals("1", type) && index <= 2) {
                                updateOrder(type, orderId, index + 1, callback)
                            } else {
                                callback?.onFailure("")
                            }
                        }
                    }

                    // Transport failures follow the same retry rule as a negative server reply.
                    override fun onFailure(errorMsg: String?) {
                        if (TextUtils.equals("1", type) && index <= 2) {
                            updateOrder(type, orderId, index + 1, callback)
                        } else {
                            callback?.onFailure("")
                        }
                    }
                })
    }

    @JvmStatic
    fun requestGoodInfoUrl(goodsId: String, type: String, studyMode: Int, recruitId: String) {
        // The result is delivered only through EventBus, so callers must be subscribed before the
        // reply arrives.
        val paraMap = TreeMap<String, String>()
        paraMap.put("goodsId", goodsId)//商品id
        paraMap.put("type", type)
        paraMap.put("studyMode", studyMode.toString() + "")
        // recruitId is added only when it is non-empty; otherwise the key is absent rather than
        // sent empty.
        if (!TextUtils.isEmpty(recruitId)) {//获取招生id
            paraMap.put("recruitId", recruitId)
        }

        RetrofitSender.sendPost("https://appcomm-pay-yf.example/", "commservpay/pay/goods/info", false, paraMap,
                object : JsonCallback<GoodsInfoResponse>(GoodsInfoResponse::class.java) {
                    override fun onSuccess(result: String, data: GoodsInfoResponse) {
                        // The success event's code is the request path string itself, and it
                        // carries the parsed GoodsInfoResponse.
                        EventBus.getDefault().post(EventCenter<GoodsInfoResponse>("commservpay/pay/goods/info", data))
                        LogUtils.e("requestGoodInfoUrl", "商品信息详细接口成功 = " + GsonTool.changeBeanToJson(data))
                    }

                    override fun onFailure(message: String) {
                        // Failures are posted under "status_fail", with an empty message replaced
                        // by "".
                        EventBus.getDefault().post(EventCenter<String>("status_fail", if (TextUtils.isEmpty(message)) "" else message))
                        LogUtils.e("requestGoodInfoUrl", "商品信息详细接口数据失败 = $message")
                    }
                })
    }

    @JvmStatic
    fun requestHomeOrder(orderId: String) {
        // An empty orderId returns at once, so no request is made and no event is posted.
        if (TextUtils.isEmpty(orderId)) {
            return
        }
        val paraMap = TreeMap<String, String>()
        paraMap.put("zhsOrderNo", orderId)

        RetrofitSender.sendPost("https://appcomm-pay-yf.example/", "commservpay/order/query/status", false, paraMap, object : JsonCallback<StringRtEntity>(StringRtEntity::class.java) {
            override fun onSuccess(result: String, data: StringRtEntity) {
                // Only status "200" together with rt "1" posts the success event. Any other rt, or
                // any other status, posts the failure event with an empty string.
                if ("200" == data.status) {
                    if (data.rt != null && "1" == data.rt) {
                        EventBus.getDefault().post(EventCenter<String>("course_wx_pay_success"))
                        LogUtils.e("requestHomeOrder", "已经支付成功过啦")
                    } else {
                        LogUtils.e("requestHomeOrder", "已经失败啦")
                        EventBus.getDefault().post(EventCenter<String>("course_wx_pay_fail", ""))
                    }
                } else {
                    EventBus.getDefault().post(EventCenter<String>("course_wx_pay_fail", ""))
                }
            }

            override fun onFailure(message: String) {
                // Transport failures post the same failure code, with the error message or "" when
                // it is empty.
                EventBus.getDefault().post(EventCenter<String>("course_wx_pay_fail", if (TextUtils.isEmpty(message)) "" else message))
            }
        })
    }


    @JvmStatic
    fun requestZhifubaoUrl(itemType: String, goodsId: String, accountId: String?, walletId: String?, studyMode: Int, recruitId: String?) {
        val paraMap = TreeMap<String, String>()
        paraMap.put("itemId", goodsId)//商品id
        paraMap.put("itemType", itemType)//商品类型
        paraMap.put("uuid", MainApplication.userId)
        // accountId and walletId are skipped when they are null, empty, or the literal text
        // "null".
        if (!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, "null"))//优惠组合id
            paraMap.put("accountId", accountId!!)//优惠组合id
        if (!TextUtils.isEmpty(walletId) && !TextUtils.equals(walletId, "null"))//优惠组合id
            paraMap.put("walletId", walletId!!)//优惠组合id

        paraMap.put("studyMode", studyMode.toString() + "")
        if (!TextUtils.isEmpty(recruitId)) {//获取招生id
            paraMap.put("recruitId", recruitId!!)
        }

        // Maps the item type to an order source: "2" becomes "student_course" and "10" becomes
        // "pg_vip", while an unlisted type such as "7" is sent unchanged as "7".
        val orderSource = if ("1" == itemType) {
            "student_vip"
        } else if ("2" == itemType) {
            "student_course"
        } else if ("3" == itemType) {
            "student_column"
        } else if ("4" == itemType) {
            "student_ebook"
        } else if ("10" == itemType) {
            "pg_vip"
        } else {
            itemType
        }


        paraMap.put("orderSource", orderSource)
        paraMap.put("platform", "1")
        try {
            // String concatenation in Kotlin turns a null accountId or walletId into the text
            // "null", so those parts still appear in the signature source even when the parameters
            // were left out of the map. The "1" matches the platform value put just above.
            paraMap.put("secretStr", EnHelp.re(goodsId + itemType + accountId + walletId + "1" + MainApplication.userId + orderSource + saltStr, 2))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        paraMap.put("versionKey", versionKey)
        RetrofitSender.sendPost("https://appcomm-pay-yf.example/", "commservpay/aliPay/postgraduate/app", false, paraMap
                , object : JsonCallback<NewPayAlipayResult>(NewPayAlipayResult::class.java) {
            // On success, rt.paySign is decoded with RSAHelper.decryptType mode 3 and written back
            // into the same result object before it is posted as "zhb_zf". If decoding throws, no
            // event is posted at all.
            override fun onSuccess(result: String, data: NewPayAlipayResult) {
                if ("200" == data.status && data.rt != null) {
                    try {
                        val paySign: String = RSAHelper.decryptType(data.rt.paySign, 3)
                        LogUtils.e("解密", "" + paySign)
                        data.rt.paySign = paySign
                        EventBus.getDefault().post(EventCenter<NewPayAlipayResult>("zhb_zf", data))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    LogUtils.e("requestZhifubaoUrl", "支付宝订单成功 = " + GsonTool.changeBeanToJson(data))
                } else {
                    // A non-200 status or a missing rt posts "status_fail" with the server msg, or
                    // "" when msg is empty.
                    val msg = if (!TextUtils.isEmpty(data.msg)) data.msg else ""
                    EventBus.getDefault().post(EventCenter<String>("status_fail", msg))
                }
            }

            override fun onFailure(message: String) {
                EventBus.getDefault().post(EventCenter<String>("status_fail", if (TextUtils.isEmpty(message)) "" else message))
            }
        })
    }

    /**
     * Builds the same parameter map and signature as requestZhifubaoUrl; only the endpoint and the
     * handling of the reply differ.
     */
    @JvmStatic
    fun requestWechatbaoUrl(itemType: String, goodsId: String, accountId: String?, walletId: String?, studyMode: Int, recruitId: String?) {
        val paraMap = TreeMap<String, String>()
        paraMap.put("itemId", goodsId)//商品id
        paraMap.put("itemType", itemType)//商品类型
        paraMap.put("uuid", MainApplication.userId)
        if (!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, "null"))//优惠组合id
            paraMap.put("accountId", accountId!!)//优惠组合id
        if (!TextUtils.isEmpty(walletId) && !TextUtils.equals(walletId, "null"))//优惠组合id
            paraMap.put("walletId", walletId!!)//优惠组合id
        paraMap.put("studyMode", studyMode.toString() + "")
        if (!TextUtils.isEmpty(recruitId)) {//获取招生id
            paraMap.put("recruitId", recruitId!!)
        }

        val orderSource = if ("1" == itemType) {
            "student_vip"
        } else if ("2" == itemType) {
            "student_course"
        } else if ("3" == itemType) {
            "student_column"
        } else if ("4" == itemType) {
            "student_ebook"
        } else if ("10" == itemType) {
            "pg_vip"
        } else {
            itemType
        }


        paraMap.put("orderSource", orderSource)
        paraMap.put("platform", "1")
        try {
            paraMap.put("secretStr", EnHelp.re(goodsId + itemType + accountId + walletId + "1" + MainApplication.userId + orderSource + saltStr, 2))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        paraMap.put("versionKey", versionKey)

        RetrofitSender.sendPost("https://appcomm-pay-yf.example/", "commservpay/wxPay/postgraduate/app", false, paraMap, object : JsonCallback<NewPayWechatResult>(NewPayWechatResult::class.java) {
            override fun onSuccess(result: String, data: NewPayWechatResult) {
                // A missing rt or an empty wxSignOpenDto ends the flow with "status_fail" before
                // any decoding is tried.
                if (data.rt == null || TextUtils.isEmpty(data.rt.wxSignOpenDto)) {
                    val msg = if (TextUtils.isEmpty(data.msg)) "" else data.msg
                    EventBus.getDefault().post(EventCenter<String>("status_fail", msg))
                    return
                }

                var decryptStr: String? = null
                try {
                    // wxSignOpenDto is decoded with EnHelp.rd mode 2; if this throws, decryptStr
                    // stays null when it is parsed on the next step.
                    decryptStr = EnHelp.rd(data.rt.wxSignOpenDto, 2)
                    LogUtils.e("queryWxSign", "解密后=$decryptStr")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val payWechatInfo = GsonTool.changeGsonToBean(decryptStr, NewPayWechatResult.PayWechatInfo::class.java) as NewPayWechatResult.PayWechatInfo
                // The decoded appid, partnerid, prepayid, packagevalue, noncestr, timestamp and
                // sign go straight into the PayReq fields in that order.
                wxPaySend(payWechatInfo.appid, payWechatInfo.partnerid, payWechatInfo.prepayid, payWechatInfo.packagevalue,
                        payWechatInfo.noncestr, payWechatInfo.timestamp, payWechatInfo.sign)
                // This event is posted after wxPaySend returns, including when wxPaySend stopped
                // early because a field was empty.
                EventBus.getDefault().post(EventCenter<String>("wx_zf_order", data.rt.zhsOrderNo))
            }

            override fun onFailure(message: String) {
                EventBus.getDefault().post(EventCenter<String>("status_fail", if (TextUtils.isEmpty(message)) "" else message))
            }
        })
    }


    /**
     * Parameter names follow the request fields they fill: mch_id becomes partnerId and prepay_id
     * becomes prepayId.
     */
    private fun wxPaySend(appid: String?, mch_id: String?, prepay_id: String?, packageValue: String?, nonceStr: String?, timeStamp: String?, sign: String?) {

        // All seven fields must be non-empty; if any one is null or empty, a short toast is shown
        // and nothing is sent.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mch_id) || TextUtils.isEmpty(prepay_id) || TextUtils.isEmpty(packageValue)
                || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
            Toast.makeText(MainApplication.instance, "订单异常", Toast.LENGTH_SHORT).show()
            return
        }

        val request = PayReq()
        request.appId = appid
        request.partnerId = mch_id
        request.prepayId = prepay_id
        request.packageValue = packageValue
        request.nonceStr = nonceStr
        request.timeStamp = timeStamp
        request.sign = sign
        LogUtils.e("微信发起支付 api = ", "" + WXUtil.getInstance(MainApplication.instance).toString())
        // The request is sent through the WXUtil instance tied to the application context.
        WXUtil.getInstance(MainApplication.instance).sendReq(request)
    }

    /**
     * 根据请求码通过EventBus发布事件
     */
    fun requestNetDataSuccessListener(requestCode: String?, data: Any?) {
        // Codes already_paid_for, wx_pay, updata_order and get_zhb_sign are reposted together with
        // data. The other handled codes are reposted without data, even when data is given.
        // request_result_dismiss, updata_order_error and any unmatched code post nothing.
        if (requestCode == already_paid_for) {//已经付过钱的用户
            postEventBus(already_paid_for, data)
        } else if (requestCode == is_install_wx) {
            postEventBus(is_install_wx)
        } else if (requestCode == wx_pay) {
            postEventBus(wx_pay, data)
        } else if (requestCode == updata_order) {
            postEventBus(updata_order, data)
        } else if (requestCode == get_zhb_sign) {
            postEventBus(get_zhb_sign, data)
        } else if (requestCode == zhb_success) {
            postEventBus(zhb_success)
        } else if (requestCode == zhb_fail) {
            postEventBus(zhb_fail)
        } else if (requestCode == zhb_result_affirm) {
            postEventBus(zhb_result_affirm)
        } else if (requestCode == zhb_result_net_work) {
            postEventBus(zhb_result_net_work)
        } else if (requestCode == zhb_result_no) {
            postEventBus(zhb_result_no)
        } else if (requestCode == request_result_dismiss) {

        }
    }

    /**
     * EventBus发布相关code
     */
    fun postEventBus(code: String, obj: Any?) {
        // Wraps the code and the optional payload in an EventCenter and posts it on the default
        // EventBus.
        EventBus.getDefault().post(EventCenter(code, obj))
    }

    /**
     * Overload for events that carry only a code and no payload.
     */
    fun postEventBus(code: String) {
        EventBus.getDefault().post(EventCenter(code))
    }
}
