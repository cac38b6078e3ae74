/*
 * Resumes a waiting coroutine with the Task's failure, so the suspended caller sees the exception
 * thrown at its suspension point.
 */
package pellevan.saykit.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationFailureListener implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    @Override
    public final void onFailure(Exception error) {
        CancellableContinuationImpl continuation = this.continuation;
        if (continuation.isActive()) {
            // createFailure wraps the exception as a failed Result; the isActive check above
            // avoids resuming a continuation that was already cancelled or completed.
            continuation.resumeWith(ResultKt.createFailure(error));
        }
    }

    public ContinuationFailureListener(CancellableContinuationImpl continuationImpl) {
        super();
        this.continuation = continuationImpl;
    }
}
