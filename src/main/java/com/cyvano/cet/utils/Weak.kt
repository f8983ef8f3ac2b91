package com.cyvano.cet.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * A property delegate holding its value through a WeakReference (see weak{}).
 */
class Weak<T>(value: T) {
    private var reference = WeakReference(value)

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
