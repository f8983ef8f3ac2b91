package com.lantalio.net.service

import com.example.common_statistics.business.model.AbleStatCache
import com.lantalio.net.retrofit.RetrofitUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Any exception here, including one from proceed, retries with the original request and no
        // NetInfo header.
        try {
            val request = chain.request()
                .newBuilder()
                .header(
                    "NetInfo",
                    RetrofitUtils.getDeviceMsg(AbleStatCache.getApplicationContext())
                )
                .build()
            return chain.proceed(request)
        } catch (e: Exception) {
            e.printStackTrace()
            return chain.proceed(chain.request())
        }
    }
}
