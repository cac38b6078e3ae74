/*
 * Resumes a suspended coroutine with the AppSetIdInfo delivered on task success, used as a Kotlin
 * Function1 callback.
 */
package pellevan.shared.core;

import com.google.android.gms.appset.AppSetIdInfo;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class AppSetIdSuccessCallback implements Function1 {
    public final CancellableContinuationImpl continuation;

    public AppSetIdSuccessCallback(CancellableContinuationImpl cancellableContinuationImpl) {
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast value is passed as a successful Result, so the awaiting coroutine receives the
        // AppSetIdInfo itself.
        this.continuation.resumeWith((AppSetIdInfo) obj);
        return Unit.INSTANCE;
    }
}
