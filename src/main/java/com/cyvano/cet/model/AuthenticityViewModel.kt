/*
 * Requests the authenticity list and cancels the home record by posting JSON bodies that carry the
 * current cet level to the repository, and exposes the results through LiveData. getHomeData posts
 * a successful result into one shared LiveData. cancelHomeRecord sends its request and hands back
 * a LiveData that stays empty. The Factory supplies the repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.AuthenticityData
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class AuthenticityViewModel(private val repository: DataInstrumentation) : ViewModel() {
    /**
     * Created on first access; every getHomeData call returns this same instance, so each new
     * request feeds the observers already attached.
     */
    private val mLiveData by lazy {
        MutableLiveData<AuthenticityData>()
    }

    private val mLiveDataCancel by lazy {
        MutableLiveData<Any>()
    }

    /**
     * Returns the LiveData at once, before the request finishes; observers receive the data later,
     * and a failed request leaves any earlier value in place.
     */
    fun getHomeData(onFailure: (() -> Unit)? = null): LiveData<AuthenticityData> {
        launch {
            when (val result = repository.doPost<AuthenticityData>(DataInstrumentation.CONFIG_GET_AUTHENTICITY_LIST) {
                MyBody.create {
                    it.put("cetLevel", MainApplication.cetClass)
                    it.put("userId", MainApplication.userId)
                }.toString().toRequestBody("application/json".toMediaTypeOrNull())
            }) {
                is MyResponse.Success -> {
                    mLiveData.postValue(result.data)
                }
                else -> {
                    onFailure?.invoke()
                    MyLog.e("AuthenticityListViewModel#getData -> Failure")
                }
            }
        }
        return mLiveData
    }

    // Fire-and-forget request; the returned LiveData is never posted to here.
    fun cancelHomeRecord(): LiveData<Any> {
        launch {
            repository.doPost<Any>(DataInstrumentation.CONFIG_CANCEL_AUTHENTICITY_HOME_RECORD) {
                MyBody.create {
                    it.put("cetLevel", MainApplication.cetClass)
                    it.put("showIdentification", "0")
                }.toString().toRequestBody("application/json".toMediaTypeOrNull())
            }
        }
        return mLiveDataCancel
    }

    /**
     * Ignores modelClass and always builds an AuthenticityViewModel, so it should only be asked
     * for that class.
     */
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            AuthenticityViewModel(repository) as T
    }
}
