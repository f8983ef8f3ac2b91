/*
 * Fetches a CommendBean for a given CET level. getData starts a coroutine that sends a JSON POST
 * through the repository and returns a new LiveData that receives the parsed bean on success or
 * null on failure. The nested Factory builds the model around a given repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.CommendBean
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class CommendModel(private val repository: DataInstrumentation) : ViewModel() {

    fun getData(cetLevel: String): LiveData<CommendBean> {
        // Each call makes a new LiveData, and the coroutine posts into the one made for its own
        // call, so a result lands in the LiveData returned by that call.
        val liveData = MutableLiveData<CommendBean>()

        launch {

            // The second argument is a lambda that builds the JSON request body from cetLevel and
            // MainApplication.userId.
            val response = repository.doPost<CommendBean>(DataInstrumentation.COMMEND, {
                val body = MyBody.create {
                    it.put("cetLevel",cetLevel)
                    it.put("userId", MainApplication.userId)
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            })
            // The wait follows the response on both outcomes, so observers get a value no sooner
            // than about two seconds after the request completes.
            delay(2000)
            when (response) {
                is MyResponse.Success -> {
                    MyLog.e("MyResponse.Success")
                    liveData.postValue(response.data)

                }
                else -> {
                    // Any non-success outcome posts null, so observers must treat null as failure.
                    liveData.postValue(null)
                    MyLog.e( "MyResponse.Failure")
                }
            }

        }
        return liveData
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and the cast is unchecked, so this factory fits only requests for
         * CommendModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CommendModel(repository) as T
    }
}
