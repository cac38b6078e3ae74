/*
 * Each call returns a new, independent scope whose SupervisorJob keeps one failing child from
 * cancelling its siblings.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.internal.common.CoroutineScopeFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal class CoroutineScopeFactoryImpl : CoroutineScopeFactory {
    override fun create(): CoroutineScope {
        return CoroutineScope(SupervisorJob())
    }
}
