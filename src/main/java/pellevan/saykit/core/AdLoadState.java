package pellevan.saykit.core;

/**
 * Marker type for ad loading state, with no declared members.
 */
public interface AdLoadState {
}
