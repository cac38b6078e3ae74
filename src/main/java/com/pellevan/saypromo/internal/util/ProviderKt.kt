/*
 * Builds Providers that cache once, create a new value on every read, or hold a fixed value, and
 * lets any Provider back a property with "by".
 */
package com.pellevan.saypromo.internal.util

import kotlin.reflect.KProperty

internal operator fun <T> Provider<out T>.getValue(any: Any, kProperty: KProperty<*>): T =
    value

internal fun <T> singletonProvider(initializer: () -> T) = object : Provider<T> {

    // A null result from the initializer is not cached, so the initializer runs again on the next
    // read.
    private var instance: Any? = null

    @Suppress("UNCHECKED_CAST")
    override val value: T get() =
        (instance ?: synchronized(this) {
            instance ?: init()
        }) as T

    private fun init(): T =
        initializer()
            .also { instance = it }
}

internal fun <T> factoryProvider(initializer: () -> T) = object : Provider<T> {
    override val value: T get() =
        initializer()
}

internal fun <T> valueProvider(value: T) = object : Provider<T> {
    override val value: T = value
}
