package pellevan.saykit.core

import com.google.android.play.core.review.ReviewInfo
import kotlinx.coroutines.CancellableContinuation

/** Resumes the review-request wait with Play's [ReviewInfo]. */
class ReviewRequestSuccessListener(private val continuation: CancellableContinuation<ReviewInfo>) {
    fun invoke(info: ReviewInfo) {
        if (continuation.isActive) continuation.resumeWith(Result.success(info))
    }
}
