package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory4 implements ViewModelProvider.Factory {

    public AppViewModelFactory4() {
        ServiceContainer serviceContainer = ServiceContainer.instance;
    }

    @Override public ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer serviceContainer = ServiceContainer.instance;

        Application application = (Application) ServiceContainer.promoState2.getValue();
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);

        AppComponent2 component = (AppComponent2) ServiceContainer.metrics.getValue();
        AccountStateProvider gameState = (AccountStateProvider) component.accountState.getValue();

        return new DebugMenuViewModel(application, savedStateHandle, gameState);
    }
}
