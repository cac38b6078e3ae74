/*
 * Keeps the state of RetryController.execute between resumptions: values held across suspension
 * points, the label of the step to resume, and the last result. The file-level suppression allows
 * subclassing the standard library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [RetryController.execute].
 */
internal class StateMachineContinuation(
    val retry: RetryController,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    var firstValue: Any? = null
    var secondValue: Any? = null
    var thirdValue: Any? = null
    var text: String? = null
    var flag: Boolean = false
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit on the label lets execute tell a resumption apart from a fresh
        // call; execute then receives this object again.
        this.label = this.label or Int.MIN_VALUE
        return retry.execute(null, this)
    }
}
