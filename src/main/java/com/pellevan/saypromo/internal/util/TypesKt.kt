/*
 * Short conversion and null-default helpers for common types.
 */
package com.pellevan.saypromo.internal.util

internal val Any.asString: String get() = toString()

internal val Float?.orZero: Float get() = this ?: 0f

internal val Long?.orZero: Long get() = this ?: 0L

/**
 * Throws NumberFormatException for non-numeric text; null gives null.
 */
internal val String?.asFloat
    get() = this?.toFloat()

internal val String?.orEmpty: String get() = this ?: ""

internal val String?.trimOrNullIfBlank: String?
    get() = trimOrNullIfBlank()

internal fun String?.trimOrNullIfBlank(): String? {
    if (this == null) {
        return null
    }

    // "  " gives null and " a " gives "a".
    return trim().ifEmpty { null }
}

internal val Double.asInt: Int get() = toInt()

/**
 * Keeps only the low 32 bits, so large values wrap.
 */
internal val Long.asInt: Int get() = toInt()

internal val Boolean.asInt: Int get() = if (this) 1 else 0

internal val Int.asLong: Long get() = toLong()
