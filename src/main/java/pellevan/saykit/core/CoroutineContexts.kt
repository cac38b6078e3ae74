package pellevan.saykit.core

import kotlin.coroutines.CoroutineContext

interface CoroutineContexts

class CoroutineContextsImpl(dispatchers: DispatcherProvider) : CoroutineContexts {
    val main: Lazy<CoroutineContext> = lazy { dispatchers.mainDispatcher }
}
