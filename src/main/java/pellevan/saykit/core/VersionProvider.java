/*
 * Reads the SayKit version from the manifest parameters once, at construction.
 */
package pellevan.saykit.core;

public final class VersionProvider implements Marker3 {
    public final int sayKitVersion;

    public VersionProvider(AppComponent2 component) {
        super();
        Number sayKitVersion = component.manifestHolder.getManifestParameters().getSayKitVersion();
        // A missing value throws IllegalArgumentException, so no instance exists without a
        // version; intValue drops any fraction.
        if (sayKitVersion == null) {
            throw new IllegalArgumentException("Failed to get SayKit version");
        }
        this.sayKitVersion = sayKitVersion.intValue();
    }
}
