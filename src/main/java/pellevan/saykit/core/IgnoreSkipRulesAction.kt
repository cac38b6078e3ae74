/*
 * Suspend block that stores enabled under the "ignore_skip_rules" key through
 * SettingsStoreImpl.setBoolean, then completes with Unit. state 0 performs the write, state 1
 * handles the resume after the write suspended, and any other value throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class IgnoreSkipRulesAction(
    val host: SkipRulesHost,
    val enabled: Boolean,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return IgnoreSkipRulesAction(host, enabled, completion as Continuation<Any?>) as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return IgnoreSkipRulesAction(host, enabled, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    var state = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (state) {
            0 -> {
                result.getOrThrow()
                val settings = host.settings
                // state is set before the call, so a later resume skips the write instead of
                // repeating it.
                state = 1
                // Throws ClassCastException if host.settings is not a SettingsStoreImpl.
                if ((settings as SettingsStoreImpl).setBoolean("ignore_skip_rules", enabled, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Rethrows any failure the write resumed with.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
