/*
 * Declares an empty interface that adds no methods or behaviour.
 */
package pellevan.saykit.core;

public interface ScreenMarker {
}
