/*
 * Singleton network state meaning offline, with no numeric code and the name "offline".
 */
package pellevan.saykit.core;

public final class OfflineState extends NetworkState {
    public static final OfflineState INSTANCE;

    @Override
    public final Integer getCode() {
        return null;
    }

    @Override
    public final String getName() {
        return "offline";
    }

    /**
     * Any OfflineState equals any other, and hashCode returns a fixed constant to match. A
     * separately created instance therefore compares and hashes like INSTANCE.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OfflineState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -1551514274;
    }

    @Override
    public final String toString() {
        return "Offline";
    }

    static {
        OfflineState offlineState = new OfflineState();
        INSTANCE = offlineState;
    }
}
