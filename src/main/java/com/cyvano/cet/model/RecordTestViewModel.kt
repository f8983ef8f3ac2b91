/*
 * Fetches record-test data from the repository with a POST and exposes it as LiveData. getData
 * starts a coroutine and passes doPost a lambda that builds a JSON request body. On success it
 * posts the result into one MutableLiveData that every call returns. On failure it logs and
 * invokes the caller's callback instead of posting anything. Factory lets a ViewModelProvider
 * construct the model with a given repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MyLog
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.ui.mine.RecordTestData
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class RecordTestViewModel(private val repository: DataInstrumentation) : ViewModel() {
    /**
     * Created on first use and shared by all getData calls, so observers from an earlier call also
     * receive later results.
     */
    private val mLiveData by lazy { MutableLiveData<RecordTestData>() }

    fun getData(userId: String, onFailure: () -> Unit): LiveData<RecordTestData> {
        launch {
            when (val response = repository.doPost<RecordTestData>(
                DataInstrumentation.CONFIG_GET_RECORDTEST,
                    {
                        val body = MyBody.create { it.put("", "") }
                        RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
                    }
                )) {
                is MyResponse.Success<RecordTestData> -> {
                    mLiveData.postValue(response.data)
                }
                is MyResponse.Failure -> {
                    MyLog.e("MyResponse.Failure")
                    onFailure()
                }
            }

        }
        return mLiveData
    }

    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return RecordTestViewModel(repository) as T
        }
    }


}
