/*
 * Gives access to the config loader, analytics and remote logger together.
 */
package pellevan.saykit.core;

public interface ConfigProvider {
    ConfigLoader getConfigLoader();
    Analytics getAnalytics();
    RemoteLogger getRemoteLogger();
}
