// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the state of one suspended load call. The saved fields keep the request and listener
 * across a suspension point.
 */
class AdLoadContinuation(
    val ownerInstance: AdLoadHandler,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var savedRequest: LiteLoader? = null
    var savedListener: AdEventSource? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the state machine as resumed through this continuation.
        label = label or Int.MIN_VALUE
        // Re-enters load with a null first argument, so load takes its state from this
        // continuation rather than from the argument.
        return ownerInstance.load(null, this)
    }
}
