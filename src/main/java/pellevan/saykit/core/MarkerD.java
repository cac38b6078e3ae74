/*
 * Declares an empty interface, again with no methods of its own.
 */
package pellevan.saykit.core;

public interface MarkerD {
}
