/*
 * Carries the iterator, current element and callback of a suspended IterateOwner.iterate loop.
 * Resuming saves the result and calls iterate again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of IterateOwner.iterate.
class IterateContinuation(
    val iterateOwner: IterateOwner,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var key: Any? = null

    var idx: Any? = null

    var parts: Iterator<*>? = null

    var element: Any? = null

    var callback: Any? = null

    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks the call as a resume of the loop, not a new iteration.
        state = state or Int.MIN_VALUE
        return iterateOwner.iterate(this)
    }
}
