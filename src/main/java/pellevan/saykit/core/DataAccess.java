/*
 * Declares access to the data store and the account hook.
 */
package pellevan.saykit.core;

public interface DataAccess {
    Analytics getDataStore();

    AdsHook getAccount();
}
