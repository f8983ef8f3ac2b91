/*
 * Requests word-home data for a CET level with a POST and hands the result back as LiveData.
 * getData builds a JSON body holding the level and the user id from MainApplication, then runs the
 * request in a coroutine. It posts either the returned data or null into a LiveData made for that
 * call. Factory builds the model around the given repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.data.WordHomeData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class SelectModel(private val repository: DataInstrumentation) : ViewModel() {


    fun getData(cetLevel: String): LiveData<WordHomeData> {
        // Each call makes a new LiveData. The coroutine posts to the LiveData created by its
        // own call, so a later getData call does not receive the earlier response.
        val liveData = MutableLiveData<WordHomeData>()
        launch {
            when (val response = repository.doPost<WordHomeData>(DataInstrumentation.SELECT, {
                val body = MyBody.create {
                    it.put("cetLevel", cetLevel)
                    it.put("userId", MainApplication.getUserId())
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            })) {

                is MyResponse.Success<WordHomeData> -> {
                    MyLog.e("MyResponse.Success")
                    liveData.postValue(response.data)
                }
                is MyResponse.Failure -> {
                    MyLog.e("MyResponse.Failure")
                    // Failure is signalled only by this null value, so observers must treat a null
                    // emission as an error.
                    liveData.postValue(null)
                }
            }

        }
        return liveData
    }

    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Ignores modelClass and builds a SelectModel, cast unchecked to T.
            return SelectModel(repository) as T
        }
    }
}
