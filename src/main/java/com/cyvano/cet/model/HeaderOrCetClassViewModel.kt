/*
 * Sends a header-or-CET-class setting to the server as a POST and reports the outcome. The
 * caller's key/value pairs and the current userId go into an inner JSON object, which is wrapped
 * in an outer object holding "data" and "userId". On success the response payload is posted to a
 * fresh LiveData; otherwise the caller's onFailure callback runs. The nested Factory builds this
 * ViewModel around a given DataInstrumentation repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.data.KeyPointPreviewData
import com.cyvano.cet.data.RecommendWordData
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class HeaderOrCetClassViewModel(private val repository: DataInstrumentation) : ViewModel() {

    private var mLiveDataExamination: MutableLiveData<VideoData>? = null
    private var mLiveDataKeyPointPreview: MutableLiveData<KeyPointPreviewData>? = null
    private lateinit var mLiveDataRecommendWordData: MutableLiveData<RecommendWordData>


    private var mLive: MutableLiveData<Any>? = null

    /**
     * Each call creates its own LiveData, so observers of an earlier call never see later results;
     * the params lambda is only evaluated while the request body is built inside the coroutine.
     */
    fun setData(params: () -> Map<String, String?>, onFailure: () -> Unit): LiveData<Any> {
        val liveData = MutableLiveData<Any>()
        launch {
            val result = repository.doPost<Any>(DataInstrumentation.CONFIG_SET_HEADER_OR_CET_CLASS, {
                val data = JSONObject()
                try {
                    // Caller entries are written first and "userId" afterwards, so a
                    // caller-supplied "userId" key is always overwritten by
                    // MainApplication.userId.
                    params().entries.forEach {
                        data.put(it.key, it.value)
                    }
                    data.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The resulting body has the shape {"data":{...caller
                // pairs...,"userId":id},"userId":id}.
                val params = JSONObject()
                try {
                    params.put("data", data)
                    params.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), params.toString())
            })
            // Any response that is not MyResponse.Success calls onFailure and leaves the returned
            // LiveData without a value.
            if (result is MyResponse.Success) {
                liveData.postValue(result.data)
            } else {
                onFailure()
            }
        }
        return liveData
    }

    // Only builds the request body; nothing is sent and the returned LiveData is never set.
    fun getRecommendWordData(): LiveData<RecommendWordData> {
        mLiveDataRecommendWordData = MutableLiveData()
        launch {
            val data = JSONObject()
            try {
                data.put("cetLevel", "4")
                data.put("userId", "testuser01")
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
        }
        return mLiveDataRecommendWordData
    }

    class Factory(
            private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored: this factory always returns a HeaderOrCetClassViewModel, cast
         * unchecked to whatever T the caller asked for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return HeaderOrCetClassViewModel(repository) as T
        }
    }

    companion object {

        const val CLASS_4 = 4
        const val CLASS_6 = 6
    }
}
