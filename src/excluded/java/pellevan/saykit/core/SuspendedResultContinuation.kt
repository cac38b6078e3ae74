@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendedResultContinuation(
    private val owner: LockOwner,
    impl: Continuation<Any?>?,
) : ContinuationImpl(impl) {

    var result: Result<Any?> = Result.success(null)
    var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the resumed call that it continues an existing state machine.
        label = label or Int.MIN_VALUE
        // Re-enters lock with this continuation so the suspended call resumes from its saved label
        // and stored result.
        return owner.lock(this as Continuation<SuspendedResult<Any?>>)
    }
}
