/*
 * Sends login-related requests through the repository: it registers and removes the push token,
 * and it sends and checks SMS codes. Each public method starts a coroutine and returns a LiveData
 * at once, before the request finishes. The first lambda passed to doPost builds the parameter
 * map, and the second supplies an empty JSON body. On success the method publishes the response
 * data. On failure it calls the caller's failure callback instead and publishes nothing. The token
 * and send-code methods each reuse one shared LiveData for all calls, while verifyMessageCode
 * creates a new one per call.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.igexin.sdk.PushManager
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.LoginData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.RSAHelper
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.util.HashMap
import java.util.TreeMap

class LoginTokenViewModel(private val repository: DataInstrumentation) : ViewModel() {

    /**
     * Shared by every addDeviceToken call, so an observer sees the latest successful result from
     * any call, and a failure leaves the previous value in place.
     */
    private val mLiveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    private val mLvData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    fun addDeviceToken(
        onFinishedFailure: () -> Unit
    ): LiveData<Any> {
        // Returns without waiting, so callers must observe the returned LiveData or rely on the
        // callback rather than read a value right away.
        launch {
            val response = repository.doPost<Any>(DataInstrumentation.CONFIG_LOGIN_TOKEN, {
                val params = HashMap<String, String>()
                params["userId"] = MainApplication.shanghaiUserId
                // The push client id is read when the request is built, not when addDeviceToken is
                // called.
                params["token"] = PushManager.getInstance().getClientid(MainApplication.application)
                params["pushProvider"] = "1"
                params["version"] = "14"
                return@doPost params
            }, {
                // The body is always empty, so all request data travels in the map built above.
                return@doPost RequestBody.create("application/json".toMediaTypeOrNull(), "")
            })
            if (response is MyResponse.Success) {
                // postValue hands the value to the main thread, so if two successes land close
                // together, observers may get only the later one.
                mLiveData.postValue(response.data)
            } else {
                onFinishedFailure()
                MyLog.e("LearningViewModel#getData MyResponse.Failure")
            }
        }
        return mLiveData
    }

    //删除推送token
    fun deleteToken(
        onFinishedFailure: () -> Unit
    ): LiveData<Any> {
        // Read now: callers clear the stored user right after this call, before the request is built.
        val userId = MainApplication.shanghaiUserId
        launch {
            val response = repository.doPost<Any>(DataInstrumentation.CONFIG_DELETE_LOGIN, {
                val params = HashMap<String, String>()
                params["userId"] = userId
                params["version"] = "14"
                return@doPost params
            }, {
                return@doPost RequestBody.create("application/json".toMediaTypeOrNull(), "")
            })
            if (response is MyResponse.Success) {
                mLvData.postValue(response.data)
            } else {
                onFinishedFailure()
                MyLog.e("LearningViewModel#getData MyResponse.Failure")
            }
        }
        return mLvData
    }

    /**
     * Shared by every sendMessageCode call, like the token LiveData above.
     */
    private val mLiveDataLoginData: MutableLiveData<LoginData> by lazy { MutableLiveData<LoginData>() }

    fun sendMessageCode(
        mobile: String,
        areaCode: String,
        randstr: String,
        ticket: String,
        module: String,
        onFinishedFailure: () -> Unit,
        onSuccess: (LoginData) -> Unit
    ): LiveData<LoginData> {
        launch {
            val response = repository.doPost<LoginData>(DataInstrumentation.CONFIG_SEND_MESSAGE_CODE, {
                // TreeMap keeps the keys sorted, so the JSON is always built in the same order,
                // for example areaCode, mobile, module, rendStr, ticket.
                val params = TreeMap<String, String>()
                params["rendStr"] = randstr
                params["ticket"] = ticket
                params["mobile"] = mobile
                params["module"] = module
                params["areaCode"] = areaCode
                // All five fields are encrypted together as one JSON string. The clear below then
                // drops them, so only the two wrapper entries are sent in plain form.
                val rsaText = RSAHelper.encryptType(GsonUtil.paseBeanToJson(params))
                params.clear()
                params["timeNote"] = "20210302"
                params["paramJsonStr"] = rsaText
                return@doPost params
            }, {
                return@doPost RequestBody.create("application/json".toMediaTypeOrNull(), "")
            })
            if (response is MyResponse.Success) {
                // setValue must run on the main thread, so this line relies on launch resuming
                // there. Active observers get the value before onSuccess runs.
                mLiveDataLoginData.value = response.data
                onSuccess(response.data)
            } else {
                onFinishedFailure()
                MyLog.e("LearningViewModel#getData MyResponse.Failure")
            }
        }
        return mLiveDataLoginData
    }

    //校验短信验证码
    fun verifyMessageCode(
        mobile: String,
        code: String, onSuccess: (Any) -> Unit, onFailure: () -> Unit
    ): LiveData<LoginData> {
        // A new LiveData for each call, so each caller sees only the result of its own
        // verification.
        val data = MutableLiveData<LoginData>()
        launch {
            val response = repository.doPost<LoginData>(DataInstrumentation.CONFIG_MESSAGE_VERIFY, {
                val params = TreeMap<String, String>()
                params["mobile"] = mobile
                params["mcode"] = code
                val rsaText = RSAHelper.encryptType(GsonUtil.paseBeanToJson(params))
                params.clear()
                params["timeNote"] = "20210302"
                params["paramJsonStr"] = rsaText
                return@doPost params
            }, {
                return@doPost RequestBody.create("application/json".toMediaTypeOrNull(), "")
            })
            if (response is MyResponse.Success) {
                // Here the callback runs before the value is posted, the reverse of the order in
                // sendMessageCode.
                onSuccess(response.data)
                data.postValue(response.data)
            } else {
                onFailure()
            }
        }
        return data
    }

    /**
     * Always builds a LoginTokenViewModel with the given repository, whatever modelClass is
     * requested.
     */
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            LoginTokenViewModel(repository) as T
    }
}
