package pellevan.shared.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/** Scope over [context], with a supervisor job unless the context brings its own job. */
internal class ContextCoroutineScope(context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() + context
}
