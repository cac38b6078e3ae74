/*
 * Turns the Adjust attribution read callback into a coroutine result by resuming the continuation
 * stored at construction with the AdjustAttribution the SDK passes in.
 */
package pellevan.saykit.core;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionReadListener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuation;

public final class AttributionCallback implements OnAttributionReadListener {

    public final CancellableContinuation continuation;

    public AttributionCallback(CancellableContinuation continuation) {
        this.continuation = continuation;
    }
    //From OnAttributionReadListener
    public void onAttributionRead(AdjustAttribution attribution) {
        CancellableContinuation continuation = this.continuation;
        // Resumes only an active continuation, so one that was cancelled or already resumed is
        // left untouched.
        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(attribution);
        }
    }
}
