/*
 * Builds a SayKitViewModel for whatever class is requested. It takes every constructor argument
 * from the ServiceContainer singleton's fields and adds a SavedStateHandle created from the
 * supplied CreationExtras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory2 implements ViewModelProvider.Factory {
    public AppViewModelFactory2() {
        // Makes sure the service container is initialised.
        ServiceContainer container = ServiceContainer.INSTANCE;
    }

    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        ServiceContainer container = ServiceContainer.INSTANCE;
        // Each ServiceContainer field's getValue() result is cast to the parameter type this
        // constructor expects. If a field holds an object of another type, a ClassCastException is
        // thrown here, at the moment the view model is first requested, and not earlier.
        return new SayKitViewModel((AdvertisingIdInfo2) ServiceContainer.settings.getValue(),
                (StateStore) ServiceContainer.stateStore.getValue(),
                (ContentStore) ServiceContainer.contentStore.getValue(),
                (ConfigStore) ServiceContainer.configStore.getValue(),
                (DeviceId) ServiceContainer.advertisingId.getValue(),
                (Analytics) ServiceContainer.analytics.getValue(),
                (Instant2) ServiceContainer.eventLogger.getValue(),
                (Logger) ServiceContainer.logger.getValue(),
                (ProfileStore) ServiceContainer.profileStore.getValue(),
                (Marker3) ServiceContainer.pushRegistry.getValue(),
                (UserStore) ServiceContainer.userStore.getValue(),
                (UserSettings) ServiceContainer.userSettings.getValue(),
                (AdsManagerProvider) ServiceContainer.localeProvider.getValue(),
                (HistoryStore) ServiceContainer.historyStore.getValue(),
                SavedStateHandleSupport.createSavedStateHandle(creationExtras));
    }
}
