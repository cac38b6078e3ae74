/*
 * Declares an empty interface that has no methods for implementors to provide.
 */
package pellevan.saykit.core;

public interface SdkEventMarker {
}
