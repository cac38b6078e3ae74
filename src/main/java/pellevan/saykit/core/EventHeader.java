package pellevan.saykit.core;

public final class EventHeader {

    public final int version;
    public final long timestamp;

    public EventHeader(int version, long timestamp) {;;
        this.version = version;
        this.timestamp = timestamp;
    }
}
