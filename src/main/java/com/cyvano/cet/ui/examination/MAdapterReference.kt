/*
 * A mutable property reference bound to one CommonExaminationActivity's mAdapter, whose get and
 * set read and write that property directly; passing set anything other than an ExaminationAdapter
 * fails the cast.
 */
package com.cyvano.cet.ui.examination

import kotlin.jvm.internal.MutablePropertyReference0Impl

class MAdapterReference(activity: CommonExaminationActivity) :
    MutablePropertyReference0Impl(
        activity,
        CommonExaminationActivity::class.java,
        "mAdapter",
        "getMAdapter()Lcom/cyvano/cet/ui/examination/ExaminationAdapter;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as CommonExaminationActivity).mAdapter
    }

    override fun set(value: Any?) {
        (receiver as CommonExaminationActivity).mAdapter = value as ExaminationAdapter
    }
}
