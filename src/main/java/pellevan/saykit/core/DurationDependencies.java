package pellevan.saykit.core;

import android.content.SharedPreferences;

import pellevan.shared.platform.CurrentDuration;

/**
 * Provides what duration tracking needs: logging, crash reporting, a current duration source and a
 * dedicated SharedPreferences for durations.
 */
public interface DurationDependencies {
    public abstract Logger logger();

    public abstract CrashReporter crashReporter();

    public abstract CurrentDuration getCurrentDuration();

    public abstract SharedPreferences durationPreferences();
}
