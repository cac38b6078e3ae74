/*
 * Records a skip-all decision together with its reason, with equality based only on that reason.
 */
package pellevan.saykit.core;

public final class SkipAllState {
    public final AdTimeoutEvent2 reason;

    public SkipAllState(AdTimeoutEvent2 modelEventType) {
        this.reason = modelEventType;
    }

    @Override
    public final boolean equals(Object any) {
        if (this == any) {
            return true;
        }
        if (!(any instanceof SkipAllState)) {
            return false;
        }
        // Compares reasons by reference, as enum constants are, so two states with the same reason
        // are equal.
        return this.reason == ((SkipAllState) any).reason;
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException if reason is null.
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "SkipAll(reason=" + this.reason + ")";
    }
}
