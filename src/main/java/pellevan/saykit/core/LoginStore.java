package pellevan.saykit.core;

/**
 * Marker type for login storage; it declares no members.
 */
public interface LoginStore {
}
