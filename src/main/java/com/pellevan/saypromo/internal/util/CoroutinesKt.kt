/*
 * Small coroutine helpers for checking cancellation and cancelling a scope's children.
 */
package com.pellevan.saypromo.internal.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun checkIsActive() {
    // Throws CancellationException if the current job has been cancelled.
    currentCoroutineContext().ensureActive()
}

internal fun CoroutineScope.cancelChildren() {
    // Cancels only the child jobs; the scope's own job stays active.
    coroutineContext.cancelChildren()
}
