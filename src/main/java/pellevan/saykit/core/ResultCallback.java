/*
 * Declares an empty interface with no methods of its own.
 */
package pellevan.saykit.core;

public interface ResultCallback {

}
