package pellevan.saykit.core;

/** The preference files ({@link PrefsProvider#getPreferences}): the app's default ones, SayKit's, the game's PlayerPrefs. */
public enum PreferencesType {
    App, SayKit, PlayerPrefs
}
