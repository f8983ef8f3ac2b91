/*
 * Builds a JSON request body with the caller's fields under "data" and client identification
 * fields beside it; a JSONException is logged rather than thrown.
 */
package com.cyvano.cet.data

import com.cyvano.cet.MainApplication
import com.cyvano.cet.MyLog
import com.lantalio.common.util.utils.DeviceUtils
import org.json.JSONException
import org.json.JSONObject

class MyBody : JSONObject() {
    companion object {
        fun create(factory: JSONObject.(data: JSONObject) -> JSONObject): MyBody {
            return MyBody().apply {
                try {
                    // The lambda gets the new empty object as both receiver and argument, and
                    // whatever object it returns is what gets stored as data.
                    put("data", JSONObject().let { factory(it, it) })
                } catch (e: JSONException) {
                    MyLog.e(e)
                }
                // A separate try, so a failed data step still adds these fields.
                try {
                    put("clientType", "android")
                    put("clientVersion", 2)
                    put("userId", MainApplication.userId)
                    put("t", System.currentTimeMillis().toString())
                    put("deviceId", DeviceUtils.getIMEI())
                } catch (e: JSONException) {
                    MyLog.e(e)
                }
            }
        }
    }
}
