package pellevan.saykit.core;

/**
 * Empty marker interface declaring no methods or constants.
 */
public interface StateMarker2 {
}
