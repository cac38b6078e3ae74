/*
 * Routes a debug menu item to a host that can show screens.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import pellevan.saykit.feature.debug.DebugMenuActivity;

public interface DebugMenuHost {
    void showScreen(DebugMenuItem screen, Bundle bundle);

    default void attachDebugMenu(DebugMenuItem menuItem) {
        attachDebugMenu(this, menuItem);
    }

    /**
     * Only a DebugMenuActivity host works here; any other implementation fails the cast. The
     * screen is always shown with a null bundle.
     */
    static void attachDebugMenu(DebugMenuHost host, DebugMenuItem menuItem) {
        DebugMenuActivity activity = (DebugMenuActivity) host;
        activity.showScreen(menuItem, null);
    }
}
