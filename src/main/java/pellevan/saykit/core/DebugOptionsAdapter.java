package pellevan.saykit.core;

/**
 * Holds a debug fragment reference and exposes it as a DebugOptionListener.
 */
public final class DebugOptionsAdapter implements DebugOptionListener {

    public final DebugFragmentBase fragment;

    public DebugOptionsAdapter(DebugFragmentBase fragment) {
        this.fragment = fragment;
    }
}
