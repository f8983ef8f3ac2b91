/*
 * Fetches the ads for one placement with a background POST and exposes the list as LiveData.
 * getAdvert starts the request and returns the shared, lazily created LiveData straight away. A
 * successful response posts the list into it later; any other outcome runs the caller's onFailure
 * and logs. Factory builds the view model around the given repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.AdvertisingData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * 广告模块
 */
class AdvertisingViewModel(internal val repository: DataInstrumentation) : ViewModel() {
    /**
     * One instance is shared by every getAdvert call, so lists for different adLocation values
     * land in the same stream and the last response to arrive wins.
     */
    private val mLiveData: MutableLiveData<List<AdvertisingData>> by lazy {
        MutableLiveData<List<AdvertisingData>>()
    }

    fun getAdvert(
            adLocation: String,
            onFailure: () -> Unit
    ): LiveData<List<AdvertisingData>> {
        launch {
            // The first lambda builds a map with the placement and a fixed appType of "2"; the
            // second builds a JSON RequestBody with empty content.
            when (val response = repository.doPost<List<AdvertisingData>>(DataInstrumentation.CONFIG_GET_ADVERT, {
                val body = HashMap<String, String>()
                body["advertiseLocation"] = adLocation
                body["appType"] = "2"
                body
            }) { RequestBody.create("application/json".toMediaTypeOrNull(), "") }) {
                is MyResponse.Success -> mLiveData.postValue(response.data)
                else -> {
                    // mLiveData keeps its earlier value here, so observers see no change and only
                    // onFailure reports the problem.
                    onFailure()
                    MyLog.e("LearningViewModel#getData MyResponse.Failure")
                }
            }
        }
        // Returned before the request finishes; observers get the list only once postValue runs.
        return mLiveData
    }

    class Factory(private val repository: DataInstrumentation) :
            ViewModelProvider.Factory {
        /**
         * modelClass is not checked; an AdvertisingViewModel is returned whatever class is asked
         * for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AdvertisingViewModel(repository) as T
        }
    }

}
