package pellevan.saykit.core;

public interface PreferencesStore {
}
