/*
 * Holds the state for resuming owner.runLocked: when resumed, invokeSuspend stores the result,
 * sets the top bit of label and re-enters runLocked, passing null and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

internal class MutexLockContinuation3(
    private val owner: LockOwner,
    completion: ContinuationImpl,
): ContinuationImpl(completion) {
    var label = 0
    var result: Any? = null
    var mutex: Mutex? = null
    var lock: Debug8AdResponse? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.runLocked(null, this)
    }
}
