/*
 * Keeps the locals of a suspended CollectSource.collect call. Resuming stores the outcome in value
 * and calls collect again, with null as its first argument and this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of CollectSource.collect.
class CollectContinuation3(
    val collectSource: CollectSource,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var value: Any? = null
    var state = 0

    var key: Any? = null

    var msg: Any? = null

    var lifecycle: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result.value
        // The sign bit marks the call as a resume rather than a fresh call.
        state = state or Int.MIN_VALUE
        return collectSource.collect(null, this)
    }
}
