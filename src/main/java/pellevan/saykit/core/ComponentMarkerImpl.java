package pellevan.saykit.core;

/**
 * Empty implementation of ComponentMarker, with no state or behavior.
 */
public final class ComponentMarkerImpl implements ComponentMarker {
}
