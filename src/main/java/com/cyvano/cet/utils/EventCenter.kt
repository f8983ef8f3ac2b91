package com.cyvano.cet.utils

/**
 * An EventBus event: a code saying what happened, and an optional payload.
 */
open class EventCenter<T>(val eventCode: String?, val data: T?) {
    constructor(eventCode: String?) : this(eventCode, null)
}

/**
 * An event with a code only, for callers that name no payload type (`EventCenter("wx_pay_success")`).
 */
fun EventCenter(eventCode: String): EventCenter<Any?> = EventCenter<Any?>(eventCode, null)
