/*
 * Holds the Mutex and one spilled value for a suspended MutexGuardedTask.execute call. On resume
 * it stores the outcome and calls execute again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

// Suspended state of MutexGuardedTask.execute.
class MutexLockContinuation2(
    val owner: MutexGuardedTask,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var mutex: Mutex? = null
    var spilled: Any? = null
    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells execute that this call is a resume.
        state = state or Int.MIN_VALUE
        return owner.execute(this)
    }
}
