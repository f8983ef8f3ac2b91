package com.cyvano.cet.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, giving requests on other threads real time to answer. */
fun awaitMain(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("no answer in 5 s")
}

/** The value a view model's request posts into this LiveData. */
fun <T> LiveData<T>.await(): T {
    awaitMain { value != null }
    return value!!
}
