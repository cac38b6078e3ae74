/*
 * Declares an empty interface that has no methods of its own.
 */
package pellevan.saykit.core;

public interface MarkerB {
}
