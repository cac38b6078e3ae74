/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package pellevan.saykit.core;

public interface AdBundle {
}
