package pellevan.saykit.core

import kotlinx.coroutines.CancellableContinuation

/** Resumes the review-flow wait when Play reports the flow done. */
class ReviewSuccessListener(private val continuation: CancellableContinuation<Unit>) {
    fun invoke(result: Void?) {
        if (continuation.isActive) continuation.resumeWith(Result.success(Unit))
    }
}
