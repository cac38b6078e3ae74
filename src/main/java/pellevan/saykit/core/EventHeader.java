package pellevan.saykit.core;

/**
 * Immutable pairing of an event's integer ID and its createdAt value.
 */
public final class EventHeader {

    public final int id;
    public final long createdAt;

    public EventHeader(int id, long createdAt) {;;
        this.id = id;
        this.createdAt = createdAt;
    }
}
