package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ScreenViewModelFactory implements ViewModelProvider.Factory {

    public ScreenViewModelFactory() {
        ServiceContainer serviceContainer = ServiceContainer.instance;
    }

    @Override public ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer serviceContainer = ServiceContainer.instance;

        SupportRepository repository = (SupportRepository) ServiceContainer.fetchStore.getValue();
        SupportAnalytics supportAnalytics = (SupportAnalytics) ServiceContainer.supportAnalytics.getValue();
        SupportRouter router = (SupportRouter) ServiceContainer.metricsSource.getValue();
        Analytics savedState = (Analytics) ServiceContainer.logSink.getValue();
        DispatcherProvider logger = (DispatcherProvider) ServiceContainer.connectionPool.getValue();
        ErrorTracker imageLoader = (ErrorTracker) ServiceContainer.imageLoader.getValue();
        CrashReporter state = (CrashReporter) ServiceContainer.navigator.getValue();

        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);

        return new SupportViewModel(repository, supportAnalytics, router, savedState, logger, imageLoader, state, savedStateHandle);
    }
}
