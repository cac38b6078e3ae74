/*
 * Resumes a suspended SourceFlow.collect: invokeSuspend records the resume result, sets the sign
 * bit of label while keeping its low bits, and calls collect again with a null collector and
 * itself as continuation; the saved fields carry values across suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

// Holds the suspended state of SourceFlow.collect and resumes it
class CollectContinuation(
    val flow: SourceFlow,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0
    @JvmField var firstSaved: Any? = null
    @JvmField var secondSaved: Any? = null
    @JvmField var thirdSaved: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (flow::collect as (FlowCollector<Any?>?, Continuation<Any?>) -> Any?)(null, this)
    }
}
