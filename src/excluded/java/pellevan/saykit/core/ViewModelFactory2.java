/*
 * Supplies view models for the framework by building each one from the service container's shared
 * objects plus a SavedStateHandle made from the creation extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelFactory2 implements ViewModelProvider.Factory {
    public ViewModelFactory2() {
        // Reading INSTANCE forces the container class to load before any view model is built.
        ServiceContainer serviceContainer = ServiceContainer.INSTANCE;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer serviceContainer = ServiceContainer.INSTANCE;
        // Returns an AdsViewModel whatever modelClass is asked for.
        return new AdsViewModel((AdsStore) ServiceContainer.adsStore.getValue(), (DispatcherProvider) ServiceContainer.connectionPool.getValue(), SavedStateHandleSupport.createSavedStateHandle(extras));
    }
}
