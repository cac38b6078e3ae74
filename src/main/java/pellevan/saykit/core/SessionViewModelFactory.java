/*
 * Builds the preferences list view model from the locator's preferences source and a
 * SavedStateHandle.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SessionViewModelFactory implements ViewModelProvider.Factory {

    public SessionViewModelFactory() {
        ServiceLocator serviceProvider = ServiceLocator.INSTANCE;
    }

    /**
     * Returns a PrefsListViewModel whatever modelClass asks for. createSavedStateHandle throws
     * IllegalArgumentException when the extras lack the owner keys it needs.
     */
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator serviceProvider = ServiceLocator.INSTANCE;
        PreferencesSource preferences = (PreferencesSource) ServiceLocator.preferencesSource.getValue();
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new PrefsListViewModel(preferences, handle);
    }
}
