/*
 * Builds scopes through ContextCoroutineScope and offers two teardowns: clear() cancels the
 * current children so the scope can launch again, while destroy() cancels the scope itself.
 */
package pellevan.shared.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

import pellevan.shared.core.ContextCoroutineScope

fun DefaultCoroutineScope(context: CoroutineContext = EmptyCoroutineContext): CoroutineScope = ContextCoroutineScope(context)

fun CoroutineScope.clear() {
    coroutineContext.cancelChildren()
}

/**
 * cancel() throws IllegalStateException when the scope's context holds no Job.
 */
fun CoroutineScope.destroy() {
    cancel()
}
