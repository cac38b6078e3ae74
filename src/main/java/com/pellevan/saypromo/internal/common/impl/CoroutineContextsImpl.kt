/*
 * Hands out the IO and UI coroutine contexts, each read through its own Provider delegate when the
 * property is accessed.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.internal.common.CoroutineContexts
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.getValue
import kotlin.coroutines.CoroutineContext

internal class CoroutineContextsImpl(
    ioCoroutineContext: Provider<CoroutineContext>,
    uiCoroutineContext: Provider<CoroutineContext>,
) : CoroutineContexts {
    override val ioCoroutineContext by ioCoroutineContext
    override val uiCoroutineContext by uiCoroutineContext
}
