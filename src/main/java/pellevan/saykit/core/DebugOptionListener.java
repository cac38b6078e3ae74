package pellevan.saykit.core;

/** What a debug row's view holder reports its clicks to. */
public interface DebugOptionListener {
}
