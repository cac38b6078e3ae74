// CancellableContinuationImpl is internal to kotlinx.coroutines; the Java listeners take it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package pellevan.saykit.core

import android.app.Activity
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Takes context from the delegated ContextProvider2 and exposes the Play in-app review steps as
 * suspending calls.
 */
class ReviewLauncher(appComponent: AppComponent2) : ReviewService, ContextProvider2 by appComponent {
    suspend fun launchReviewFlow(
        reviewManager: ReviewManager, activity: Activity, reviewInfo: ReviewInfo
    ) {
        // Turns the launch task into a suspension; the failure and success listeners share one
        // continuation.
        suspendCancellableCoroutine<Unit> { cancellableContinuation ->
            val task = reviewManager.launchReviewFlow(activity, reviewInfo)
            task.addOnFailureListener(ContinuationFailureListener(cancellableContinuation as CancellableContinuationImpl<*>))
            task.addOnSuccessListener(ReviewSuccessListener(cancellableContinuation)::invoke)
        }
    }

    /**
     * Requests review info first, then gets an activity, then launches the flow; launching needs
     * both values.
     */
    suspend fun requestAndLaunchReview(): ReviewResult {
        val manager = ReviewManagerFactory.create(context)
        // Suspends until one of the two listeners handles the requestReviewFlow outcome; on
        // success the value is a ReviewInfo.
        val task = suspendCancellableCoroutine<ReviewInfo> { continuation ->
            val requestTask = manager.requestReviewFlow()
            requestTask.addOnFailureListener(ContinuationFailureListener2(continuation as CancellableContinuationImpl<*>))
            requestTask.addOnSuccessListener(ReviewRequestSuccessListener(continuation)::invoke)
        }
        val activityTracker = activityTracker()
        // Gets the activity from the tracker's activityFlow through
        // ActivityProvider2.awaitActivity.
        val activityProvider = ActivityProvider2.awaitActivity(activityTracker.activityFlow)
        launchReviewFlow(manager, activityProvider, task)
        // The result holds nothing from the flow; it is built after launchReviewFlow returns.
        return ReviewResult()
    }
}
