/*
 * Connects a failed Play services Task to a suspended coroutine. The coroutine is held until the
 * listener fires.
 */
package pellevan.saykit.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Resumes the continuation with the failure Throwable when the task fails.
 */
public final class ResumeOnFailureListener implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    public ResumeOnFailureListener(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onFailure(Exception exception) {
        // Resuming with a failure result makes the suspended caller throw this exception at its
        // suspension point.
        this.continuation.resumeWith(ResultKt.createFailure(exception));
    }
}
