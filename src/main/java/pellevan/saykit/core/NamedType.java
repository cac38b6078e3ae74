/*
 * Declares getters for a string name and an integer type.
 */
package pellevan.saykit.core;

public interface NamedType {
    String getName();

    int getType();
}
