/*
 * Wraps calls to the Retrofit-created apiconfig service and turns server envelopes into MyResponse
 * results. A suspend caller routes its call through tryCall, which turns any thrown exception into
 * a Failure. It then passes the parsed envelope to one of the handle functions; each tests a
 * different status field against a fixed string and runs an optional success or error block in the
 * same coroutine scope. The two callback methods instead build a JSON body that carries the stored
 * userId, enqueue it asynchronously, and on any HTTP response return the body and cache the
 * submitted values in UserCacheUtil.
 */
package com.cyvano.cet.repository

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.PackingData
import com.cyvano.cet.data.PushData
import com.cyvano.cet.data.ShanghaiPackingData
import com.cyvano.cet.exception.DealException
import com.cyvano.cet.exception.NetResponseException
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.UserCacheUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class DataRepository{
    /**
     * It is open so that a subclass can supply another service. By default it is created once per
     * repository from the shared client.
     */
    open val apiconfig: Apiconfig = AppClientImplementation.client.create(Apiconfig::class.java)

    /**
     * Only Exception is caught, so a Throwable that is not an Exception still propagates. A caught
     * exception is logged, then mapped by DealException.handlerException into the Failure.
     */
    suspend fun <T> tryCall(call: suspend () -> MyResponse<T>): MyResponse<T> {
        return try {
            call.invoke()
        } catch (e: Exception) {
            MyLog.e(e)
            MyResponse.Failure(DealException.handlerException(e))
        }
    }

    /**
     * Any state other than the literal "-1" counts as success, including null or empty. For
     * example, state "0" yields Success(response.data).
     */
    suspend fun <T> handleResponse(response: PackingData<T>
                                   , successBlock: (suspend CoroutineScope.() -> Unit)? = null
                                   , errorBlock: (suspend CoroutineScope.() -> Unit)? = null): MyResponse<T> = coroutineScope {
        if (response.state != "-1"){
            successBlock?.invoke(this)

            MyResponse.Success(response.data)
        }else {
            MyLog.e("handleResponse state == -1")
            errorBlock?.invoke(this)

            MyResponse.Failure(NetResponseException("", "查询信息为空"))
        }
    }

    suspend fun <T> handleUpdateResponse(response: PackingData<T>
                                   , successBlock: (suspend CoroutineScope.() -> Unit)? = null
                                   , errorBlock: (suspend CoroutineScope.() -> Unit)? = null): MyResponse<T> = coroutineScope {
        // Unlike handleResponse, this checks code and requires exactly "OK". Any other value, null
        // included, gives a Failure.
        if (response.code != "OK"){
            errorBlock?.invoke(this)

            MyResponse.Failure(NetResponseException("", ""))
        }else {
            successBlock?.invoke(this)

            MyResponse.Success(response.data)
        }
    }

    suspend fun <T> handleShanghaiResponse(packingData: ShanghaiPackingData<T>
                                           , successBlock: (suspend CoroutineScope.() -> Unit)? = null
                                           , errorBlock: (suspend CoroutineScope.() -> Unit)? = null): MyResponse<T> = coroutineScope {
        // Same rule as handleResponse, but it reads status and returns the rt payload.
        if(packingData.status != "-1"){
            successBlock?.invoke(this)

            MyResponse.Success(packingData.rt)
        }else{
            errorBlock?.invoke(this)

            MyResponse.Failure(NetResponseException("", ""))
        }
    }

    suspend fun handlePushResponse(response: PushData
                                           , successBlock: (suspend CoroutineScope.() -> Unit)? = null
                                           , errorBlock: (suspend CoroutineScope.() -> Unit)? = null): MyResponse<PushData> = coroutineScope {
        // Here "0" is the failure value, and on success the whole PushData is returned rather than
        // a nested field.
        if (response.status != "0"){
            successBlock?.invoke(this)

            MyResponse.Success(response)
        }else {
            errorBlock?.invoke(this)

            MyResponse.Failure(NetResponseException("", ""))
        }
    }

    //    查询用户证书号，姓名
    fun getExamination(cetcard: String, cetName :String, onFinished: (Any?) -> Unit) {
        val data = JSONObject()

        // A JSONException is only printed, so the request still goes out with whichever fields
        // were put.
        try{
            data.put("cetCard", cetcard)
            data.put("cetName", cetName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val json = JSONObject()
        try {
            json.put("data", data)
            // userId is read from MainApplication at the moment of the call.
            json.put("userId", MainApplication.userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        apiconfig.getUserCard(requestBody)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Retrofit calls onResponse for any HTTP status, and body() is null for
                    // non-2xx responses, so onFinished may receive null here too. The card and
                    // name are cached after the callback in either case.
                    onFinished.invoke(response.body())

                    UserCacheUtil.saveUserCard(cetcard)
                    UserCacheUtil.saveUserName(cetName)
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // On a transport failure nothing is cached and the caller gets null.
                    onFinished.invoke(null)
                }
            })
    }

    //    查询用户姓名，电话，地址
    fun getAddress(receiveName :String, receiveMobile: String, receiveAddr : String, onFinished: (Any?) -> Unit) {
        val data = JSONObject()

        try{
            data.put("receiveName", receiveName)
            data.put("receiveMobile", receiveMobile)
            data.put("receiveAddr", receiveAddr)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val json = JSONObject()
        try {
            json.put("data", data)
            json.put("userId", MainApplication.userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        apiconfig.getUserAddr(requestBody)
            .enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    // Same order as getExamination: the caller is notified first, then the three
                    // receive fields are cached.
                    onFinished.invoke(response.body())

                    UserCacheUtil.saveReceiveName(receiveName)
                    UserCacheUtil.saveReceiveMobile(receiveMobile)
                    UserCacheUtil.saveReceiveAddr(receiveAddr)
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    onFinished.invoke(null)
                }
            })
    }
}
