/*
 * Bridges a Play services app set id task failure into a suspended coroutine, so the waiting
 * caller sees the error.
 */
package pellevan.shared.core;

import com.google.android.gms.tasks.OnFailureListener;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AppSetIdFailureListener implements OnFailureListener {
    public final CancellableContinuationImpl continuation;

    public AppSetIdFailureListener(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Wraps the exception as a failed Result, so the suspended caller gets exc rethrown where
        // it awaits.
        this.continuation.resumeWith(ResultKt.createFailure(exc));
    }
}
