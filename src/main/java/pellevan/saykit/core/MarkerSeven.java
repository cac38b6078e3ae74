/*
 * Marker interface with no methods.
 */
package pellevan.saykit.core;

public interface MarkerSeven {
}
