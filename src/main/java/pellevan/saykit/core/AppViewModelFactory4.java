/*
 * Builds the debug menu's view model from shared singletons, for any class it is asked for.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory4 implements ViewModelProvider.Factory {

    /**
     * Reading INSTANCE forces ServiceLocator's class to initialize when the factory is made, not
     * when the first model is created.
     */
    public AppViewModelFactory4() {
        ServiceLocator serviceContainer = ServiceLocator.INSTANCE;
    }

    /**
     * modelClass is ignored, so this always returns a DebugMenuViewModel. Both casts throw
     * ClassCastException if the locator holds another component type or debug manager type.
     */
    @Override public ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator serviceContainer = ServiceLocator.INSTANCE;

        Application application = (Application) ServiceLocator.application.getValue();
        // The extras must carry the saved-state owner entries that AndroidX needs to build the
        // handle, or this call throws.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);

        AppComponent2 component = (AppComponent2) ServiceLocator.appComponent.getValue();
        DebugManagerImpl gameState = (DebugManagerImpl) component.getDebugManager();

        return new DebugMenuViewModel(application, savedStateHandle, gameState);
    }
}
