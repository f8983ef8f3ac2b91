package com.cyvano.cet.utils

import java.lang.ref.SoftReference
import kotlin.reflect.KProperty

/**
 * A property delegate holding its value through a SoftReference (see soft{}).
 */
class Soft<T>(value: T) {
    private var reference = SoftReference(value)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = SoftReference(value)
    }
}
