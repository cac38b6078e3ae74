/*
 * Declares no members; implementing it only tags a class with this type.
 */
package pellevan.saykit.core;

public interface EventsMarker {
}
