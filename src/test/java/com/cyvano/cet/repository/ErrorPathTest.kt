/*
 * Checks that transport-level failures reach callers as MyResponse.Failure instead of exceptions.
 * An HTTP error status carries its code as errCode, and a refused connection carries "connect".
 */
package com.cyvano.cet.repository

import com.cyvano.cet.data.AdvertisingData
import com.cyvano.cet.repository.data.MyResponse
import com.cyvano.cet.server.StandInServer
import com.cyvano.cet.ui.mine.UserInfoData
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Transport failures come back as MyResponse.Failure with DealException's codes. */
@RunWith(RobolectricTestRunner::class)
class ErrorPathTest {
    private val repository = DataInstrumentation()

    @Test
    fun nonSuccessStatusIsAFailure() = runBlocking {
        StandInServer.start()
        // advertiseList without its advertiseLocation is a bad request
        val result = repository.doPost<List<AdvertisingData>>(DataInstrumentation.CONFIG_GET_ADVERT, { emptyMap() }, { "".toRequestBody() })
        // The HTTP status becomes the error code as text.
        assertEquals("400", (result as MyResponse.Failure).exception.errCode)
    }

    @Test
    fun serverDownIsAFailure() = runBlocking {
        StandInServer.start()
        // Stopping the server right after starting it makes the next request fail to connect.
        StandInServer.stop()
        try {
            val result = repository.doGet<UserInfoData>(DataInstrumentation.CONFIG_GET_USERINFO) { mapOf("userId" to "1") }
            assertEquals("connect", (result as MyResponse.Failure).exception.errCode)
        } finally {
            // The server is restarted even if the assertion fails, so the tests after this one
            // find it up.
            StandInServer.start()
        }
    }
}
