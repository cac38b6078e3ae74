/*
 * Declares no methods; other interfaces here return it as a dependency.
 */
package pellevan.saykit.core;

public interface AnalyticsStore {
}
