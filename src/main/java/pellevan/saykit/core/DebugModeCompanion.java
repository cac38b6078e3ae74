package pellevan.saykit.core;

/** Looks up a {@link ThemeMode} by its code (the ARG_MODE argument of the debug screens). */
public final class DebugModeCompanion {
    public ThemeMode fromCode(int code) {
        for (ThemeMode mode : ThemeMode.values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return null;
    }

    public ThemeMode fromValue(int value) {
        return fromCode(value);
    }
}
