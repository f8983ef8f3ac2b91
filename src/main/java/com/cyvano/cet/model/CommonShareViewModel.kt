/*
 * Loads share content for two screens: the learning-home share data and the share data for an
 * evaluation report. Each method starts a coroutine that posts a JSON body through the repository,
 * then returns a LiveData field held by the model. Repeated calls on one instance therefore write
 * into the same LiveData, and observers see only the latest result. A failure posts nothing and
 * runs the caller's callback instead, so the LiveData keeps any earlier value.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.data.LearningHomeShareData
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.data.ReportingShareData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class CommonShareViewModel(private val repository: DataInstrumentation) : ViewModel() {

    /**
     * Created on first access and reused by every getLearningHomeShareData call.
     */
    private val mLiveData: MutableLiveData<LearningHomeShareData> by lazy { MutableLiveData() }

    /**
     * 首页分享
     */
    fun getLearningHomeShareData(onFailure: () -> Unit): LiveData<LearningHomeShareData> {

        launch {
            val response = repository.doPost<LearningHomeShareData>(DataInstrumentation.CONFIG_GET_LEARNING_HOME_SHARE, {
                val body = MyBody.create {
                    it.put("", "");
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            })

            when (response) {
                is MyResponse.Success -> mLiveData.postValue(response.data)
                else -> {
                    onFailure()
                }
            }

        }

        return mLiveData
    }

    /**
     * 测评报告分享
     */
    fun getShareData(
        evaluationId: String, type: String, pointType: String? = null, onFailure: (() -> Unit)? = null
    ):
            LiveData<ReportingShareData> {

        launch {
            val response = repository.doPost<ReportingShareData>(DataInstrumentation.CONFIG_GET_REPORTING_SHARE_DATA, {
                val body = MyBody.create {
                    it.put("evaluationId", evaluationId);
                    // The level comes from MainApplication.cetClass, not from an argument.
                    it.put("cetLevel", MainApplication.cetClass)
                    // pointType is sent only when type is "2". For other types it is dropped even
                    // if supplied, and with type "2" a null pointType is passed to put as it is.
                    if (type == "2") {
                        it.put("pointType", pointType);
                    }
                    it.put("type", type);
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            })

            when (response) {
                is MyResponse.Success -> mLiveDataReporting.postValue(response.data)
                else -> {
                    // The callback is optional, so a failure with no onFailure gives the caller no
                    // signal at all.
                    onFailure?.invoke()
                }

            }
        }
        return mLiveDataReporting
    }

    /**
     * This public field is shared by every getShareData call. It can be declared after its use
     * because the lazy delegate creates it on first access.
     */
    val mLiveDataReporting: MutableLiveData<ReportingShareData> by lazy { MutableLiveData() }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and the cast is unchecked, so this factory fits only
         * CommonShareViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CommonShareViewModel(repository) as T
    }
}
