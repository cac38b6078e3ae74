/*
 * Declares a single getter for the data store.
 */
package pellevan.saykit.core;

public interface DataStoreProvider2 {
    Analytics getDataStore();
}
