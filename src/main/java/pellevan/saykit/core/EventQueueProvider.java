package pellevan.saykit.core;

/**
 * Supplies a settings reader, a logger and the event queue.
 */
public interface EventQueueProvider {
    public abstract SettingsReader settingsReader();

    public abstract Logger logger();

    public abstract EventQueue eventQueue();
}
