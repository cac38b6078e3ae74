package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SessionViewModelFactory implements ViewModelProvider.Factory {

    public SessionViewModelFactory() {
        ServiceContainer serviceProvider = ServiceContainer.instance;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer serviceProvider = ServiceContainer.instance;
        JsonStore preferences = (JsonStore) ServiceContainer.jsonStore.getValue();
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new PrefsListViewModel(preferences, handle);
    }
}
