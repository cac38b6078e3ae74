/*
 * Builds a lookup table sized to StateKind's values that maps the first four ordinal positions to
 * branch numbers 1 through 4, for switch statements over StateKind.
 */
package pellevan.saykit.core;

public abstract class StateKindWhenMappings {
    public static final int[] $SwitchMap$pellevan$saykit$core$StateKind;

    static {
        int[] mapping = new int[StateKind.valuesArray().length];
        // Each slot is set in its own try, so a NoSuchFieldError leaves that slot at 0 while the
        // other slots still get filled.
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            StateKindCompanion companion = StateKind.Companion;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pellevan$saykit$core$StateKind = mapping;
    }
}
