package pellevan.saykit.core

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.suspendCancellableCoroutine

class ReviewLauncher(appComponent: AppComponent2) : ReviewService, ContextProvider2 by appComponent {
    suspend fun launchReviewFlow(
        reviewManager: ReviewManager, activity: Activity, reviewInfo: ReviewInfo
    ) {
        suspendCancellableCoroutine<Unit> { cancellableContinuation ->
            val task = reviewManager.launchReviewFlow(activity, reviewInfo)
            task.addOnFailureListener(ContinuationFailureListener(cancellableContinuation))
            task.addOnSuccessListener(ReviewSuccessListener(cancellableContinuation)::invoke)
        }
    }

    suspend fun requestAndLaunchReview(): ReviewResult {
        val manager = ReviewManagerFactory.create(context)
        val task = suspendCancellableCoroutine<ReviewInfo> { continuation ->
            val requestTask = manager.requestReviewFlow()
            requestTask.addOnFailureListener(ContinuationFailureListener2(continuation))
            requestTask.addOnSuccessListener(ReviewRequestSuccessListener(continuation)::invoke)
        }
        val activityTracker = getActivityTracker()
        val activityProvider = ActivityProvider2.awaitActivity((activityTracker as DispatcherHolder).activityFlow)
        launchReviewFlow(manager, activityProvider, task)
        return ReviewResult()
    }
}
