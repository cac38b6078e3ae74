/*
 * Keeps the deferred, the collector and the other locals of a suspended EmitSource.emit call.
 * Resuming stores the outcome in result and calls emit again, with null as its first argument and
 * this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of EmitSource.emit.
class EmitContinuation2(
    val emitSource: EmitSource,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var key: Any? = null

    var msg: Any? = null

    var deferred: Any? = null

    var collector: Any? = null
    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks the call as a resume.
        state = state or Int.MIN_VALUE
        return emitSource.emit(null, this)
    }
}
