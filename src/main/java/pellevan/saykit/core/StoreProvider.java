package pellevan.saykit.core;

/**
 * Supplies a logger and the analytics store to its users.
 */
public interface StoreProvider {
    public abstract Logger logger();

    public abstract AnalyticsStore analyticsStore();
}
