/*
 * Two theme modes with integer codes 1 and 2, a Kotlin entries list in declaration order, and one
 * shared DebugModeCompanion converter.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThemeMode {
  Light(1), Full(2);

  public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  public static final DebugModeCompanion converter = new DebugModeCompanion();

  public final int code;

  ThemeMode(int i) {
    this.code = i;
  }
}
