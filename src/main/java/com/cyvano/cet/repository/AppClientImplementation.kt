/*
 * Builds one process-wide Retrofit instance on an OkHttp client and exposes it through
 * AppClientImplementation.client. The private constructor runs once, when the companion creates
 * implementation, so all callers share one client. Requests pass LocalServerInterceptor before the
 * logger, since OkHttp runs interceptors in the order they are added.
 */
package com.cyvano.cet.repository

import android.util.Log

import java.util.concurrent.TimeUnit

import com.lantalio.net.LocalServerInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppClientImplementation private constructor() {
    // Long messages are logged in chunks of step characters
    private var logging = HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger { message ->
                if (message.length > step) {
                    var i = 0
                    // With step 3072 and a 7000-character message, i takes 0, 3072 and 6144,
                    // logging 3072, 3072 and 856 characters.
                    while (i <= message.length) {
                        if (i + step < message.length)
                            Log.i(tag, message.substring(i, i + step))
                        else
                            Log.i(tag, message.substring(i, message.length))
                        i += step
                    }
                } else {
                    Log.i(tag, message)
                }
            })
    private var okHttpClient: OkHttpClient

    private val retrofit: Retrofit

    init {
        // At level NONE the logger above is never called; raising the level turns the chunked
        // output on.
        logging.level = HttpLoggingInterceptor.Level.NONE
        okHttpClient = OkHttpClient().newBuilder().addInterceptor(LocalServerInterceptor()).addInterceptor(logging).connectTimeout(40L, TimeUnit.SECONDS).readTimeout(40L, TimeUnit.SECONDS).build()
        retrofit = Retrofit.Builder()
                .baseUrl(Config.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
    }


    companion object {
        private const val  tag = "http interceptor msg"
        private val implementation = AppClientImplementation()
        val client: Retrofit
            get() = implementation.retrofit

        /**
         * Being const, step and tag are inlined, so the constructor's logger can use them while
         * the companion is still initialising.
         */
        private const val step = 3*1024
    }


}
