package pellevan.saykit.core;

/** Where the preference files the storage screens list come from. */
public interface PreferencesSource {
}
