/*
 * Two-valued state, Availability or Show, whose Kotlin enum entries are built when the class
 * loads.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum AvailabilityState {
  Availability, Show;

  static {
    EnumEntriesKt.enumEntries(new AvailabilityState[]{Availability, Show});
  }
}
