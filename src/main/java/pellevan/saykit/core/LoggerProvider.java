/*
 * Declares getters for a Logger and for an AnalyticsStore returned as the timer.
 */
package pellevan.saykit.core;

public interface LoggerProvider {
    Logger getLogger();

    AnalyticsStore getTimer();
}
