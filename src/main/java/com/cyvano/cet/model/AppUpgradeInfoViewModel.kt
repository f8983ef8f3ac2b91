/*
 * Asks the server for app upgrade details by POSTing the app id, user id and a version, and
 * exposes the answer as LiveData. getAppUpgradeInfo starts the request and returns the lazily
 * created LiveData at once. Success posts the data into it later; any other outcome is only
 * logged. Factory builds the view model around the given repository.
 */
package com.cyvano.cet.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.AppUpgradeInfoData
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class AppUpgradeInfoViewModel(
        private val repository: DataInstrumentation) : ViewModel() {
    /**
     * Shared across calls, so each call sends a new request whose result is posted into this same
     * instance.
     */
    private val mLiveModel: MutableLiveData<AppUpgradeInfoData> by
    lazy { MutableLiveData<AppUpgradeInfoData>() }

    fun getAppUpgradeInfo(): LiveData<AppUpgradeInfoData> {
        launch {
            // Non-Success results are only logged, with no callback, so callers cannot tell a
            // failure from a slow reply.
            when (val response = repository.doPost<AppUpgradeInfoData>(DataInstrumentation.CONFIG_GET_APP_UPGRADE_INFO, {
                val body = HashMap<String, String>()
                body["appType"] = "6"
                body["appId"] = MainApplication.getAppUniqueID()
                // oldVersion is always sent as "2", whatever version is installed.
                body["oldVersion"] = 2.toString()
                body["uuid"] = MainApplication.getUserId()
                body
            }) { RequestBody.create("application/json".toMediaTypeOrNull(), "") }) {
                is MyResponse.Success -> mLiveModel.postValue(response.data)
                else -> MyLog.e("应用版本信息查询失败")
            }
        }
        // Returned right away; observers receive nothing until a successful response is posted.
        return mLiveModel
    }

    class Factory(
            private val repository: DataInstrumentation
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked; an AppUpgradeInfoViewModel is returned whatever class is
         * asked for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AppUpgradeInfoViewModel(repository) as T
        }
    }
}
