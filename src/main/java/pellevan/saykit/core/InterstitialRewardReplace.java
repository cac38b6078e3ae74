package pellevan.saykit.core;

/**
 * Immutable settings value that holds a single replace flag, with equality, hashing and text all
 * based on that flag.
 */
public final class InterstitialRewardReplace implements AdsSettingsSource2 {

    public final boolean replace;

    public InterstitialRewardReplace(boolean replace) {
        this.replace = replace;
    }
    //Overrides from Object
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof InterstitialRewardReplace)) return false;
        InterstitialRewardReplace that = (InterstitialRewardReplace)obj;
        if (replace != that.replace) return false;
        return true;
    }
    //Overrides from Object
    public int hashCode() {
        // The hash is just Boolean.hashCode, so true gives 1231 and false gives 1237, which
        // matches equals comparing only the flag.
        int result = Boolean.hashCode(replace);
        return result;
    }
    //Overrides from Object
    public String toString() {
        return "InterstitialRewardReplace(replace=" + replace + ")";
    }
}
