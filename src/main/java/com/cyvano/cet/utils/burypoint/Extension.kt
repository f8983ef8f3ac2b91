/*
 * Gathers shared Kotlin extension helpers: Gson conversion, UTF-8 file reads and writes, a JSON
 * cache file that grows a BpBaseBean list, click throttling, number formatting, activity
 * launching, a Retrofit-to-coroutine bridge, and lifecycle-scoped launchers and LiveData
 * observers. The helpers keep no shared state. The cache pair works as a cycle: readCacheData can
 * return the stored bean, and writeCacheData appends one item to it and rewrites the whole file.
 */
package com.cyvano.cet.utils.burypoint

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.lantalio.net.DefaultJson
import com.lantalio.net.JsonCallback
import com.lantalio.net.log.Logger
import com.lantalio.net.service.StateResult
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

val defaultErrorHandler: (Any?) -> Unit = {}

val defaultFailHandler: (Throwable) -> Unit = {}

/**
 * Only null maps to 0; any non-numeric text throws NumberFormatException.
 */
fun String?.appInt(): Int = if (this == null) 0 else this.toInt()

/**
 * A new SimpleDateFormat is built on every call, so no formatter instance is shared between
 * threads.
 */
fun Date.appFormat(fmt:String = "yyyy-MM-dd HH:mm:ss"): String {
    val sdf = SimpleDateFormat(fmt, Locale.getDefault())
    return sdf.format(this)
}

inline fun <reified T> Gson.parseJson2Bean(json: String): T = this.fromJson(json, T::class.java)

fun <T> Gson.parseBean2Json(t: T): String = this.toJson(t)

/**
 * Reads the whole file into memory as one string.
 */
fun <T : File> T.readFileText(): String {
    return FileInputStream(this).bufferedReader(Charsets.UTF_8).use {
        it.readText()
    }
}

/**
 * Opening a FileOutputStream truncates the file, so the new text replaces everything that was
 * there.
 */
fun <T : File> T.writeFileText(json: String) {
    return FileOutputStream(this).use {
        it.write(json.toByteArray())
    }
}

/**
 * Returns null when the file is missing or when reading or parsing throws.
 */
inline fun <reified T> File.readCacheData(): T? {
    if (!this.exists()) {
        return null
    } else {
        return try {
            Gson().fromJson(this.readFileText(), T::class.java)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        } catch (th: Throwable) {
            null
        }
    }
}

/**
 * With a null bean, a new bean with an empty list is started. The item is appended and the whole
 * bean is rewritten over the file. For example, a bean holding 2 items leaves 3 in the file, and
 * the log reports 3. If data is null, the item is not added. Exceptions are printed and swallowed.
 */
