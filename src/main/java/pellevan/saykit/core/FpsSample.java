/*
 * Value object for one frames-per-second reading, with equality, hashing and text all based on
 * that single int.
 */
package pellevan.saykit.core;

public final class FpsSample {
    public final int fps;

    public FpsSample(int fps) {
        this.fps = fps;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal exactly when fps matches, e.g. FpsSample(60) equals another FpsSample(60).
        return (other instanceof FpsSample) && this.fps == ((FpsSample) other).fps;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.fps);
    }

    @Override
    public final String toString() {
        return "FpsSample(fps=" + this.fps + ')';
    }
}
