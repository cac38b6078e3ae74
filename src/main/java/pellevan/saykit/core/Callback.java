/*
 * Declares no methods; it serves as a common type for callbacks.
 */
package pellevan.saykit.core;

public interface Callback {
}
