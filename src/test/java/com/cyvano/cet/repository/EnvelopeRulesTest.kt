/*
 * Pins DataRepository's success rules for each envelope type by feeding hand-built envelopes
 * straight to its handlers, with no server. Reads look at the state field, writes at the code, the
 * Shanghai envelope and the push envelope at their status, and the tests show the other field is
 * ignored.
 */
package com.cyvano.cet.repository

import com.cyvano.cet.data.PackingData
import com.cyvano.cet.data.PushData
import com.cyvano.cet.data.ShanghaiPackingData
import com.cyvano.cet.repository.data.MyResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DataRepository's success rules for the four envelopes. */
@RunWith(RobolectricTestRunner::class)
class EnvelopeRulesTest {
    private val repository = DataRepository()

    /**
     * Only the state and the code vary; the payload is always "payload", so a Success can be
     * compared whole.
     */
    private fun packing(state: String, code: String) = PackingData("", code, "", state, "payload")

    @Test
    fun readsFailOnlyOnStateMinusOne() = runBlocking {
        // State -1 fails even though the code is "OK", and state 0 succeeds even with code
        // "ERROR".
        assertTrue(repository.handleResponse(packing("-1", "OK")) is MyResponse.Failure)
        assertEquals(MyResponse.Success("payload"), repository.handleResponse(packing("0", "ERROR")))
    }

    @Test
    fun writesSucceedOnlyOnCodeOK() = runBlocking {
        // A write succeeds on code "OK" even with state -1.
        assertEquals(MyResponse.Success("payload"), repository.handleUpdateResponse(packing("-1", "OK")))
        // The code match is case-sensitive: "ok" fails.
        assertTrue(repository.handleUpdateResponse(packing("1", "ok")) is MyResponse.Failure)
    }

    @Test
    fun shanghaiFailsOnlyOnStatusMinusOne() = runBlocking {
        // Status "-1" fails; any other status, here "0", succeeds with the rt value as payload.
        assertTrue(repository.handleShanghaiResponse(ShanghaiPackingData("", "", "rt", "-1")) is MyResponse.Failure)
        assertEquals(MyResponse.Success("rt"), repository.handleShanghaiResponse(ShanghaiPackingData("", "", "rt", "0")))
    }

    @Test
    fun pushFailsOnlyOnStatusZero() = runBlocking {
        val data = PushData.Data("a.png", 200, 1, "", "https://files/a.png", "1")
        // For pushes the rule is reversed: status "0" fails and "-1" succeeds.
        assertTrue(repository.handlePushResponse(PushData("", "", data, "0")) is MyResponse.Failure)
        assertTrue(repository.handlePushResponse(PushData("", "", data, "-1")) is MyResponse.Success)
    }
}
