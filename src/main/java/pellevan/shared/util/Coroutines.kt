package pellevan.shared.util

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/** Throws [CancellationException] when the calling coroutine was cancelled. */
suspend fun checkIsActive() {
    currentCoroutineContext().ensureActive()
}

/** Rethrows a caught [CancellationException] so that cancellation is not swallowed. */
fun throwIfCancel(error: Throwable) {
    if (error is CancellationException) {
        throw error
    }
}

@JvmName("throwIfCancelThrowable")
fun Throwable.throwIfCancel() = throwIfCancel(this)
