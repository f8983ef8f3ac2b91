/*
 * Sends one tracking record to the server from a ViewModel. pushBp starts a coroutine through the
 * launch extension, which calls send and logs whether the POST to DataInstrumentation.BURY_POINT
 * succeeded. send builds the JSON body from the record's fields and reduces the repository result
 * to a Boolean. Each pushBp call hands back a new LiveData.
 */
package com.cyvano.cet.utils.burypoint

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cyvano.cet.MyLog
import com.cyvano.cet.data.MyBody
import com.cyvano.cet.repository.DataInstrumentation
import com.cyvano.cet.repository.data.MyResponse
import com.lantalio.net.service.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class BuryPointModel : ViewModel() {
    /**
     * Created on first use, then shared by every send call on this model.
     */
    private val repository: DataInstrumentation by lazy { DataInstrumentation() }
    private lateinit var mLiveData: MutableLiveData<BpResponseBean>

    /**
     * 添加埋点
     */
    fun pushBp(params: BpParamsBean): LiveData<BpResponseBean> {
        // Replaced on every call, so the model keeps no reference to a LiveData handed out by an
        // earlier call.
        mLiveData = MutableLiveData()
        this.launch {
            if (send(params)) {
                MyLog.e("MyResponse.Success")
            } else {
                MyLog.e("MyResponse.Failure")
            }
        }
        return mLiveData
    }

    /** Sends one record, its five fields as one JSON object in the request body; true when the server took it. */
    suspend fun send(params: BpParamsBean): Boolean = repository.doPost<Any>(DataInstrumentation.BURY_POINT) {
        RequestBody.create("application/json".toMediaTypeOrNull(), MyBody.create {
            it.put("cetLevel", params.cetLevel)
            it.put("channel", params.channel)
            it.put("clickType", params.clickType)
            it.put("clientType", params.clientType)
            it.put("userId", params.userId)
        }.toString())
    } is MyResponse.Success
}
