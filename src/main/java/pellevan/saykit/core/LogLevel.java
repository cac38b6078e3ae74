/*
 * Defines three log levels, each with a numeric level, plus an entries list and a companion
 * object.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LogLevel {
    System(0),
    Verbose(1),
    Debug(2);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(new LogLevel[]{LogLevel.System, LogLevel.Verbose, LogLevel.Debug});
    public static final LogLevelCompanion Companion = new LogLevelCompanion();
    /**
     * Numbers follow declaration order: System 0, Verbose 1, Debug 2.
     */
    public final int level;

    LogLevel(int value) {
        this.level = value;
    }
}
