/*
 * Rewrites requests whose Retrofit service method carries EncryptModule. It joins the parameter
 * values with no separator and passes them, with the annotation's module, to ESafeUtil.eString.
 * The result is added as secretStr beside a fixed osVersion of 2, and the original parameters stay
 * unchanged. POST form bodies are rebuilt, and every other method gets the new fields on its query
 * string. Requests without the annotation, or with nothing to join, go on unchanged.
 */
package com.lantalio.net.service

import com.common.encodelib.ESafeUtil
import com.common.encodelib.Emodule
import com.lantalio.common.util.utils.GlobalContext
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import retrofit2.Invocation

/**
 * introduce :请求中含有指定注解拦截
 */
class EncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Retrofit sets this tag only on requests created through a service interface, so a
        // request built directly gets null here and skips encryption.
        val invocation = request.tag(Invocation::class.java)
        if (invocation != null && invocation!!.method() != null && invocation!!.method()
                .getAnnotations() != null
        ) {
            for (annotation in invocation!!.method().getAnnotations()) {
                if (annotation is EncryptModule) {
                    val moduleAnn = annotation as EncryptModule
                    return chain.proceed(encryptValue(request, moduleAnn.module))
                }
            }
        }
        return chain.proceed(request)
    }

    private fun encryptValue(request: Request, module: Emodule): Request {
        return when (request.method) {
            "POST" -> {
                val body = encryptBodyValue(request.body, module)
                // A null body means the body was not a form or all its values were empty, so the
                // request is sent as is.
                if (body != null) request.newBuilder().post(body).build() else request
            }
            else -> encryptUrlValue(request, module)
        }
    }

    private fun encryptBodyValue(requestBody: RequestBody?, module: Emodule): RequestBody? {
        var encryptBody: RequestBody? = null
        if (requestBody != null) {
            var strValue = ""
            if (requestBody is FormBody) {
                val fb = FormBody.Builder()
                for (i in 0 until requestBody!!.size) {
                    fb.addEncoded(requestBody.encodedName(i), requestBody.encodedValue(i))
                    // Values are joined in field order and stay encoded, e.g. a=1, b=xy gives 1xy.
                    strValue += requestBody.encodedValue(i)
                }
                if (strValue.isNotEmpty()) {
                    fb.add("osVersion", "2")
                    fb.add(
                        "secretStr",
                        ESafeUtil.eString(GlobalContext.getAppContext(), module, strValue)
                    )
                    encryptBody = fb.build()
                }
            }
        }
        return encryptBody
    }

    private fun encryptUrlValue(request: Request, module: Emodule): Request {
        var request = request
        val url = request.url
        var strValue = ""
        for (i in 0 until url.querySize) {
            // Values here are decoded, and a parameter with no value appends the text null, e.g.
            // ?a&b=2 gives null2.
            strValue += url.queryParameterValue(i)
        }
        if (strValue.isNotEmpty()) {
            val transUrl = request.url.newBuilder().addQueryParameter("osVersion", "2").addQueryParameter("secretStr", ESafeUtil.eString(GlobalContext.getAppContext(), module, strValue)).build()

            request = request.newBuilder().url(transUrl).build()
        }
        return request
    }
}
