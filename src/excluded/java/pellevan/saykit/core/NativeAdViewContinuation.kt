/*
 * Resumes NativeAdConfig.loadAdView: invokeSuspend keeps the result, marks label with its sign
 * bit, and calls loadAdView with itself as the only argument; adView holds a MaxNativeAdView
 * between suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.core

import com.applovin.mediation.nativeAds.MaxNativeAdView
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of NativeAdConfig.loadAdView and resumes it
class NativeAdViewContinuation(
    val owner: NativeAdConfig,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField var adView: MaxNativeAdView? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::loadAdView as (Continuation<Any?>) -> Any?)(this)
    }
}
