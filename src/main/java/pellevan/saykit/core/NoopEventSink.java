package pellevan.saykit.core;

/**
 * Shared single instance. The class adds no behaviour of its own.
 */
public final class NoopEventSink implements MarkerOne {
    public static final NoopEventSink instance = new NoopEventSink();
}
