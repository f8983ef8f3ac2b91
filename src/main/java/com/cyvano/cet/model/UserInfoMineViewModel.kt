/*
 * A ViewModel that asks a DataInstrumentation repository for the user's profile, address data and
 * selected card, and hands each result out as LiveData. Each getter starts its request inside
 * launch and returns its LiveData right away, and the value is posted into it later, only on
 * success. Failures are only logged, so the LiveData keeps whatever it held before. The two POST
 * calls build the same JSON body from MainApplication.cetClass and MainApplication.userId, and the
 * nested factory passes the repository in.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.ui.mine.AddrUserData
import com.cyvano.cet.ui.mine.SelectedCardData
import com.cyvano.cet.ui.mine.UserInfoData
import com.lantalio.net.service.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

class UserInfoMineViewModel(private val repository: DataInstrumentation) : ViewModel() {
    /**
     * Lazy and created once per ViewModel, so every getData call returns this same instance and
     * earlier observers also see later results.
     */
    private val mLiveData: MutableLiveData<UserInfoData> by lazy { MutableLiveData<UserInfoData>() }

    private val mAddData: MutableLiveData<AddrUserData> by lazy { MutableLiveData<AddrUserData>() }
    private val mSelected: MutableLiveData<SelectedCardData> by lazy { MutableLiveData<SelectedCardData>() }

    // 测试数据
    private val mCeshi: MutableLiveData<UserInfoData> by lazy { MutableLiveData<UserInfoData>() }

    /**
     * Also gives Java callers an overload without onSuccess, which then defaults to a no-op.
     */
    @JvmOverloads
    fun getData(
        onSuccess: (UserInfoData) -> Unit = {}
    ): LiveData<UserInfoData> {
        launch {
            // The user id is read from MainApplication each time the request is built, not when
            // the ViewModel is created.
            val httpResult = repository.doGet<UserInfoData>(DataInstrumentation.CONFIG_GET_USERINFO) {
                hashMapOf("userId" to MainApplication.userId)
            }
            if (httpResult is MyResponse.Success<UserInfoData>) {
                mLiveData.postValue(httpResult.data)
                // postValue only schedules the update on the main thread, so this callback can run
                // before observers of the LiveData see the new data.
                onSuccess(httpResult.data)
            } else {
                MyLog.e("LearningViewModel#getData MyResponse.Failure")
            }
        }
        return mLiveData
    }

    /**
     * Fills mCeshi rather than mLiveData, so test results never reach observers of getData.
     */
    fun getCeShiData(
        onSuccess: (UserInfoData) -> Unit
    ): LiveData<UserInfoData> {
        launch {
            val httpResult = repository.doGet<UserInfoData>(
                DataInstrumentation.CONFIG_GET_USERINFO
            ) { hashMapOf("phone" to "10000000000", "userId" to "TestUid1") }
            if (httpResult is MyResponse.Success<UserInfoData>) {
                mCeshi.postValue(httpResult.data)
                onSuccess(httpResult.data)
            } else {
                MyLog.e("LearningViewModel#getData MyResponse.Failure")
            }
        }
        return mCeshi
    }

    fun getAdd(): LiveData<AddrUserData> {
        launch {
            // The body nests the level under data and puts userId beside it, like
            // {"data":{"cetLevel":...},"userId":...}.
            val httpResult = repository.doPost<AddrUserData>(DataInstrumentation.CONFIG_GET_ADDR) {
                val data = JSONObject()
                try {
                    // If a put fails, the trace is printed and the request is still sent without
                    // that key.
                    data.put("cetLevel", MainApplication.cetClass)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val date = JSONObject()
                try {
                    date.put("data", data)
                    date.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val json = date.toString()
                val jsonBody = json.toRequestBody("application/json".toMediaTypeOrNull())
                // Returns the body from the doPost lambda, not from getAdd.
                return@doPost jsonBody
            }

            // Unlike getData, there is no success callback, so callers only learn of the result
            // through the LiveData.
            if (httpResult is MyResponse.Success<AddrUserData>) {
                mAddData.postValue(httpResult.data)
            } else {
                MyLog.e("MyResponse.Failure")
            }
        }
        return mAddData
    }

    //查询选中
    fun getSelected(): LiveData<SelectedCardData> {
        launch {
            // Sends the same body as getAdd, only to the selected-card endpoint.
            val httpResult = repository.doPost<SelectedCardData>(DataInstrumentation.CONFIG_GET_SELECTEDCARD) {
                val data = JSONObject()
                try {
                    data.put("cetLevel", MainApplication.cetClass)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val date = JSONObject()
                try {
                    date.put("data", data)
                    date.put("userId", MainApplication.userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val json = date.toString()
                val jsonBody = json.toRequestBody("application/json".toMediaTypeOrNull())
                return@doPost jsonBody
            }

            if (httpResult is MyResponse.Success<SelectedCardData>) {
                mSelected.postValue(httpResult.data)
            } else {
                MyLog.e("MyResponse.Failure")
            }
        }
        return mSelected
    }

    class UserInfoMineModelFactory(private val repository: DataInstrumentation) :
        ViewModelProvider.Factory {
        /**
         * Returns a UserInfoMineViewModel whatever modelClass is requested, cast unchecked to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UserInfoMineViewModel(repository) as T
        }
    }
}
