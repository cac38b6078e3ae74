package pellevan.saykit.core;

/**
 * Empty marker interface; it declares no methods or constants.
 */
public interface ServiceMarker {
}
