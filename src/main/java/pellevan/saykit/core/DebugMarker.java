package pellevan.saykit.core;

/**
 * Marker interface for debug types; it declares no methods at all.
 */
public interface DebugMarker {
}
