package pellevan.saykit.core;

public interface SettingsStore {}
