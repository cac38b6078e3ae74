/*
 * Declares an interface that declares no methods of its own.
 */
package pellevan.saykit.core;

public interface ReservedInterface {
}
