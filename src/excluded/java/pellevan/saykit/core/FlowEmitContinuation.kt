// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FlowEmitContinuation(
    val ownerInstance: EmittingCollector,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var savedList: Any? = null
    var savedItem: Any? = null
    var savedCollector: Any? = null
    var savedValue: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the state machine as resumed through this continuation.
        label = label or Int.MIN_VALUE
        // Re-enters emit with a null value, so emit has to restore the list, item, collector and
        // value from the saved fields above.
        return ownerInstance.emit(null, this)
    }
}
