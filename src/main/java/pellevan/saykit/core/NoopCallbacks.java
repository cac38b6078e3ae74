/*
 * Declares a final CallbackRegistry implementation that adds no members.
 */
package pellevan.saykit.core;

public final class NoopCallbacks implements CallbackRegistry {
}
