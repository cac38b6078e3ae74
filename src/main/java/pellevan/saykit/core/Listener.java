/*
 * Empty interface with no members; implementing it adds no behaviour.
 */
package pellevan.saykit.core;

public interface Listener {
}
