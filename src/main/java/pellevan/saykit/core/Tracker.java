package pellevan.saykit.core;

public interface Tracker {
    /** Reports a handled error as an sk_exception event. */
    default void exception(String message, String error) {
    }
}
