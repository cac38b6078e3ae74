/*
 * Immutable pair of debug switches, one for fullscreen and one for banner, compared by value.
 */
package pellevan.saykit.core;

public final class Debug8Config {

    public final boolean isBannerEnabled;
    public final boolean isFullscreenEnabled;

    /**
     * The constructor takes fullscreen first and banner second, the reverse of the order the
     * fields are declared in.
     */
    public Debug8Config(boolean isFullscreenEnabled, boolean isBannerEnabled) {
        this.isFullscreenEnabled = isFullscreenEnabled;
        this.isBannerEnabled = isBannerEnabled;
    }
    //Overrides from Object
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Debug8Config)) return false;
        Debug8Config that = (Debug8Config)obj;
        if (isFullscreenEnabled != that.isFullscreenEnabled) return false;
        if (isBannerEnabled != that.isBannerEnabled) return false;
        return true;
    }
    //Overrides from Object
    public int hashCode() {
        // The hash is 31 * h(fullscreen) + h(banner), where Boolean.hashCode gives 1231 for true
        // and 1237 for false; for example, (true, false) hashes to 38161 + 1237 = 39398.
        int result = Boolean.hashCode(isFullscreenEnabled);
        result = 31 * result + Boolean.hashCode(isBannerEnabled);
        return result;
    }
    //Overrides from Object
    public String toString() {
        return "Debug8Config(isFullscreenEnabled=" + isFullscreenEnabled + ", isBannerEnabled=" + isBannerEnabled + ")";
    }
}
