/*
 * Immutable value holding one memory reading in megabytes. Two samples are equal exactly when
 * their readings compare equal.
 */
package pellevan.saykit.core;

public final class MemorySample {
    public final double usedMb;

    public MemorySample(double usedMb) {
        this.usedMb = usedMb;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MemorySample)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with Double.hashCode.
        return Double.compare(this.usedMb, ((MemorySample) obj).usedMb) == 0;
    }

    public final int hashCode() {
        return Double.hashCode(this.usedMb);
    }

    public final String toString() {
        return "MemorySample(usedMb=" + this.usedMb + ")";
    }
}
