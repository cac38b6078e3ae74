/*
 * Bridges a Play services app set id task's cancel event into a suspended Kotlin coroutine by
 * failing its continuation.
 */
package pellevan.shared.core;

import com.google.android.gms.tasks.OnCanceledListener;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AppSetIdCanceledListener implements OnCanceledListener {
    public final CancellableContinuationImpl continuation;

    public AppSetIdCanceledListener(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final void onCanceled() {
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        Result.Companion companion = Result.Companion;
        // Cancellation is turned into a failed Result rather than coroutine cancellation, so the
        // awaiting caller sees an IllegalStateException thrown from its suspension point.
        cancellableContinuationImpl.resumeWith(ResultKt.createFailure(new IllegalStateException("App set id task was canceled")));
    }
}
