/*
 * Runs a callback with a Closeable and always closes it afterwards, even when the callback throws;
 * the second function does the same for suspending callbacks.
 */
package com.pellevan.saypromo.internal.util

import java.io.Closeable

internal inline fun <T1 : Closeable, T2 : Any?> T1.safety(
    callback: (T1) -> T2
): T2 {
    try {
        return callback(this)
    } finally {
        // Any error from close is swallowed, so it never hides the callback's own exception or
        // replaces its return value.
        try {
            close()
        } catch (e: Throwable) {
            // Ignore
        }
    }
}

internal suspend inline fun <T1 : Closeable, T2 : Any?> T1.safetySuspend(
    callback: suspend (T1) -> T2
): T2 {
    try {
        return callback(this)
    } finally {
        try {
            close()
        } catch (e: Throwable) {
            // Ignore
        }
    }
}
