/*
 * Wraps a Deferred so a suspend invoke awaits it and returns the result untyped.
 */
package pellevan.shared.core

import kotlinx.coroutines.Deferred

internal class DeferredAwaitLambda(
    private val deferred: Deferred<*>,
) {
    suspend operator fun invoke(): Any? = deferred.await()
}
