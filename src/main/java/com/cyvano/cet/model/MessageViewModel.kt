/*
 * Requests a message code for a mobile number and exposes the response as LiveData. sendMessage
 * collects its five inputs in a TreeMap, serialises them to JSON and encrypts that JSON with
 * RSAHelper. It then clears the same map and refills it with timeNote and the encrypted
 * paramJsonStr as the request parameters. The request body is empty.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.RSAHelper
import com.lantalio.net.service.launch
import java.util.TreeMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class MessageViewModel(
    private val repository: DataInstrumentation
) : ViewModel() {
    /**
     * Typed as Any because the payload is passed on without being read; every sendMessage call
     * shares this one instance.
     */
    private val mLiveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    fun sendMessage(
        mobile: String,
        areaCode: String,
        randstr: String,
        ticket: String,
        module: String
    ): LiveData<Any> {

        launch {
            // TreeMap keeps keys sorted, so the plain JSON lists them in the order areaCode,
            // mobile, module, rendStr, ticket. After encryption only two entries remain.
            val res = repository.doPost<Any>(DataInstrumentation.CONFIG_SEND_MESSAGE_CODE, params = {
                val requestPrams = TreeMap<String, String>()
                requestPrams["rendStr"] = randstr
                requestPrams["ticket"] = ticket
                requestPrams["mobile"] = mobile
                requestPrams["module"] = module
                requestPrams["areaCode"] = areaCode
                val paseBeanToJson = GsonUtil.paseBeanToJson(requestPrams)

                // the parameters are sent as one RSA-encrypted JSON string
                val jiemi = RSAHelper.encryptType(paseBeanToJson)
                requestPrams.clear()
                requestPrams["timeNote"] = "20210302"
                requestPrams["paramJsonStr"] = jiemi
                requestPrams
            }) {
                // Zero-length content labelled application/json; the encrypted fields go through
                // the params lambda, not this body.
                val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), "")
                requestBody
            }
            // Only a Success result posts to the LiveData; every other result leaves it as it was.
            if (res is MyResponse.Success) {
                mLiveData.postValue(res.data)
            }
        }
        return mLiveData
    }

    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MessageViewModel(repository) as T
        }
    }
}
