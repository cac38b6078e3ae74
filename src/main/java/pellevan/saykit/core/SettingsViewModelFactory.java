/*
 * Creates SourceListViewModel instances for the lifecycle library. It wires in the Localizer from
 * the service locator and a saved-state handle built from the creation extras, and returns that
 * view model for any requested class.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SettingsViewModelFactory implements ViewModelProvider.Factory {

    public SettingsViewModelFactory() {;
        ServiceLocator container = ServiceLocator.INSTANCE;
    }
    //From Factory
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        ServiceLocator container = ServiceLocator.INSTANCE;
        Localizer localizer = (Localizer)ServiceLocator.localization.getValue();
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
        return new SourceListViewModel(localizer, savedStateHandle);
    }
}