fun <T> File.writeCacheData(t: T, bean: BpBaseBean<T>?) {
    try {
        val k = bean ?: BpBaseBean<T>(data = arrayListOf())
        k.data?.add(t)
        val json = Gson().toJson(k)
        FileOutputStream(this).use {
            it.write(json.toByteArray())
        }
        Logger.debug("addBuryingPoint------->有${k.data?.size}个数据----${json}")
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

fun View.setOnIntervalClickListener(onIntervalClickListener: (View) -> Unit) {
    // lastTime lives in this call's closure, so each registration throttles on its own. It starts
    // at 0, so the first click always passes.
    var lastTime = 0L
    this.setOnClickListener {
        // ignore clicks within 800 ms of the previous accepted one
        if ((System.currentTimeMillis() - lastTime) > 800) {
            lastTime = System.currentTimeMillis()
            onIntervalClickListener.invoke(it)
        }
    }
}

/**
 * For example, "3.14159".toPoint(2) builds "%.2f" and yields "3.14". Null or non-numeric input
 * formats 0f instead. The decimal separator follows the default locale.
 */
fun String?.toPoint(point: Int = 1): String {
    val pot = "%.${point}f"
    val number = this?.toFloatOrNull() ?: 0f
    return pot.format(number)
}

inline fun <reified T : Activity> Activity.startActivity() = this.startActivity(Intent(this, T::class.java))

/**
 * Returns null and starts nothing when the fragment has no activity.
 */
inline fun <reified T : Activity> Fragment.startActivity() = this.activity?.let { it.startActivity(Intent(it, T::class.java)) }
inline fun <reified T : Activity> Activity.startActivity(pair: Pair<String, String>) {
    val intent = Intent(this, T::class.java)
    intent.putExtra(pair.first, pair.second)
    this.startActivity(intent)
}

inline fun <reified T : Activity> Fragment.startActivity(pair: Pair<String, String>) = this.activity?.let {
    val intent = Intent(it, T::class.java)
    intent.putExtra(pair.first, pair.second)
    it.startActivity(intent)
}

/**
 * The reified T supplies the class that JsonCallback parses into; each override just forwards to
 * its lambda.
 */
inline fun <reified T : DefaultJson> callBack(crossinline onSuccess: (String, T) -> Unit, crossinline onFailed: (String) -> Unit): JsonCallback<T> {
    return object : JsonCallback<T>(T::class.java) {

        override fun onSuccess(result: String, t: T) {
            onSuccess.invoke(result, t)
        }

        override fun onFailure(errorMsg: String) {
            onFailed.invoke(errorMsg)
        }

    }
}

/**
 * Yields null for every non-Success state and for a Success whose data is null.
 */
fun <T> StateResult<T?>.onSuccess(): T? = if (this is StateResult.Success<T?>) {
    this.data
} else {
    null
}

/**
 * Suspends until Retrofit answers and resumes once, with the body or null. Cancelling the
 * coroutine cancels the call. A null body resumes null without any handler. A transport failure
 * runs failHandler and then resumes null, so callers cannot tell failures from empty results.
 */
suspend fun <T> Call<T?>.resultAny(errorHandler: (T) -> Unit = defaultErrorHandler, failHandler: (Throwable) -> Unit = defaultFailHandler): T? {
    return suspendCancellableCoroutine<T?> { continuation ->
        continuation.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T?> {

            override fun onFailure(call: Call<T?>, t: Throwable?) {
                t?.let {
                    it.printStackTrace()
                    failHandler.invoke(it)
                }
                continuation.resume(null)
            }

            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                val data: T? = response.body()
                if (data == null) {
                    continuation.resume(null)
                } else {
                    if (response.isSuccessful) {
                        continuation.resume(data)
                    } else {
                        errorHandler.invoke(data)
                        continuation.resume(null)
                    }
                }

            }

        })
    }
}

/**
 * Enables the button when the trimmed lengths of all fields sum above zero. For example, "  " and
 * "a" give 0+1, so it is enabled. The state is first set on an edit, not at registration.
 */
fun Button.isMoreEnabled(vararg et: EditText) {
    et.forEach {
        it.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var result = 0
                et.forEach {
                    result += it.text.toString().trim().length
                }
                this@isMoreEnabled.isEnabled = result > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }
}

fun LifecycleOwner.launchMain(block: suspend CoroutineScope.() -> Unit) = this.lifecycleScope.launch(Dispatchers.Main, block = block)

fun LifecycleOwner.launchIO(block: suspend CoroutineScope.() -> Unit) = this.lifecycleScope.launch(Dispatchers.IO, block = block)

/**
 * Runs on Dispatchers.Default. Like launchMain and launchIO, the job is cancelled when the owner's
 * lifecycle is destroyed.
 */
fun LifecycleOwner.launch(block: suspend CoroutineScope.() -> Unit) = this.lifecycleScope.launch(Dispatchers.Default, block = block)

/**
 * Bound to this owner's lifecycle, so block runs only while the owner is active, and the observer
 * is removed on destroy.
 */
fun <T> LifecycleOwner.subscribe(liveData: LiveData<T>, block: (T) -> Unit) = liveData.observe(this,
        Observer {
            block.invoke(it)
        })

/**
 * Takes the first match from each inner list and returns the earliest of those, scanning every
 * row. For example, [[1,2],[3,4]] with an "is even" test gives [2,4] and so returns 2. A matching
 * null item counts as no match.
 */
fun <T> List<List<T>>.mulDimListMapNotNull(condition: (T) -> Boolean): T? {
    return this.mapNotNull {
        var result: T? = null
        for (item in it) {
            if (condition.invoke(item)) {
                result = item
                break
            }
        }
        result
    }.firstOrNull()
}

fun String?.nullSafe(): String = this ?: ""
