package pellevan.saykit.core;

/**
 * Supplies a database handle alongside a dispatcher provider.
 */
public interface DatabaseProvider {
    public abstract DatabaseHandle database();

    public abstract DispatcherProvider dispatcherProvider();
}
