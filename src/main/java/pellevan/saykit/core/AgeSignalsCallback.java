/*
 * Bridges a callback that delivers an age-signals result to a waiting coroutine. When invoked, it
 * casts the value and resumes the stored continuation with it.
 */
package pellevan.saykit.core;

import com.google.android.play.agesignals.AgeSignalsResult;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AgeSignalsCallback implements Function1 {
    public final CancellableContinuationImpl continuation;

    public AgeSignalsCallback(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object value) {
        AgeSignalsResult result = (AgeSignalsResult) value;
        CancellableContinuationImpl cancellableContinuationImpl = this.continuation;
        Result.Companion companion = Result.Companion;
        // Passing the raw result resumes the coroutine with a success value, because Kotlin's
        // Result wraps non-failure values without boxing. A value that is not an AgeSignalsResult
        // throws ClassCastException at the cast above.
        cancellableContinuationImpl.resumeWith(result);
        return Unit.INSTANCE;
    }
}
