/*
 * Carries the suspended state of ConfigFlow.collect between resumptions: a label, three saved
 * values and the last result.
 */
package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class ConfigCollectContinuation(
    completion: Continuation<Any?>?,
    private val flow: ConfigFlow,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var savedA: Any? = null
    var savedB: Any? = null
    var savedC: Any? = null
    var result: Any? = null
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Sets the label's top bit and stores the result, then calls collect again with this
        // continuation.
        label = label or Int.MIN_VALUE
        this.result = result
        return flow.collect(null, this);
    }
}
