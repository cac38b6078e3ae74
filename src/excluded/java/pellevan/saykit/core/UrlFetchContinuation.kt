// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import kotlin.coroutines.jvm.internal.ContinuationImpl
import okhttp3.HttpUrl

class UrlFetchContinuation(
    val ownerInstance: SuspendingHandler,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var savedUrl: HttpUrl? = null
    var savedTag: String? = null
    var savedResultType: Long = 0
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the state machine as resumed through this continuation.
        label = label or Int.MIN_VALUE
        // Re-enters fetch with a null URL and tag, so fetch has to read savedUrl, savedTag and
        // savedResultType from this continuation.
        return ownerInstance.fetch(null, null, this)
    }
}
