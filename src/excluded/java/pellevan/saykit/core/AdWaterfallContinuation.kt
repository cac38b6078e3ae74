/*
 * Keeps the paused state of AdManagerFullscreen.onInterstitialPaid and, when resumed, stores the
 * result and re-enters that method with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

private class AdWaterfallContinuation(
    completion: Continuation<Any?>?,
    private val manager: AdManagerFullscreen,
) : ContinuationImpl(completion) {
    var resumeState: Int = 0
    var request: pellevan.saykit.core.AdRequest2? = null
    var result: Any? = null
    var delay: Double = 0.0
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Sets the sign bit but keeps the lower bits, so a state of 2 becomes Int.MIN_VALUE or 2.
        resumeState = resumeState or Int.MIN_VALUE
        this.result = result
        return manager.onInterstitialPaid(null, 0.0, this);
    }
}
