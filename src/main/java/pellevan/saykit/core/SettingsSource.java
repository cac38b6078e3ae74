package pellevan.saykit.core;

public interface SettingsSource {
}
