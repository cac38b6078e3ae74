/*
 * A two-argument suspend lambda that reports a rewarded waterfall. create makes a copy that holds
 * the received value, and invoke runs that copy at once. invokeSuspend then passes the request's
 * first component to the tracker.
 */
package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

private class RewardedWaterfallCollector(
    completion: Continuation<Any?>?,
    private val tracker: RewardedWaterfallTracker,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var config: Any? = null
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): pellevan.saykit.core.RewardedWaterfallCollector {
        val collector = pellevan.saykit.core.RewardedWaterfallCollector(completion as Continuation<Any?>, tracker)
        collector.config = value
        return collector
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<Any?>) as pellevan.saykit.core.RewardedWaterfallCollector).invokeSuspend(Result.success(Unit))
    }

    /**
     * Never suspends. config must be an AdRequest2 or the cast throws, and the event name is
     * always sk_rewarded_waterfall.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        tracker.trackWaterfall((config as AdRequest2).component1(), "sk_rewarded_waterfall")
        return Unit
    }

}
