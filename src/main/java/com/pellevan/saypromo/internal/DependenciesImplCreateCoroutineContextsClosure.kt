/*
 * Supplies Dispatchers.IO as a singleton function object, so every call returns that shared
 * dispatcher.
 */
package com.pellevan.saypromo.internal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal object DependenciesImplCreateCoroutineContextsClosure : () -> CoroutineDispatcher {
    override fun invoke(): CoroutineDispatcher = Dispatchers.IO
}
