package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SettingsViewModelFactory implements ViewModelProvider.Factory {

    public SettingsViewModelFactory() {;
        ServiceContainer container = ServiceContainer.instance;
    }
    //From Factory
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        ServiceContainer container = ServiceContainer.instance;
        Localizer localizer = (Localizer)ServiceContainer.localizer.getValue();
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
        return new SettingsViewModel(localizer, savedStateHandle);
    }
}
