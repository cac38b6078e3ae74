/*
 * Creates the support screen's view model, with every dependency taken from ServiceLocator's lazy
 * holders and its saved state built from the creation extras. Each call to create reads the
 * holders again, so it gets whatever values they currently return, and the first access to a
 * holder may initialize it.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ScreenViewModelFactory implements ViewModelProvider.Factory {

    public ScreenViewModelFactory() {
        ServiceLocator serviceContainer = ServiceLocator.INSTANCE;
    }

    /**
     * modelClass is not checked, so every request yields a SupportViewModel. Each cast fails fast
     * if a holder has a value of another type.
     */
    @Override public ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator serviceContainer = ServiceLocator.INSTANCE;

        SupportRepository repository = (SupportRepository) ServiceLocator.supportRepository.getValue();
        SupportAnalytics supportAnalytics = (SupportAnalytics) ServiceLocator.supportAnalytics.getValue();
        SupportRouter router = (SupportRouter) ServiceLocator.supportRouter.getValue();
        Analytics savedState = (Analytics) ServiceLocator.analytics.getValue();
        DispatcherProvider logger = (DispatcherProvider) ServiceLocator.dispatcherProvider.getValue();
        ErrorTracker imageLoader = (ErrorTracker) ServiceLocator.errorTracker.getValue();
        CrashReporter state = (CrashReporter) ServiceLocator.crashReporter.getValue();

        // The extras must carry the AndroidX owner entries that createSavedStateHandle needs, or
        // the call throws.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);

        // The arguments are passed by position in the order the SupportViewModel constructor
        // expects, so reordering them here would hand a dependency to the wrong parameter.
        return new SupportViewModel(repository, supportAnalytics, router, savedState, logger, imageLoader, state, savedStateHandle);
    }
}
