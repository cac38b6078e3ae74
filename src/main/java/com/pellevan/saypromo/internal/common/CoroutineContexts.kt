/*
 * Supplies two coroutine contexts, one for IO work and one for UI work.
 */
package com.pellevan.saypromo.internal.common

import kotlin.coroutines.CoroutineContext

internal interface CoroutineContexts {

    val ioCoroutineContext: CoroutineContext

    val uiCoroutineContext: CoroutineContext
}
