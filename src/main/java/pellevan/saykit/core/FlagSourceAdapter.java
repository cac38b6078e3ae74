/*
 * Presents a FlagBacking as a FlagSource, keeping it in one final field.
 */
package pellevan.saykit.core;

public final class FlagSourceAdapter implements FlagSource {
    public final FlagBacking source;

    public FlagSourceAdapter(FlagBacking source) {
        super();
        this.source = source;
    }
}
