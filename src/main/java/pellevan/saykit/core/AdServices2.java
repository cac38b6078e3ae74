/*
 * Lists getters for ad, config, session, logging, analytics and error-reporting services.
 */
package pellevan.saykit.core;

public interface AdServices2 {
    AdProvider getAdProvider();

    ConfigProvider getConfigProvider();

    SessionProvider getSessionProvider();

    Logger getLogger();

    Analytics getAnalytics();

    ErrorReporter getErrorReporter();
}
