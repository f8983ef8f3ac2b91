/*
 * Fetches goods details and Alipay or WeChat payment signatures through the repository, handing
 * each result to the UI as LiveData. Each query method makes its own LiveData and starts a
 * coroutine with the imported launch helper. The coroutine calls repository.doPost with an
 * endpoint constant, a lambda that builds a string map and a lambda that builds the request body,
 * then posts the data on MyResponse.Success and null otherwise. Calls share only the repository,
 * and Factory supplies it.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.common.encodelib.EnHelp
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.bean.GoodsInfoEntity
import com.cyvano.cet.bean.WxPayInfo
import com.cyvano.cet.bean.ZFBPayInfo
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class PayModel(val repository: DataInstrumentation) : ViewModel() {
    //获取商品详情
    fun queryGoodsInfo(goodsId: String, type: String): LiveData<GoodsInfoEntity?> {
        // Each call makes a new LiveData. The coroutine posts to the one made by its own call.
        val goodsData = MutableLiveData<GoodsInfoEntity?>()
        launch {
            // The body lambda yields an empty string typed as JSON, so the request fields are
            // given only in the map.
            when (val httpResponse = repository.doPost<GoodsInfoEntity>(DataInstrumentation.PAY_GOODS_INFO, {
                val map = HashMap<String,String>()
                map["goodsId"] = goodsId
                map["type"] = type
                map
            }, {
                "".toRequestBody("application/json".toMediaTypeOrNull())
            })) {
                is MyResponse.Success -> {
                    // postValue may be called from any thread, whatever dispatcher launch runs on.
                    goodsData.postValue(httpResponse.data)
                }
                else -> {
                    // Null stands for every non-Success result, so observers cannot tell failure
                    // kinds apart.
                    goodsData.postValue(null)
                    MyLog.e("MyResponse.Failure")
                }
            }
        }
        // This returns before the coroutine finishes, so the value reaches observers later.
        return goodsData
    }

    //支付宝签名
    fun queryZfbSign(goodsId: String, type: String): LiveData<ZFBPayInfo?> {
        val zfbSignData = MutableLiveData<ZFBPayInfo?>()
        launch {
            when (val response = repository.doPost<ZFBPayInfo>(DataInstrumentation.PAY_ZFB_SIGN, {
                val map = HashMap<String,String>()
                map["itemId"] = goodsId
                map["itemType"] = type
                // The user id is read when the request is built, not when this model is made.
                map["uuid"] = MainApplication.getUserId()
                map["orderSource"] = "cet_vip"
                map["platform"] = "1"
                // If EnHelp.re throws, the trace is printed and secretStr is left out of the map,
                // but the request is still sent.
                try {
                    // Kotlin concatenation turns each null into the text "null", so goodsId "7"
                    // and type "1" start the input as "71nullnull1".
                    map["secretStr"] = EnHelp.re(goodsId + type +"" + null+""+null+"1"+MainApplication.getUserId()+"cet_vip"+"2018050888",2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                map["versionKey"] = "20210310"
                map
            }, {
                "".toRequestBody("application/json".toMediaTypeOrNull())
            })) {
                is MyResponse.Success -> {
                    zfbSignData.postValue(response.data)
                }
                else -> {
                    zfbSignData.postValue(null)
                    MyLog.e("MyResponse.Failure")
                }
            }
        }
        return zfbSignData
    }


    //微信签名
    fun queryWxSign(goodsId: String, type: String): LiveData<WxPayInfo?> {
        val wxSignData = MutableLiveData<WxPayInfo?>()
        launch {
            // These fields match queryZfbSign exactly; only the endpoint and the result type
            // differ.
            when (val response = repository.doPost<WxPayInfo>(DataInstrumentation.PAY_WX_SIGN, {
                val map = HashMap<String,String>()
                map["itemId"] = goodsId
                map["itemType"] = type
                map["uuid"] = MainApplication.getUserId()
                map["orderSource"] = "cet_vip"
                map["platform"] = "1"
                try {
                    map["secretStr"] = EnHelp.re(goodsId + type +"" + null+""+null+"1"+MainApplication.getUserId()+"cet_vip"+"2018050888",2)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                map["versionKey"] = "20210310"
                map
            }, {
                "".toRequestBody("application/json".toMediaTypeOrNull())
            })) {
                is MyResponse.Success -> {
                    wxSignData.postValue(response.data)
                }
                else -> {
                    wxSignData.postValue(null)
                    MyLog.e("MyResponse.Failure")
                }
            }
        }
        // As in the other queries, observers receive null when the response is not Success.
        return wxSignData
    }


    /**
     * This covers the cast below, which the compiler cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is never checked, so every request gets a PayModel cast to T.
            return PayModel(repository) as T
        }
    }
}
