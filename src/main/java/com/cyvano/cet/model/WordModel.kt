/*
 * Holds the word-study screen's state: each request launches a coroutine on this ViewModel, builds
 * a JSON body carrying the user id, posts it through the repository to an endpoint constant, and
 * delivers the parsed result through LiveData via postValue. Results arrive asynchronously, so
 * callers must observe the returned LiveData rather than read it at once. The record and share
 * requests reuse one lazily created LiveData each, while the study-data getter makes a fresh one
 * per read.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.data.WordBean
import com.cyvano.cet.data.WordShareData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.utils.GsonUtil
import com.cyvano.cet.utils.UserCacheUtil
import com.lantalio.net.service.launch
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

class WordModel(val repository: DataInstrumentation) : ViewModel() {
    /**
     * Reassigned on every read of data, so only the instance returned by the latest read gets that
     * request's result.
     */
    private lateinit var mLiveData: MutableLiveData<WordBean>
    private val mShareData by lazy { MutableLiveData<WordShareData>() }
    internal val mWordResultData by lazy { MutableLiveData<WordBean>() }

    //        学习页数据
    val data: LiveData<WordBean>
        get() {
            // Each access of data starts a new request and returns a new LiveData, so observers of
            // an earlier instance see no later results.
            mLiveData = MutableLiveData()
            (this).launch {
                val response = repository.doPost<WordBean>(DataInstrumentation.WORD) {
                    val wordRecord = JSONObject()
                    val data = JSONObject()
                    try {
                        // These record fields are fixed literals, not taken from any argument or
                        // user state.
                        wordRecord.put("choiceWordId", "string")
                        wordRecord.put("know", 1)
                        wordRecord.put("wordId", "string")

                        data.put("cetLevel", "6")
                        data.put("userId", MainApplication.userId)
                        // wordRecordReqList is sent as a single JSON object here, not as an array.
                        data.put("wordRecordReqList", wordRecord)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // The request nests the payload under "data" and repeats userId at the top
                    // level.
                    val body = JSONObject()
                    try {
                        body.put("data", data)
                        body.put("userId", MainApplication.userId)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
                }

                // On failure nothing is posted, so observers of mLiveData simply receive no value.
                when (response) {
                    is MyResponse.Success -> mLiveData.postValue(response.data)
                    else -> MyLog.e("MyResponse.Failure")
                }
            }
            return mLiveData
        }


    //提交当前页数据
    fun addRecord(record: JSONObject): LiveData<WordBean> {
        (this).launch {
            val response = repository.doPost<WordBean>(DataInstrumentation.WORD) {
                val body = JSONObject()
                try {
                    MyLog.e("record=" + GsonUtil.paseBeanToJson(record))
                    body.put("data", record)
                    body.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body.toString())
            }
            // The result is posted two seconds after the response returns, whether it succeeded or
            // failed.
            delay(2000)
            when (response) {
                is MyResponse.Success -> mWordResultData.postValue(response.data)
                else -> {
                    // Null is posted on failure, so observers of mWordResultData must handle a
                    // null WordBean.
                    mWordResultData.postValue(null)
                    MyLog.e("MyResponse.Failure")
                }
            }
        }

        // The same lazily created LiveData is returned by every call, so each new record's result
        // replaces the previous one.
        return mWordResultData
    }

    // 词汇分享
    fun getShareData(): LiveData<WordShareData> {
        (this).launch {
            val response = repository.doPost<WordShareData>(DataInstrumentation.CONFIG_SHARE) {
                val body1 = MyBody.create {
                    // The level comes from the user cache here, unlike the fixed "6" sent by data.
                    it.put("cetLevel",UserCacheUtil.getEnLevel())
                    it.put("userId", MainApplication.userId)
                }
                RequestBody.create("application/json".toMediaTypeOrNull(), body1.toString())
            }
            when (response) {
                is MyResponse.Success -> mShareData.postValue(response.data)
                else -> {
                    mShareData.postValue(null)
                    MyLog.e("MyResponse.Failure")
                }
            }
        }
        return mShareData

    }


    /**
     * Ignores modelClass and always builds a WordModel with the given repository, so the unchecked
     * cast only holds when WordModel is requested.
     */
    class Factory(private val repository: DataInstrumentation) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return WordModel(repository) as T
        }
    }
}
