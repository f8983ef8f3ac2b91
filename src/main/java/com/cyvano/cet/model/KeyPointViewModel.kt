/*
 * Fetches key point preview data with a POST and exposes it as LiveData. The inner JSON object
 * carries exam level, model type, point type and userId, and it is wrapped with a top-level
 * userId. Every result goes into one lazily created LiveData owned by the ViewModel, and failures
 * are only logged.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.KeyPointPreviewData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述:掌重点和热点 网络请求 业务逻辑处理
 */
class KeyPointViewModel(private val repository: DataInstrumentation) : ViewModel() {

    /**
     * Created once per ViewModel and returned by every getData call, so all callers observe the
     * same stream and the most recently posted response replaces earlier ones.
     */
    private val mLiveData: MutableLiveData<KeyPointPreviewData> by lazy { MutableLiveData<KeyPointPreviewData>() }

    /**
     * Returns at once; the value arrives later through postValue from the launched coroutine.
     */
    fun getData(examinationType: String, pointType: String): LiveData<KeyPointPreviewData> {
        launch {
            val result = repository.doPost<KeyPointPreviewData>(DataInstrumentation.CONFIG_GET_KEY_POINT_PREVIEW, {
                val data = JSONObject()
                try {
                    // MainApplication.cetClass and userId are read when the request is built, not
                    // when getData is called.
                    data.put("examLevel", MainApplication.cetClass)
                    data.put("modelType", examinationType)
                    data.put("pointType", pointType)
                    data.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val params = JSONObject()
                try {
                    params.put("data", data)
                    params.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), params.toString())
            })
            // On failure the LiveData keeps its previous value, if any, and observers are not
            // notified.
            if (result is MyResponse.Success) {
                mLiveData.postValue(result.data)
            } else {
                MyLog.e("MyResponse.Failure")
            }
        }

        return mLiveData
    }

    class Factory(
            private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        /**
         * The requested modelClass is not checked, and a KeyPointViewModel is always returned.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return KeyPointViewModel(repository) as T
        }
    }
}
