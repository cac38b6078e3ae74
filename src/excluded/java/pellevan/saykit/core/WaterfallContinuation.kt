/*
 * Keeps the suspended state of viewModel.loadWaterfall, with slots for an ad source, an event
 * target and the last result. Each resumption re-enters loadWaterfall with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class WaterfallContinuation(
    completion: Continuation<Any?>?,
    private val viewModel: WaterfallViewModel,
) : ContinuationImpl(completion) {
    var resumeState: Int = 0
    var source: AdSource? = null
    var target: AdEventSource? = null
    var result: Any? = null
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        resumeState = resumeState or Int.MIN_VALUE
        this.result = result
        return viewModel.loadWaterfall(null, this);
    }
}
