/*
 * Holds one accent color, parsed from hex once at class load.
 */
package pellevan.saykit.core;

import android.graphics.Color;

public abstract class DebugColors {
    public static final int accentColor;

    static {
        accentColor = Color.parseColor("#FFCC00");
    }
}
