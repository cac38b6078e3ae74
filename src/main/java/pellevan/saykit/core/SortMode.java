/*
 * Lists the sort modes, each with its own string label.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum SortMode {
    NothingElse("NothingElse"),
    HighestRevenue("Costly"),
    Priority("Same"),
    Double("Double");

    /**
     * The label can differ from the constant name: HighestRevenue carries "Costly" and Priority
     * carries "Same", so any match by string must use label, not name().
     */
    public final String label;

    SortMode(String label) {
        this.label = label;
    }

    static {
        EnumEntriesKt.enumEntries(new SortMode[]{NothingElse, HighestRevenue, Priority, Double});
    }

}
