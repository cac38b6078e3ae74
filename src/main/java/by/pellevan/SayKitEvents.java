package by.pellevan;

/** SayKit events sent from the by.pellevan helpers; each goes to the tracker SayKit sets. */
public final class SayKitEvents {

    /** Receives the events (SayKit's event tracker). */
    public interface Tracker {
        void track(String name, long param1, long param2, String extra1, String extra2);
    }

    private static volatile Tracker tracker;

    private SayKitEvents() {}

    public static void setTracker(Tracker value) {
        tracker = value;
    }

    public static void track(String name, int param1, int param2, String extra1, String extra2) {
        Tracker current = tracker;
        if (current != null) {
            current.track(name, param1, param2, extra1, extra2);
        }
    }
}
