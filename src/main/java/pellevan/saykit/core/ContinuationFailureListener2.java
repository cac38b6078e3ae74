/*
 * Bridges a Play services task failure into a suspended coroutine by resuming its continuation
 * with the exception as a failure result.
 */
package pellevan.saykit.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationFailureListener2 implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    public ContinuationFailureListener2(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception any) {
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        // Skips continuations already resumed or cancelled, since resuming one a second time would
        // throw.
        if (cancellableContinuationImpl.isActive()) {
            // createFailure wraps the exception so the suspended caller sees it thrown at its
            // resume point.
            cancellableContinuationImpl.resumeWith(ResultKt.createFailure(any));
        }
    }
}
