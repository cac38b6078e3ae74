/*
 * Stores the saved locals of a suspended InplayAdsLoader.fetchAd call. On resume it records the
 * outcome and calls fetchAd again, with null for its first two arguments and itself as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of InplayAdsLoader.fetchAd.
class StateContinuation(completion: ContinuationImpl) : ContinuationImpl(completion) {
    var first: Any? = null

    var second: Any? = null

    var third: Any? = null

    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        state = state or Int.MIN_VALUE
        return InplayAdsLoader.fetchAd(null, null, this)
    }
}
