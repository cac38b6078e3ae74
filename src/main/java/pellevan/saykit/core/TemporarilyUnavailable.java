/*
 * TimedValue whose value depends on why something is unavailable: an InterstitialTimeout reason
 * gives 2, and any other reason gives 0. Equality, hash and string form all depend on the reason
 * alone.
 */
package pellevan.saykit.core;

public final class TemporarilyUnavailable extends TimedValue {
    public final AdTimeoutEvent2 reason;

    public TemporarilyUnavailable(AdTimeoutEvent2 reason) {
        this.reason = reason;
    }

    @Override // pellevan.saykit.core.TimedValue
    public final long getValue() {
        return this.reason == AdTimeoutEvent2.InterstitialTimeout ? 2L : 0L;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TemporarilyUnavailable)) {
            return false;
        }
        TemporarilyUnavailable temporarilyUnavailable = (TemporarilyUnavailable) obj;
        return this.reason == temporarilyUnavailable.reason;
    }

    @Override
    public final int hashCode() {
        // hashCode throws NullPointerException when reason is null, while equals treats two null
        // reasons as equal.
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "TemporarilyUnavailable(reason=" + this.reason + ")";
    }
}
