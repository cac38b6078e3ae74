package pellevan.saykit.core;

/**
 * Always reports the fixed status "Offline", whatever the state.
 */
public final class OfflineStatusProvider implements AdTypeProvider {
    @Override
    public final String getStatus() {
        return "Offline";
    }
}
