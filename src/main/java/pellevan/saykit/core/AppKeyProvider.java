/*
 * Reads the SayKit app key from the manifest parameters once, at construction, and returns it
 * unchanged afterwards.
 */
package pellevan.saykit.core;

public final class AppKeyProvider implements AppKey {
    public final String appKey;

    public AppKeyProvider(AppComponent2 appComponent) {
        String appKey = appComponent.manifestHolder.getManifestParameters().getAppKey();
        // A missing key makes construction throw, so getValue never returns null.
        if (appKey == null) {
            throw new IllegalArgumentException("Failed to get SayKit app key");
        }
        this.appKey = appKey;
    }

    @Override
    public String getValue() {
        return appKey;
    }
}
