package pellevan.saykit.core;

/**
 * Marker for offerwall screen states such as LoadingState; it declares no members.
 */
public interface OfferwallState {
}
