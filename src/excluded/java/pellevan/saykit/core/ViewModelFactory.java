/*
 * Builds JsonViewerViewModel instances for the lifecycle library. It pulls a Gson and a
 * DispatcherProvider from ServiceContainer and builds a SavedStateHandle from the creation extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.gson.Gson;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory() {
        ServiceContainer.instance.getClass();
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceContainer.instance.getClass();
        Gson gsonPow = (Gson)ServiceContainer.pushRegistrar.getValue();
        DispatcherProvider dispatcherProvider = (DispatcherProvider)ServiceContainer.connectionPool.getValue();
        // The handle is built from the extras of this creation request, so the saved arguments
        // reach the new view model.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new JsonViewerViewModel(gsonPow, dispatcherProvider, savedStateHandle);
    }
}
