package pellevan.saykit.core;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionReadListener;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AttributionCallback implements OnAttributionReadListener {

    public final CancellableContinuationImpl continuation;

    public AttributionCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }
    //From OnAttributionReadListener
    public void onAttributionRead(AdjustAttribution attribution) {
        CancellableContinuationImpl continuation = this.continuation;
        if (continuation.isActive()) {
            Result.Companion companion = Result.Companion;
            continuation.resumeWith(Result.constructor_impl(attribution));
        }
    }
}
