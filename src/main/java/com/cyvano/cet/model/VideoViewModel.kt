/*
 * Fetches one video's data by its id through the repository and hands it to observers as LiveData.
 * getData returns an empty MutableLiveData at once and fills it later from the block given to
 * launch, posting a value only on a successful response. A failure is only logged, so observers
 * then receive nothing. Factory builds the view model around the repository it is given.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MyLog
import com.cyvano.cet.data.VideoData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class VideoViewModel(private val repository: DataInstrumentation) : ViewModel() {

    fun getData(videoId: String): LiveData<VideoData> {
        val liveData = MutableLiveData<VideoData>()
        launch {
            val response = repository.doPost<VideoData>(
                DataInstrumentation.CONFIG_GET_VIDEO,
                params = {
                    hashMapOf("videoId" to videoId)
                },
                body = {
                    RequestBody.create("application/json".toMediaTypeOrNull(), "")
                }
            )
            if (response is MyResponse.Success) {
                // postValue may be called from any thread and delivers the value to observers on
                // the main thread.
                liveData.postValue(response.data)
            } else {
                MyLog.e("MyResponse.Failure")
            }
        }
        return liveData
    }

    class Factory(private val repository: DataInstrumentation) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: a VideoViewModel is returned whatever modelClass asks for.
            return VideoViewModel(repository) as T
        }
    }

}
