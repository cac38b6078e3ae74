package pellevan.saykit.core;

import pellevan.saykit.feature.debug.DebugMenuActivity;

public interface DebugMenuHost {
    static void attachDebugMenu(DebugMenuHost host, DebugMenuItem menuItem) {
        DebugMenuActivity activity = (DebugMenuActivity) host;
        activity.showScreen(menuItem, null);
    }
}
