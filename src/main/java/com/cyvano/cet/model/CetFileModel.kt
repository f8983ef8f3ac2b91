/*
 * Uploads a file as a multipart form part. When the server reports status "200", it caches the
 * returned avatar URL, broadcasts REFRESH_USER_HEAD and posts the result to a LiveData. A Factory
 * builds the view model around a given repository.
 */
package com.cyvano.cet.model

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MainApplication
import com.cyvano.cet.data.PushData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.net.service.launch

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class CetFileModel(internal val repository: DataInstrumentation) : ViewModel() {
    internal val mLiveData = MutableLiveData<PushData.Data>()

    /**
     * Returns the shared LiveData immediately; a non-Success result or any status other than "200"
     * posts nothing and gives the caller no signal, so observers keep their last value.
     */
    fun pushFile(file: File): LiveData<PushData.Data> {
        launch {
            when (val result = repository.pushFile {
                val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                // The part is named "file" and carries the file's own name.
                MultipartBody.Part.createFormData("file", file.name, requestFile)
            }) {
                is MyResponse.Success -> {
                    if (result.data.status == "200") {
                        // Cache the new avatar and tell listeners to refresh the user's head image
                        UserCacheUtil.saveUserAvatar(result.data.rt.url)
                        // The cache is written before the broadcast is sent, so it already holds
                        // the new URL by then.
                        MainApplication.application.sendBroadcast(Intent("REFRESH_USER_HEAD"))
                        mLiveData.postValue(result.data.rt)
                    }
                }
                else -> {}
            }
        }
        return mLiveData
    }

    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CetFileModel(repository) as T
    }
}
