/*
 * Suspend block that passes enabled to the host's supportCallback and never suspends. If no
 * callback is set, it finishes with null. Otherwise it finishes with Unit after the call. invoke
 * runs it at once on a fresh instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class SupportCallbackInvoker(
    val host: SupportCallbackHost,
    val enabled: Boolean,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return SupportCallbackInvoker(host, enabled, completion as Continuation<Any?>) as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return SupportCallbackInvoker(host, enabled, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // The callback is read once here, so a callback cleared later does not affect this run.
        val callback = host.supportCallback ?: return null
        callback.invoke(enabled)
        return Unit
    }
}
