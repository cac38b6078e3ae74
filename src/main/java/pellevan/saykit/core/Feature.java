/*
 * Declares an empty interface with no members to implement.
 */
package pellevan.saykit.core;

public interface Feature {
}
