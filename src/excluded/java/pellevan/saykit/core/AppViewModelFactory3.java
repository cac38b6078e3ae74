/*
 * Builds the application view model for the lifecycle library. Each create call pulls the
 * application and the app component's Gson holder from the shared ServiceContainer. It then
 * derives a saved-state handle from the creation extras and returns a new ApplicationViewModel for
 * whatever class is requested.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory3 implements ViewModelProvider.Factory {

    public AppViewModelFactory3() {;
        ServiceContainer container = ServiceContainer.instance;
    }
    //From Factory
    public ViewModel create(Class cls, CreationExtras creationExtras) {
        ServiceContainer container = ServiceContainer.instance;
        Application application = (Application)ServiceContainer.application.getValue();
        AppComponent2 appComponent = (AppComponent2)ServiceContainer.appComponent.getValue();
        GsonHolder gsonHolder = (GsonHolder) appComponent.gson.getValue();
        // The handle is built from the extras that ViewModelProvider passes to this call, so each
        // new view model gets its own saved state.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
        return new ApplicationViewModel(application, gsonHolder, savedStateHandle);
    }
}
