/*
 * A mutable property reference bound to one CommonExaminationActivity's timeCount, whose get and
 * set go straight to that property; set casts its value to TimeCountUtil, so any other type fails.
 */
package com.cyvano.cet.ui.examination

import com.cyvano.cet.utils.TimeCountUtil
import kotlin.jvm.internal.MutablePropertyReference0Impl

class TimeCountReference(activity: CommonExaminationActivity) :
    MutablePropertyReference0Impl(
        activity,
        CommonExaminationActivity::class.java,
        "timeCount",
        "getTimeCount()Lcom/cyvano/cet/utils/TimeCountUtil;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as CommonExaminationActivity).timeCount
    }

    override fun set(value: Any?) {
        (receiver as CommonExaminationActivity).timeCount = value as TimeCountUtil
    }
}
