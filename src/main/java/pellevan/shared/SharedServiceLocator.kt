/*
 * Builds one process-wide dependency container from the application context and returns it on
 * every later call.
 */
package pellevan.shared

import android.content.Context

import pellevan.shared.core.SharedDependencies as SharedDependenciesImpl

/**
 * On a top-level function this locks the file's facade class, so concurrent first calls create one
 * instance.
 */
@Synchronized
@Suppress("FunctionName")
fun SharedDependencies(context: Context): SharedExternalDependencies =
    dependencies ?: SharedDependenciesImpl(context.applicationContext).also { dependencies = it }

private var dependencies: SharedDependenciesImpl? = null
