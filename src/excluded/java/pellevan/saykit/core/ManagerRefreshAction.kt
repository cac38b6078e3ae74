/*
 * Suspend block that runs AdManagerFullscreen.fetchRewardedInternal with the captured useCache,
 * forceReload and items, then completes with Unit and ignores the value the fetch returns. state 0
 * starts the fetch, and state 1 handles the resume after the fetch suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class ManagerRefreshAction(
    val manager: AdManagerFullscreen,
    val useCache: Boolean,
    val forceReload: Boolean,
    val items: List<Any?>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ManagerRefreshAction(manager, useCache, forceReload, items, completion as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as CoroutineScope, p2 as Continuation<*>) as ManagerRefreshAction).invokeSuspend(Result.success(Unit))
    }

    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                result.getOrThrow()
                // state is set to 1 before the call, so a later resume of this object takes the
                // resume branch and does not start the fetch a second time.
                state = 1
                if (manager.fetchRewardedInternal(useCache, forceReload, items, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Rethrows any failure the fetch resumed with.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
