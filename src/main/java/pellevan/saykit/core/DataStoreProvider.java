/*
 * Supplies an androidx DataStore and a DispatcherProvider through two getters.
 */
package pellevan.saykit.core;

import androidx.datastore.core.DataStore;

public interface DataStoreProvider {
    DataStore getPreferencesStore();
    DispatcherProvider getSettingsStore();
}
