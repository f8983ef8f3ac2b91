/*
 * Loads the user's vocabulary list page by page through the repository, keeping the page counter
 * in the view model. refresh resets the counter to the first page and load fetches the next page.
 * Both go through getData, which posts each result to its own new LiveData. The counter moves
 * forward only on a successful response, so after a failure the next call asks for the same page
 * again.
 */
package com.cyvano.cet.model

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.data.VocabularyBean
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class VocabularyModel(private val repository: DataInstrumentation) : ViewModel() {

    /**
     * Next page number to request: after refresh and one successful load it is 3.
     */
    var page =INIT_PAGE

    fun refresh(degree:Int): LiveData<VocabularyBean> {
        page = INIT_PAGE
        return getData(degree)
    }

    fun load(degree:Int): LiveData<VocabularyBean> {
        return getData(degree)
    }


    /**
     * Each call makes a new LiveData, so a LiveData returned earlier gets no
     * later pages.
     */
    private fun getData(degree:Int): LiveData<VocabularyBean> {
        val liveData = MutableLiveData<VocabularyBean>()
        launch {
            val response = repository.doPost<VocabularyBean>(DataInstrumentation.VOCABULARY) {
                val body = MyBody.create {
                    it.put("cetLevel", UserCacheUtil.getEnLevel())
                    it.put("userId", MainApplication.userId)
                    it.put("degree", degree)
                    it.put("page", page)
                    it.put("size", SIZE)
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            }
            if (response is MyResponse.Success) {
                // Advancing only on success keeps a failed page from being skipped.
                page++
                Log.e("ListData","dataSize = ${response.data.list?.size} , page = ${page}")
                liveData.postValue(response.data)
            } else {
                // Posting null lets observers see that the request failed, whereas VideoViewModel
                // posts nothing on failure.
                liveData.postValue(null)
                MyLog.e("MyResponse.Failure")
            }
        }
        return liveData
    }

    class Factory(private val repository: DataInstrumentation) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VocabularyModel(repository) as T
        }
    }

    companion object{
        /**
         * Number of items requested per page, sent with every request.
         */
        const val SIZE = 20
        const val INIT_PAGE = 1
    }

}
