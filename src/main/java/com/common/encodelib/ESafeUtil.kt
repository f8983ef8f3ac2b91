/*
 * Encrypts and decrypts strings for the app's modules with AES, and wraps strings in Base64 RSA,
 * using keys returned by native methods from esafe-lib, which is loaded when the object is first
 * used. a sends the app version, RSA-wrapped, to the server and stores each returned module key
 * pair in secretStore. It records each module's current key version in usageStore. getEk reads
 * both stores to choose the AES key for eString and dString, falling back to a native per-module
 * key when nothing usable is cached. Errors are caught, most are reported through updateLog to the
 * collector server, and the result becomes an empty string.
 */
package com.common.encodelib

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.common.encodelib.bean.AResponse
import com.common.encodelib.bean.KVBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.lantalio.net.IpUtil
import com.lantalio.net.JsonCallback
import com.lantalio.net.retrofit.RetrofitSender
import java.nio.charset.Charset
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ESafeUtil {
    /**
     * Set by the first failed request in a; while it is true, later failures are only logged and
     * no retry is made.
     */
    var checkRetry = false
    private val gson = Gson()
    /**
     * Holds keys under "module_<value>_v_<version>", one entry for each version received.
     */
    private val secretStore = MMKV.mmkvWithID("ESafe_M_KV")
    /**
     * Maps "module_<value>" to the version currently in use, which getEk reads to build the
     * secretStore key.
     */
    private val usageStore = MMKV.mmkvWithID("ESafe_Use")
    /**
     * Sent with every updateLog report; it stays empty until a caller assigns it.
     */
    var appName = ""
    var appVersion = ""

    // Fetches the module keys from the server and caches them; retries once on failure.
    @QVMProtect
    fun a(verCode: Int) {
        try {
            // osVersion is fixed; for example, verCode 105 gives
            // {"appVersion":"105","osVersion":"2"} before RSA wrapping.
            val map = mapOf("appVersion" to verCode.toString(), "osVersion" to "2")
            val idBody = gson.toJson(map)
            val reqMap = TreeMap<String, String>()
            // If encryption fails, rsaEncryptBase64 returns an empty string and the request is
            // still sent with that empty ids value.
            reqMap["ids"] = rsaEncryptBase64(idBody, SafeKey())
            RetrofitSender.sendPost(
                IpUtil.SERVER_APP_STUDENT + "/",
                "appstudent/teacher/bbs/queryImage",
                false,
                reqMap,
                object : JsonCallback<AResponse>(AResponse::class.java) {
                    override fun onSuccess(result: String?, t: AResponse?) {
                        // Each list item is an RSA-wrapped KVBean in JSON form; a null response or
                        // list stores nothing.
                        t?.rt?.imageList?.forEach {
                            // A failed decrypt yields an empty string, for which Gson returns
                            // null, so the let block skips that item.
                            val decryptStr = rsaDecryptBase64(it, SafeKey())
                            val kvBean = gson.fromJson(decryptStr, KVBean::class.java)
                            kvBean?.let {
                                // Keys for both nkv and ckv are stored; a null key is saved as an
                                // empty string, which getEk treats as missing and replaces with
                                // the built-in key.
                                secretStore.encode(
                                    "module_${kvBean.module}_v_${kvBean.nkv}",
                                    kvBean.key ?: ""
                                )
                                secretStore.encode(
                                    "module_${kvBean.module}_v_${kvBean.ckv}",
                                    kvBean.cKey ?: ""
                                )
                                // Only ckv becomes the version in use, so getEk picks cKey; for
                                // example, module 3 with ckv "2" sets "module_3" to "2", and getEk
                                // then reads "module_3_v_2".
                                usageStore.encode(
                                    "module_${kvBean.module}",
                                    kvBean.ckv ?: ""
                                )
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        if (!checkRetry) {
                            checkRetry = true
                            updateLog("a_function", "a方法请求失败,准备重试", errorMsg ?: "")
                            // Retries with the same version code; since the flag is now set, a
                            // second failure takes the else branch.
                            a(verCode)
                        } else {
                            updateLog("a_function", "a方法重试失败", errorMsg ?: "")
                        }
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
            updateLog("a_function", "a方法异常", e.toString())
        }
    }

    @QVMProtect
    fun rd(data: String, type: Int): String {
        // Type 1 uses the ZDKAOYAN key and type 2 the BJPAY key; any other type returns an empty
        // string, and exceptions reach the caller.
        if (type == 1) {
            return String(
                RSAUtils.decryptByPublicKey(Base64Utils.decode(data), ZDKAOYAN()),
                Charset.defaultCharset()
            )
        } else if (type == 2) {
            return String(
                RSAUtils.decryptByPublicKey(Base64Utils.decode(data), BJPAY()),
                Charset.defaultCharset()
            )

        }
        return ""
    }

    @QVMProtect
    fun re(data: String, type: Int): String {
        // Uses the same type codes as rd, encoding data as UTF-8 before RSA and Base64.
        if (type == 1) {
            return Base64Utils.encode(
                RSAUtils.encryptByPublicKey(
                    data.toByteArray(),
                    ZDKAOYAN()
                )
            )
        } else if (type == 2) {
            return Base64Utils.encode(
                RSAUtils.encryptByPublicKey(
                    data.toByteArray(),
                    BJPAY()
                )
            )

        }
        return ""
    }

    /**
     * Native key used both to wrap the request and to unwrap each item of the response in a.
     */
    external fun SafeKey(): String

    @QVMProtect
    private fun rsaEncryptBase64(string: String, k: String): String {
        return try {
            Base64Utils.encode(RSAUtils.encryptByPublicKey(string.toByteArray(), k))
        } catch (e: Exception) {
            e.printStackTrace()
            updateLog("ebp_function", "ebp方法异常", e.toString())
            ""
        }
    }

    @QVMProtect
    private fun rsaDecryptBase64(string: String, k: String): String {
        return try {
            String(
                RSAUtils.decryptByPublicKey(
                    Base64Utils.decode(string),
                    k
                ), Charset.defaultCharset()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            updateLog("dbp_function", "dbp方法异常", e.toString())
            ""
        }
    }

    @QVMProtect
    fun eString(context: Context, modultType: Emodule, content: String): String {
        return try {
            // When isZhsApk returns false, nothing is encrypted and the result is an empty string.
            if (EUtil.isZhsApk(context)) {
                // The key's UTF-8 bytes become the AES key, so they must be 16, 24 or 32 bytes
                // long, and the IV 16 bytes; otherwise init throws and the catch returns an empty
                // string.
                val keySpec =
                    SecretKeySpec(getEk(modultType).toByteArray(Charsets.UTF_8), "AES")
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(
                    Cipher.ENCRYPT_MODE,
                    keySpec,
                    IvParameterSpec(IVPARMS().toByteArray(Charsets.UTF_8))
                )
                // Returns Base64 of the ciphertext, the form dString decodes.
                Base64Utils.encode(cipher.doFinal(content.toByteArray(Charsets.UTF_8)))
            } else {
                ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            updateLog("eString_function", "eString方法异常", e.toString())
            ""
        }
    }

    @QVMProtect
    fun dString(context: Context, modultType: Emodule, content: String): String {
        return try {
            if (EUtil.isZhsApk(context)) {
                val secretKeySpec = SecretKeySpec(
                    getEk(modultType).toByteArray(Charset.forName("utf-8")),
                    "AES"
                )
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeySpec,
                    IvParameterSpec(IVPARMS().toByteArray(Charsets.UTF_8))
                )
                // Padding or Base64 errors are caught here and give an empty string without a
                // report to updateLog.
                try {
                    // Plaintext is read with the platform default charset, while eString encodes
                    // with UTF-8.
                    return String(cipher.doFinal(Base64Utils.decode(content)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ""
            } else {
                ""
            }
        } catch (e: Exception) {
            // Outer errors are printed only and are not reported through updateLog.
            println(e.toString())
            ""
        }
    }


    // Uses the cached key for the module's current version, else the built-in key.
    @QVMProtect
    private fun getEk(modultType: Emodule): String {
        // The lookup takes two steps: first the version from usageStore, then the key stored for
        // that module and version.
        var k = secretStore.decodeString(
            "module_${modultType.value}_v_${usageStore.decodeString("module_${modultType.value}")}"
        )
        // A missing or empty cached key falls back to the built-in key for the module.
        if (TextUtils.isEmpty(k)) {
            // The when is exhaustive over Emodule, so a new constant needs a branch here.
            k = when (modultType) {
                Emodule.JC -> M1Key()
                Emodule.JMK -> M2Key()
                Emodule.ZY -> M3Key()
                Emodule.PY -> M4Key()
                Emodule.WD -> M5Key()
                Emodule.CG -> M6Key()
                Emodule.OTHER -> M0Key()
            }
        }
        return k
    }

    external fun IVPARMS(): String

    external fun ZDKAOYAN(): String

    external fun BJPAY(): String

    external fun M0Key(): String
    external fun M1Key(): String
    external fun M2Key(): String
    external fun M3Key(): String
    external fun M4Key(): String
    external fun M5Key(): String
    external fun M6Key(): String

    /**
     * Reports an event with device brand, model, OS release and the app name and version; the
     * callback is null, so the response is ignored, and send errors are only printed.
     */
    fun updateLog(function: String, method: String, extr: String) {
        try {
            val map = TreeMap<String, String>()
            map["module"] = "E_SAFE"
            map["function"] = function
            map["brand"] = Build.BRAND
            map["model"] = Build.MODEL
            map["version"] = Build.VERSION.RELEASE
            map["method"] = method
            map["extraStr"] = extr
            map["appName"] = appName
            map["appVersion"] = appVersion
            RetrofitSender.sendPost<Any>(IpUtil.SERVER_APP_COLLECTOR, "/collect", false, map, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Loads the native library that every external method depends on; this runs on first access to
     * the object.
     */
    init {
        System.loadLibrary("esafe-lib")
    }

}
