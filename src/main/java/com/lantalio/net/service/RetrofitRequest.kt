/*
 * Turns Retrofit's callback-based Call into suspend functions and gives ViewModels shortcuts for
 * starting coroutines. A service interface comes from service(), its Call is awaited with result,
 * awaitResult or awaitStateResult, and that await runs inside a coroutine from launchMain,
 * launchIo or launch. If the response body is a Data, its status field is also checked, so a
 * successful HTTP response can still count as an error.
 */
package com.lantalio.net.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lantalio.net.IpUtil
import com.lantalio.net.retrofit.RetrofitManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * 默认异常处理
 */
val defaultErrorHandler: (Data<*>) -> Unit = {}
val defaultFailHandler: (Throwable) -> Unit = {}

/**
 * 获取Retrofit实例
 */
fun retrofitInstance(): Retrofit = RetrofitManager.getInstance().getNewRetrofit(IpUtil.SERVER_APP_STUDENT)

/**
 * 通过泛型获取服务API方法
 */
inline fun <reified T> service(): T {
    // Resolves the interface from the reified type at the call site, and every call goes through
    // retrofitInstance() again.
    return retrofitInstance().create(T::class.java)
}

/**
 * 辅助方法，处理T的最外层为[Data]时的协程请求结果
 */
suspend fun <T : Data<*>> Call<T>.result() = awaitResult()

/**
 * 该协程可挂起的retrofit请求方法
 *
 * @param errorHandler 如果错误则错误处理回调
 *
 * @return T 返回请求的结果，请求失败时为null
 */
suspend fun <T> Call<T>.awaitResult(errorHandler: ((result: T?, err: Throwable?) -> Unit)? = null) =
    suspendCancellableCoroutine<T?> { coroutine ->
        coroutine.invokeOnCancellation {
            // Cancels the underlying HTTP call when the waiting coroutine is cancelled, for
            // example when its viewModelScope ends.
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T?>, t: Throwable?) {
                t?.printStackTrace()
                errorHandler?.invoke(null, t)
                // A network or conversion failure resumes with null instead of throwing.
                coroutine.resume(null)
            }

            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                if (response.isSuccessful) {
                    (response.body() as? Data<*>)?.apply {
                        // The range is inclusive, so 200 and 300 pass, while 301 fails; a null
                        // status also fails, because null !in the range is true.
                        if (status?.toInt() !in (200..300)) {
                            errorHandler?.invoke(this as T, null)
                        }
                    }
                } else {
                    // For a non-2xx HTTP response the handler gets neither a body nor a throwable.
                    errorHandler?.invoke(null, null)
                }
                // Resumes with the body even after the error handler has run, so callers still get
                // a Data with a bad status; for a non-2xx response body() is null.
                coroutine.resume(response.body())
            }
        })
    }


/**
 * 该协程可挂起的retrofit请求方法
 *
 * @return [StateResult]封装的结果
 */
suspend fun <T> Call<T>.awaitStateResult(): StateResult<T> =
    suspendCancellableCoroutine { coroutine ->
        coroutine.invokeOnCancellation {
            cancel()
        }
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T?>, t: Throwable?) {
                t?.printStackTrace()
                // A transport failure becomes code 0 with no message.
                coroutine.resume(StateResult.Error(0, null))
            }

            override fun onResponse(call: Call<T?>, response: Response<T?>) {
                if (response.isSuccessful) {
                    (response.body() as? Data<*>)?.apply {
                        if (status?.toInt() !in 200..300) {
                            coroutine.resume(StateResult.Error(status?.toInt() ?: 0, msg))
                            // Returns so the success resume below is not reached as well, because
                            // resuming a continuation twice throws.
                            return
                        }
                    }
                    coroutine.resume(StateResult.Success(response.body() as T))
                } else {
                    // Passes the HTTP status through, so a 500 response gives Error(500, null).
                    coroutine.resume(StateResult.Error(response.code(), null))
                }
            }
        })
    }

/**
 * 扩展方法，使ViewModel可以直接使用协程(主线程)
 */
fun ViewModel.launchMain(block: suspend CoroutineScope.() -> Unit) =
    viewModelScope.launch(Dispatchers.Main, block = block)

/**
 * 扩展方法，使ViewModel可以直接使用协程(子线程)
 */
fun ViewModel.launchIo(block: suspend CoroutineScope.() -> Unit) =
    viewModelScope.launch(Dispatchers.IO, block = block)


/**
 * 扩展方法，使ViewModel可以直接使用协程
 */
fun ViewModel.launch(block: suspend CoroutineScope.() -> Unit) = launchMain(block)
