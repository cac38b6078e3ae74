/*
 * Adapts the Adjust ad-ID read callback to a coroutine by resuming the stored continuation with
 * the ad ID string that the SDK delivers.
 */
package pellevan.saykit.core;

import com.adjust.sdk.OnAdidReadListener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AdidReadCallback implements OnAdidReadListener {

    public final CancellableContinuationImpl continuation;

    public AdidReadCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }
    //From OnAdidReadListener
    public void onAdidRead(String adid) {
        CancellableContinuationImpl continuation = this.continuation;
        // The isActive check skips a continuation that was cancelled or already resumed.
        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(adid);
        }
    }
}
