/*
 * Backs the support screen. It reads a request id from saved state and exposes a state flow of
 * strings. A missing id is sent to the crash reporter, and the empty string is used in its place
 * so construction still completes. The state comes from a producer that runs on the logic
 * dispatcher and is shared in the view-model scope from the moment of construction. It is
 * cancelled when that scope ends.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

import pellevan.saykit.platform.CrashReporterImpl;
import pellevan.shared.util.StringKt;

public final class SupportViewModel extends ViewModel {
    public final StateFlow<String> state;
    public static final int DEFAULT_VERSION;

    public final String requestId;
    public boolean isLoaded;

    public final SupportAnalytics supportAnalytics;
    public final SupportRouter router;
    public final SupportRepository repository;
    public final Analytics analytics;
    public final ErrorTracker errorTracker;
    public final SavedStateHandle savedState;

    static {
        DEFAULT_VERSION = 0;
    }

    public SupportViewModel(
            SupportRepository repository,
            SupportAnalytics supportAnalytics,
            SupportRouter router,
            Analytics analytics,
            DispatcherProvider dispatcherProvider,
            ErrorTracker errorTracker,
            CrashReporter crashReporter,
            SavedStateHandle savedStateHandle
    ) {
        this.repository = repository;
        this.supportAnalytics = supportAnalytics;
        this.router = router;
        this.analytics = analytics;
        this.errorTracker = errorTracker;
        this.savedState = savedStateHandle;

        // The id comes from the navigation arguments kept in saved state. It is null if the key
        // was never set.
        String maybeRequestId = (String) this.savedState.get("ARG_REQUEST_ID");
        if (maybeRequestId == null) {
            String errorMessage = "Request id is missing for support page";
            ((CrashReporterImpl) crashReporter).report(new IllegalArgumentException(errorMessage));
            // The empty string lets the screen build without an id, and the report above records
            // that it was missing.
            maybeRequestId = StringKt.getEmptyString();
        }
        this.requestId = maybeRequestId;

        // Eagerly starts collecting at once rather than when the first observer appears. The value
        // is null until the producer emits. The producer receives this, so requestId and the other
        // fields are assigned before this call.
        this.state = FlowKt.stateIn(
                FlowKt.flowOn(
                        FlowKt.flow(new SupportStateProducer(this, null)),
                        (CoroutineContext) dispatcherProvider.getLogicDispatcher()
                ),
                ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.getEagerly(),
                null)
        ;
    }
}
