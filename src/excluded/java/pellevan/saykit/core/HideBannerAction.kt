/*
 * Suspend block that hides the banner and never suspends. It clears RetryController's shown flag,
 * writes a log line, and sets the banner coordinator's isShowing and showingState to false. invoke
 * runs it at once on a fresh instance bound to the given continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class HideBannerAction(
    val coordinator: RetryController,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return HideBannerAction(coordinator, completion as Continuation<Any?>) as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return HideBannerAction(coordinator, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        coordinator.isShown = false
        // Throws ClassCastException unless the coordinator is an AdBannerCoordinator and its
        // logger is a DefaultLogger.
        val bannerCoordinator = coordinator.dependencies.getCoordinator() as AdBannerCoordinator
        (bannerCoordinator.dependencies.getLogger() as DefaultLogger).log("[AdBannerCoordinator][hide]")
        bannerCoordinator.isShowing = false
        bannerCoordinator.showingState.value = false
        return Unit
    }
}
