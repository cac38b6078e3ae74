/*
 * Immutable FlagSource wrapping one boolean fixed at construction.
 */
package pellevan.saykit.core;

public final class FlagHolder implements FlagSource {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
