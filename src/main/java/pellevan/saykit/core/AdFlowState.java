package pellevan.saykit.core;

/**
 * Marker type for ad flow state; it declares no members at all.
 */
public interface AdFlowState {
}
