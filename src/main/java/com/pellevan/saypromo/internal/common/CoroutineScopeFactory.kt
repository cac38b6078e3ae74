/*
 * Factory returning a CoroutineScope from create.
 */
package com.pellevan.saypromo.internal.common

import kotlinx.coroutines.CoroutineScope

internal interface CoroutineScopeFactory {

    fun create(): CoroutineScope
}
