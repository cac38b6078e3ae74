package pellevan.saykit.core;

public interface SettingsReader {
}
