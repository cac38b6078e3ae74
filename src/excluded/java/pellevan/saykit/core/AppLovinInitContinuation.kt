/*
 * Holds the locals of a suspended trackWaterfall call and, once resumed, passes the result back by
 * calling trackWaterfall again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import com.applovin.sdk.AppLovinSdk
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Suspended state of RewardedWaterfallTracker.trackWaterfall.
class AppLovinInitContinuation(
    val trackerOwner: RewardedWaterfallTracker,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var sdkHolder: SdkHolder? = null

    var key: Any? = null

    var msg: Any? = null

    var lifecycle: Any? = null

    var applovinSdk: AppLovinSdk? = null

    var sdk: AppLovinSdk? = null
    var result: Any? = null
    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks this call as a resume, so trackWaterfall can tell it apart from a
        // fresh call.
        state = state or Int.MIN_VALUE
        return trackerOwner.trackWaterfall(null, this)
    }
}
