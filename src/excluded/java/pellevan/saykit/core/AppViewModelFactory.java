package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory implements ViewModelProvider.Factory {

    public AppViewModelFactory() {
        ServiceContainer container = ServiceContainer.instance;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer container = ServiceContainer.instance;
        Application application = (Application) ServiceContainer.promoState2.getValue();
        BillingManager2 value = (BillingManager2) ServiceContainer.sessionPolicy.getValue();
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new TransactionsViewModel(application, value, handle);
    }
}
