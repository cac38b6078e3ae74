/*
 * Builds, once when the class loads, a table from SessionState positions to case numbers. Index 2
 * maps to 1, index 4 to 2 and index 3 to 3, and every other slot stays 0.
 */
package pellevan.saykit.core;

public abstract class SessionStateSwitchMaps {
    public static final int[] $SwitchMap$pellevan$saykit$core$SessionState;

    static {
        int[] mapping = new int[SessionState.valuesArray().length];
        try {
            SessionStateCompanion companion = SessionState.Companion;
            // Literal indexes need SessionState to have at least 5 constants. A missing Companion
            // raises NoSuchFieldError, which is caught and leaves that slot 0.
            mapping[2] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SessionStateCompanion companion = SessionState.Companion;
            mapping[4] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            SessionStateCompanion companion = SessionState.Companion;
            mapping[3] = 3;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$pellevan$saykit$core$SessionState = mapping;
    }
}
