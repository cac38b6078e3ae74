package pellevan.saykit.core;

/**
 * Singleton state whose value is always 1.
 */
public final class AvailableState extends TimedValue {
    public static final AvailableState INSTANCE = new AvailableState();

    @Override
    public final long getValue() {
        return 1L;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AvailableState)) {
            return false;
        }
        // Every instance is equal to every other, which matches the constant hash code.
        return true;
    }

    @Override
    public final int hashCode() {
        return -494526597;
    }

    @Override
    public final String toString() {
        return "Available";
    }
}
