package pellevan.saykit.core;

/**
 * Abstract base for timer identifiers, holding the key string passed in by a subclass.
 */
public abstract class TimerKey {

    public final String key;

    public TimerKey(String key) {
        this.key = key;

    }
}
