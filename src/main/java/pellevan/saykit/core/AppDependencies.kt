package pellevan.saykit.core

import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import pellevan.shared.manager.PermissionManager

interface AppDependencies {
    val notificationManager: NotificationManager

    val logger: Logger

    val analytics: Analytics

    val clock: DispatcherProvider

    val context: Context

    val permissionManager: PermissionManager

    val scope: CoroutineScope
}
