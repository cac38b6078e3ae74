/*
 * Resumes a suspended EventCollector.emit: invokeSuspend stores the incoming result, ORs the sign
 * bit into label so its earlier low bits survive, and re-enters emit with a null value and itself
 * as continuation, returning whatever emit returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of EventCollector.emit and resumes it
class EmitContinuation(
    val flow: EventCollector,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField var firstSaved: Any? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0
    @JvmField var secondSaved: Any? = null
    @JvmField var thirdSaved: Any? = null
    @JvmField var fourthSaved: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (flow::emit as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
