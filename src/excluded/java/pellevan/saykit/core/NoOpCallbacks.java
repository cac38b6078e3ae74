/*
 * Implements PlaceStatus without declaring any members, so it adds no behavior of its own.
 */
package pellevan.saykit.core;

public final class NoOpCallbacks implements PlaceStatus {
}
