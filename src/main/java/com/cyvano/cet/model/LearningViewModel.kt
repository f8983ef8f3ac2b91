/*
 * Loads the learning home list for the current user and exposes it through LiveData.
 * getLearningHomeData sends a GET whose only parameter is userId. A successful result is posted to
 * a single lazily created LiveData that every call shares. Otherwise the call logs the failure and
 * invokes the optional callback, while the nested factory injects the repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.LearningData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch

class LearningViewModel(private val repository: DataInstrumentation) : ViewModel() {
    private val mLiveData: MutableLiveData<LearningData> by lazy { MutableLiveData<LearningData>() }

    fun getLearningHomeData(onFailure: (() -> Unit)? = null): LiveData<LearningData> {
        launch {
            val res = repository.doGet<LearningData>(DataInstrumentation.CONFIG_GET_LEARNING_LIST,
                params = {
                    hashMapOf(
                        "userId" to MainApplication.userId
                    )
                }
            )
            if (res is MyResponse.Success) {
                mLiveData.postValue(res.data)
            } else {
                MyLog.e("MyResponse.Failure")
                // onFailure defaults to null, so callers that pass nothing get only the log entry.
                onFailure?.invoke()
            }
        }

        return mLiveData
    }

    class LearningViewModelFactory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LearningViewModel(repository) as T
        }
    }
}
