/*
 * Supplies Dispatchers.Main.immediate, which runs work at once when already on the main thread
 * instead of posting it again.
 */
package com.pellevan.saypromo.internal

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

internal object DependenciesImplCreateCoroutineContextsClosure2 : () -> MainCoroutineDispatcher {
    override fun invoke(): MainCoroutineDispatcher = Dispatchers.Main.immediate
}
