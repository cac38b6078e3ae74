/*
 * Singleton TimedValue meaning no value is available; it reports 0 and prints as Unavailable.
 */
package pellevan.saykit.core;

public final class UnavailableValue extends TimedValue {
    public static final UnavailableValue INSTANCE = new UnavailableValue();

    @Override
    public final long getValue() {
        return 0L;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof UnavailableValue);
    }

    @Override
    public final int hashCode() {
        // All instances compare equal, so one fixed hash code keeps hashing consistent with
        // equals.
        return 1741162626;
    }

    @Override
    public final String toString() {
        return "Unavailable";
    }
}
