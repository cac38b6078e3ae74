// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package pellevan.saykit.core

import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * A suspend lambda with two parameters that asks the MAX native loader to load into adView and
 * never suspends.
 */
internal class NativeAdLoadAction(
    val loader: MaxNativeAdLoader,
    val adView: MaxNativeAdView,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return NativeAdLoadAction(loader, adView, completion as Continuation<Any?>)
    }

    /**
     * Ignores p1 and runs a fresh copy bound to the continuation passed in p2.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return NativeAdLoadAction(loader, adView, p2 as Continuation<Any?>?).invokeSuspend(Result.success(Unit))
    }

    /**
     * Calls loadAd and returns Unit at once, without waiting for any load result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        loader.loadAd(adView)
        return Unit
    }
}
