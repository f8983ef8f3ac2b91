/*
 * Wraps RetrofitUtils.sendRequestCommon in POST helpers that first pick the host to send to. The
 * BaseNetPath overloads take host, aliHost and path from the path object. The String overloads
 * look up aliHost through RetrofitManager, keyed by the given host. sendPost forwards false and
 * sendPostBody forwards true as the sixth argument, and otherwise each pair is identical.
 * @JvmOverloads lets Java callers omit trailing defaulted parameters.
 */
package com.lantalio.net.retrofit

import android.text.TextUtils

import com.common.encodelib.ESafeUtil
import com.common.encodelib.Emodule
import com.lantalio.net.domainpath.BaseNetPath

import java.util.TreeMap

@JvmOverloads
fun <T> sendPost(
    netPath: BaseNetPath,
    isGateway: Boolean = false,
    isEncrypt: Boolean = false,
    encryptModuleType: Emodule = Emodule.OTHER,
    fieldMap: TreeMap<String, String>? = null,
    headerMap: TreeMap<String, String>? = null,
    callback: RetrofitCallback<T>? = null
) {
    val endPath = netPath.path
    // Only gateway requests use aliHost; TextUtils.isEmpty is true for null or empty text, and
    // then the plain host is used instead.
    val host = if (isGateway) {
        var aliHost = netPath.aliHost
        if (TextUtils.isEmpty(aliHost)) {
            aliHost = netPath.host
        }
        aliHost
    } else {
        netPath.host
    }
    // The method is fixed to "POST", and the field and header maps pass through unchanged, null
    // included.
    RetrofitUtils.sendRequestCommon(
        host, endPath, isGateway, isEncrypt,
        encryptModuleType,
        "POST",
        fieldMap,
        false,
        headerMap,
        callback
    )
}

@JvmOverloads
fun <T> sendPostBody(
    netPath: BaseNetPath,
    isGateway: Boolean = false,
    isEncrypt: Boolean = false,
    encryptModuleType: Emodule = Emodule.OTHER,
    fieldMap: TreeMap<String, String>? = null,
    headerMap: TreeMap<String, String>? = null,
    callback: RetrofitCallback<T>? = null
) {
    val endPath = netPath.path
    val host = if (isGateway) {
        var aliHost = netPath.aliHost
        if (TextUtils.isEmpty(aliHost)) {
            aliHost = netPath.host
        }
        aliHost
    } else {
        netPath.host
    }
    RetrofitUtils.sendRequestCommon(
        host, endPath, isGateway, isEncrypt,
        encryptModuleType,
        "POST",
        fieldMap,
        true,
        headerMap,
        callback
    )
}

@JvmOverloads
fun <T> sendPost(
    host: String,
    path: String,
    isGateway: Boolean = false,
    isEncrypt: Boolean = false,
    encryptModuleType: Emodule = Emodule.OTHER,
    fieldMap: TreeMap<String, String>? = null,
    headerMap: TreeMap<String, String>? = null,
    callback: RetrofitCallback<T>? = null
) {

    val requestHost = if (isGateway) {
        // An empty lookup result falls back to the same host the caller passed in.
        val aliHost = RetrofitManager.getInstance().getAliHost(host)
        if (if (TextUtils.isEmpty(aliHost)) false else true) {
            aliHost
        } else {
            host
        }
    } else {
        host
    }
    RetrofitUtils.sendRequestCommon(
        requestHost, path, isGateway, isEncrypt,
        encryptModuleType,
        "POST",
        fieldMap,
        false,
        headerMap,
        callback
    )
}

@JvmOverloads
fun <T> sendPostBody(
    host: String,
    path: String,
    isGateway: Boolean = false,
    isEncrypt: Boolean = false,
    encryptModuleType: Emodule = Emodule.OTHER,
    fieldMap: TreeMap<String, String>? = null,
    headerMap: TreeMap<String, String>? = null,
    callback: RetrofitCallback<T>? = null
) {

    val requestHost = if (isGateway) {
        val aliHost = RetrofitManager.getInstance().getAliHost(host)
        // Same fallback as sendPost: a non-empty aliHost replaces host only when isGateway is
        // true.
        if (if (TextUtils.isEmpty(aliHost)) false else true) {
            aliHost
        } else {
            host
        }
    } else {
        host
    }
    RetrofitUtils.sendRequestCommon(
        requestHost, path, isGateway, isEncrypt,
        encryptModuleType,
        "POST",
        fieldMap,
        true,
        headerMap,
        callback
    )
}

/**
 * Stores appName and the version as a decimal string on ESafeUtil, so 42 becomes "42", before
 * calling its a with the raw number.
 */
fun checkKV(appName: String, versionCode: Int) {
    ESafeUtil.appName = appName
    ESafeUtil.appVersion = "$versionCode"
    ESafeUtil.a(versionCode)
}
