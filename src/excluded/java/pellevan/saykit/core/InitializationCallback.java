/*
 * Bridges the ads SDK's initialization callback to a suspended coroutine by resuming the
 * continuation given at construction with the InitializationStatus once initialization completes.
 */
package pellevan.saykit.core;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class InitializationCallback implements OnInitializationCompleteListener {

    public final CancellableContinuationImpl continuation;

    public InitializationCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }
    //From OnInitializationCompleteListener
    public void onInitializationComplete(InitializationStatus status) {
        CancellableContinuationImpl continuation = this.continuation;
        // Resumes only while the continuation is active, so a waiter that was cancelled or already
        // resumed is left alone.
        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.constructor_impl(status));
        }
    }
}
