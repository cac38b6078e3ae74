/*
 * Builds view models for the lifecycle library. It takes the application and the billing manager
 * from ServiceLocator's lazily held values, makes a SavedStateHandle from the creation extras, and
 * passes all three to a new TransactionsViewModel.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory implements ViewModelProvider.Factory {

    public AppViewModelFactory() {
        ServiceLocator container = ServiceLocator.INSTANCE;
    }

    /**
     * Whatever modelClass is requested, the result is a TransactionsViewModel, so this factory
     * serves only that one type.
     */
    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator container = ServiceLocator.INSTANCE;
        Application application = (Application) ServiceLocator.application.getValue();
        BillingManager2 value = (BillingManager2) ServiceLocator.billingManager2.getValue();
        // createSavedStateHandle reads the owner entries from the extras, so the extras must come
        // from a provider that has set them.
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new TransactionsViewModel(application, value, handle);
    }
}
