/*
 * Declares a final TrackableEvent implementation that adds no members.
 */
package pellevan.saykit.core;

public final class NoopSink implements TrackableEvent {
}
