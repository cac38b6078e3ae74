/*
 * Exposes two coroutine context elements as read-only properties. Each is created once, when the
 * file is first loaded, and every getter call returns that same instance.
 */
package pellevan.shared.util

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.NonCancellable

import pellevan.shared.core.NoOpExceptionHandler

private val ignoreErrorContext: CoroutineContext = NoOpExceptionHandler(CoroutineExceptionHandler.Key)
private val nonCancelableContext: CoroutineContext = NonCancellable

val ignoreErrorCoroutineContext: CoroutineContext get() = ignoreErrorContext
/**
 * A block run with NonCancellable, for example through withContext, keeps running even after its
 * caller's job is cancelled.
 */
val nonCancelableCoroutineContext: CoroutineContext get() = nonCancelableContext
