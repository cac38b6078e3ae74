/*
 * Declares an empty interface, likewise with no methods of its own.
 */
package pellevan.saykit.core;

public interface MarkerC {
}
