/*
 * Fetches authenticity preview data for the current user and exposes it as LiveData. getData
 * builds a JSON body that nests the exam level, the completeness flag and an optional modelType
 * under "data", next to "userId". It posts that body through the repository and publishes a
 * successful result to one shared LiveData. Any other result is logged and reported through the
 * onFailure callback. Factory supplies the repository when the view model is created.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.AuthenticityPreviewData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class LearningAuthenticityPreviewViewModel(
    private val repository: DataInstrumentation
) : ViewModel() {
    /**
     * Created on first access and reused by every getData call, so an observer of one returned
     * LiveData also receives the results of later calls.
     */
    private val mLiveData: MutableLiveData<AuthenticityPreviewData> by lazy { MutableLiveData<AuthenticityPreviewData>() }

    fun getData(
        completeness: String,
        examinationType: String = "",
        onFailure: () -> Unit
    ): LiveData<AuthenticityPreviewData> {


        // Observers get a value only once this block posts a successful response, so the returned
        // LiveData may still be empty when they first see it.
        launch {
            val res = repository.doPost<AuthenticityPreviewData>(
                DataInstrumentation.CONFIG_GET_AUTHENTICITY_PREVIEW,
                params = {
                    val data = JSONObject().apply {
                        try {
                            put("examLevel", MainApplication.cetClass)
                            put("flag", completeness)
                            // Blank values, whitespace included, leave modelType out of the
                            // request entirely instead of sending it empty.
                            if (!examinationType.isBlank()) {
                                put(
                                    "modelType",
                                    examinationType
                                )
                            }
                        } catch (e: JSONException) {
                            // A JSONException is only printed, so the request still goes out with
                            // whatever fields were put before the failing one.
                            e.printStackTrace()
                        }
                    }
                    val jsonObject = JSONObject().apply {
                        try {
                            put("data", data)
                            put("userId", MainApplication.userId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val requestBody = RequestBody.create(
                        "application/json".toMediaTypeOrNull(),
                        jsonObject.toString()
                    )
                    requestBody
                }
            )
            // Every result other than Success counts as a failure: onFailure runs and the LiveData
            // keeps its previous value.
            if (res is MyResponse.Success) {
                mLiveData.postValue(res.data)
            } else {
                MyLog.e("LearningAuthenticityPreviewViewModel#getData#MyResponse.Failure")
                onFailure()
            }
        }
        return mLiveData
    }

    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds this view model; the unchecked cast holds only when
         * the provider asks for this class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LearningAuthenticityPreviewViewModel(repository) as T
        }
    }
}
