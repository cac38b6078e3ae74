package pellevan.saykit.core;

public final class LogLevelCompanion {
}
