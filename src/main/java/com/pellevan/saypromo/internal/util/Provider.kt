/*
 * Supplies a value of type T on each read of value.
 */
package com.pellevan.saypromo.internal.util

internal interface Provider<T> {
    val value: T
}
