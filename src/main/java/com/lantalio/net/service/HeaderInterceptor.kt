package com.lantalio.net.service

import com.example.common_statistics.business.model.AbleStatCache
import com.lantalio.net.retrofit.RetrofitUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Any exception while building the header falls back to the original request with no
        // NetInfo header.
        val request = try {
            chain.request()
                .newBuilder()
                .header(
                    "NetInfo",
                    RetrofitUtils.getDeviceMsg(AbleStatCache.getApplicationContext())
                )
                .build()
        } catch (e: Exception) {
            e.printStackTrace()
            chain.request()
        }
        return chain.proceed(request)
    }
}
