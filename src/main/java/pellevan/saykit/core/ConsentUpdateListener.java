/*
 * Resumes a waiting coroutine with success when the consent information update reports success.
 */
package pellevan.saykit.core;

import com.google.android.ump.ConsentInformation;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final CancellableContinuationImpl continuation;

    @Override
    public final void onConsentInfoUpdateSuccess() {
        CancellableContinuationImpl continuation = this.continuation;
        // Skips the resume once the continuation is no longer active, since resuming an already
        // resumed continuation throws IllegalStateException.
        if (continuation.isActive()) {
            continuation.resumeWith(null); // Result.success(null): a Result is its value on the JVM
        }
    }

    public ConsentUpdateListener(CancellableContinuationImpl continuationImpl) {
        super();
        this.continuation = continuationImpl;
    }
}
