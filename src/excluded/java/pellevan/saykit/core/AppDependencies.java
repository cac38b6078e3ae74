package pellevan.saykit.core;

import android.app.NotificationManager;
import android.content.Context;

import pellevan.shared.manager.PermissionManager;

public interface AppDependencies {
    NotificationManager getNotificationManager();

    Logger getLogger();

    Analytics getAnalytics();

    DispatcherProvider getClock();

    Context getContext();

    PermissionManager getPermissionManager();
}
