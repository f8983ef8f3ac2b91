/*
 * Builds and posts user-account and login requests, each as a companion method that returns
 * nothing and delivers the response through the given JsonCallback. Most methods put their
 * arguments into a TreeMap and turn it into JSON with GsonUtil. They pass that JSON through
 * RSAHelper.encryptType, then clear the same map and refill it with only the result under
 * paramJsonStr plus a fixed timeNote. addAppToken and delAppTokenByUserId skip that wrapping and
 * post their plain fields to the student server instead. Every call ends in
 * RetrofitSender.sendPost, which receives the callback cast to RetrofitCallback<*>.
 */
package com.cyvano.cet.activity

import com.cyvano.cet.bean.OneKeyLoginEntity
import com.cyvano.cet.bean.SendValidateCodeEntity
import com.cyvano.cet.bean.UserInfoEntity
import com.cyvano.cet.login.AddToken
import com.cyvano.cet.ui.mine.StringRespond
import com.cyvano.cet.ui.mine.UserInfoResponse
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.RSAHelper
import com.lantalio.net.DefaultJson
import com.lantalio.net.IpUtil
import com.lantalio.net.JsonCallback
import com.lantalio.net.retrofit.RetrofitCallback
import com.lantalio.net.retrofit.RetrofitSender
import java.util.TreeMap

/**
 * 网络请求
 */
class CommonRequest {
    companion object {
        /**
         * app登录
         */
        fun oneClickLogin(token: String, callback: JsonCallback<OneKeyLoginEntity>) {
            // A TreeMap iterates in key order, so appType comes before token whenever the map is
            // walked, whatever order the lines below insert them in.
            val urlParams = TreeMap<String, String>()
            urlParams["token"] = token /*string	Y	一键登录中拿到的Token	*/
            urlParams["appType"] = "4"
            // The JSON must be built before the clear below, because the same map is reused for
            // the outgoing form.
            var jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            // Clearing drops the plain token and appType, so only the encoded form and timeNote
            // are posted.
            urlParams.clear()
            urlParams["paramJsonStr"] = jsonParams
            urlParams["timeNote"] = "20210302"
            // The cast is unchecked at compile time; if the JsonCallback instance is not also a
            // RetrofitCallback, it throws ClassCastException here, before anything is sent.
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER,  "/app-commserv-user/kaoyan/oneClickLogin",false, false, urlParams, callback as RetrofitCallback<*>)
        }
        /**
         * 滑块验证
         */
        fun sendCaptchSliderPhone(mobile:String,areaCode:String,randstr:String,ticket:String,module:String, callback: JsonCallback<SendValidateCodeEntity>) {
            var urlParams = TreeMap<String, String>()
            urlParams["rendStr"] = randstr
            urlParams["ticket"] = ticket
            urlParams["mobile"] = mobile /*string	Y	手机号   */
            urlParams["module"] = module
            urlParams["areaCode"] = areaCode
            val jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            urlParams.clear()
            urlParams["timeNote"] = "20210302"
            urlParams["paramJsonStr"] = jsonParams
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER,  "/app-commserv-user/kaoyan/sendCodeNew", false,false,urlParams,callback as RetrofitCallback<*>)
        }
        /**
         * 验证
         */
        fun checkCode(mobile:String,mcode:String,callback: JsonCallback<OneKeyLoginEntity>) {
            // Builds the same encoded envelope as oneClickLogin and answers with the same
            // OneKeyLoginEntity type.
            val urlParams = TreeMap<String, String>()
            urlParams["mobile"] = mobile/*	string	Y	手机号	*/
            urlParams["mcode"] = mcode/*	string	Y	短信验证码	   */
            val jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            urlParams.clear()
            urlParams["timeNote"] = "20210302"
            urlParams["paramJsonStr"] = jsonParams
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER,  "/app-commserv-user/kaoyan/checkCode",false,false,urlParams,callback as RetrofitCallback<*>)
        }

        /**
         *  单点登录
         */
        fun queryKaoyanSingleLoginInfo(uuid:String,token:String,deviceId:String,callback: JsonCallback<StringRespond>) {
            val urlParams = TreeMap<String, String>()
            urlParams["uuid"] = uuid
            urlParams["token"] = token
            urlParams["version"] = "13"
            urlParams["deviceId"] = deviceId
            // uuid, token, version and deviceId all go inside the encoded JSON; none of them is
            // posted as a separate form field.
            val jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            urlParams.clear()
            urlParams["paramJsonStr"] = jsonParams
            urlParams["timeNote"] = "20210302"
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER,  "/app-commserv-user/singleLogin/queryKaoyanSingleLoginInfo", false,false,urlParams,callback as RetrofitCallback<*>)
        }

        /**
         * 查询用户信息
         */
        fun queryUserInfo(uuid:String,callback: JsonCallback<UserInfoEntity>){
            val urlParams = TreeMap<String, String>()
            urlParams["uuid"] = uuid
            val jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            urlParams.clear()
            urlParams["paramJsonStr"] = jsonParams
            urlParams["timeNote"] = "20210302"
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER, "/app-commserv-user/kaoyan/queryUserInfo", false,false,urlParams, callback as RetrofitCallback<*>)
        }
        /**
         * 发送推送token信息
         */
        fun addAppToken(userId:String,token:String,callback: JsonCallback<AddToken>){
            // Unlike the methods above, nothing here is encoded: userId, token, pushProvider and
            // version are posted as four plain form fields.
            val urlParams = TreeMap<String, String>()
            urlParams["userId"] = userId
            urlParams["token"] = token
            urlParams["pushProvider"] = "1"
            urlParams["version"] = "14"
            // Goes to SERVER_APP_STUDENT rather than SERVER_APP_COMM_USER, the host the encoded
            // requests use.
            RetrofitSender.sendPost(IpUtil.SERVER_APP_STUDENT, "/appstudent/appserver/base/addAppToken", false,false,urlParams, callback as RetrofitCallback<*>)
        }
        /**
         * 删除推送token
         */
        fun delAppTokenByUserId(userId:String ,callback: JsonCallback<DefaultJson>){
            // Uses the same plain-field form as addAppToken, with only userId and version.
            val urlParams = TreeMap<String, String>()
            urlParams["userId"] = userId
            urlParams["version"] = "14"
            RetrofitSender.sendPost(IpUtil.SERVER_APP_STUDENT, "/appstudent/appserver/base/delAppTokenByUserId",  false,false,urlParams, callback as RetrofitCallback<*>)
        }

        /**
         * 查询数据(uuid)
         */
        fun getKaoyanUserInfoAndAuthenticationByUUID(uuid:String,token:String,deviceId: String,callback: JsonCallback<UserInfoResponse>){
            val urlParams = TreeMap<String, String>()
            urlParams["uuid"] = uuid
            urlParams["version"] = "13"
            urlParams["deviceId"] = deviceId
            urlParams["token"] = token
            urlParams["type"] = "3"
            // Five fields, including type, are sealed into paramJsonStr; the posted form then
            // holds exactly two entries, paramJsonStr and timeNote.
            val jsonParams = RSAHelper.encryptType(GsonUtil.paseBeanToJson(urlParams))
            urlParams.clear()
            urlParams["paramJsonStr"] = jsonParams
            urlParams["timeNote"] = "20210302"
            RetrofitSender.sendPost(IpUtil.SERVER_APP_COMM_USER, "/app-commserv-user/userInfo/getKaoyanUserInfoAndAuthenticationByUUID", false,false,urlParams, callback as RetrofitCallback<*>)
        }
    }
}
