/*
 * Reports the size of the player-prefs file to analytics and writes debug log lines, using
 * services taken from the container. trackPrefsSize builds the file path from the storage
 * directory and the prefs key, then hands the file and its length to trackPrefsFile.
 * trackPrefsFile logs both values and sends an event with the size in whole KiB.
 */
package pellevan.saykit.core;

import java.io.File;

public final class PlayerPrefsTracker implements ServiceTag, PrefsSource2 {
    public final PrefsSource2 delegate;

    public PlayerPrefsTracker(DependencyContainer delegate) {
        this.delegate = delegate;
    }

    @Override
    public final PrefsSettings getPrefsSettings() {
        return this.delegate.getPrefsSettings();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final ConfigSource getStorageDirectory() {
        return this.delegate.getStorageDirectory();
    }

    public final void trackPrefsFile(File file, long length) {
        Logger logger = this.delegate.getLogger();
        ((DefaultLogger) logger).logDebug("[PlayerPrefs][track] file=" + file + ", length=" + length);
        // Integer division truncates toward zero. A length of 2500 gives 2, and anything under
        // 1024 gives 0.
        int keyName = (int) (length / 1024);
        Analytics.trackEvent(this.delegate.getAnalytics(), "sk_player_prefs", keyName, 0, 0, null, null, 1006);
    }

    public final void trackPrefsSize() {
        Logger logger = this.delegate.getLogger();
        ((DefaultLogger) logger).logDebug("[PlayerPrefs][trackSize]");
        // The path is the value of the prefs directory plus the player-prefs key with ".xml"
        // appended. The casts need the container to return those concrete types.
        File prefsFile = new File((File) ((AppStorage) this.delegate.getStorageDirectory()).prefsDir.getValue(), ((PreferenceKeys) this.delegate.getPrefsSettings()).playerPrefsKey + ".xml");
        // A missing file is reported with length 0, so its event carries a size of 0.
        trackPrefsFile(prefsFile, prefsFile.exists() ? prefsFile.length() : 0L);
    }
}
