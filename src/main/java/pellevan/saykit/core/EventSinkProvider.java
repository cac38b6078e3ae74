/*
 * Declares a single getter returning an Analytics event sink.
 */
package pellevan.saykit.core;

public interface EventSinkProvider {
    Analytics getEventSink();
}
