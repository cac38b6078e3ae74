/*
 * Declares a single getter for the app key.
 */
package pellevan.saykit.core;

public interface AppKeyProvider2 {
    AppKey getAppKey();
}
