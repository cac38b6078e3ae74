package pellevan.saypromo.common

import kotlin.coroutines.CoroutineContext

internal class CoroutineContexts(
    val ui: CoroutineContext,
    val work: CoroutineContext,
)
