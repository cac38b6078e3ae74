/*
 * Three confirmation outcomes, each carrying a fixed integer code from 1 to 3, plus a Kotlin
 * entries list in declaration order.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConfirmationStatus {
  Confirmed(1), NotConfirmed(2), ConfirmationFailed(3);

  public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

  public final int code;

  ConfirmationStatus(int i) {
    this.code = i;
  }
}
