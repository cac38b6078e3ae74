/*
 * Shows and cancels app notifications on a single channel with id "default", using the
 * dependencies it delegates to. On creation it launches a coroutine that creates the channel. Each
 * show checks that notifications are enabled and permission is granted, makes sure the channel
 * exists, and builds a launch intent for the app carrying the extras. It then picks an icon and
 * posts under the caller's tag with one fixed id. Because notifications are keyed by tag plus
 * NOTIFICATION_ID, a second show with the same tag replaces the first, and cancelNotification(tag)
 * removes it.
 */
package pellevan.saykit.core

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pellevan.saykit.R

/**
 * Shared by every notification; the caller's tag is what tells them apart.
 */
private const val NOTIFICATION_ID = 1000667

internal class NotificationPresenter(appComponent: AppDependencies) :
    NotificationApi,
    AppDependencies by appComponent {

    init {
        appComponent.scope.launch {
            // Passing false makes the channel be created with the current app name even if one
            // already exists.
            ensureChannel(false)
        }
    }

    /**
     * Cancels the untagged notification with this id, switching to the IO dispatcher from clock.
     */
    suspend fun runOnDispatcher(id: Int) {
        val context = clock.ioDispatcher
        withContext(context) {
            notificationManager.cancel(id)
        }
    }

    // NotificationApi impl
    override fun cancelNotification(tag: String) {
        notificationManager.cancel(tag, NOTIFICATION_ID)
    }

    @SuppressLint("NewApi")
    override fun ensureChannel(onlyIfMissing: Boolean) {
        // With onlyIfMissing true, creation is skipped once a "default" channel exists; with false
        // it always runs.
        if (!onlyIfMissing || notificationManager.getNotificationChannel("default") == null) {
            try {
                // Set channel
                val applicationInfo = context.applicationInfo
                val labelRes = applicationInfo.labelRes
                // A labelRes of 0 has no string resource to load, so "Default" is used as the
                // channel name.
                val appName =
                    if (labelRes == 0) "Default" else context.getString(labelRes) ?: "Default"

                val channel = NotificationChannel(
                    "default",
                    appName,
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setShowBadge(true)
                notificationManager.createNotificationChannel(channel)
            } catch (ex: Throwable) {
                // can't create a channel
                SdkLogger.log(logger, "NotificationPresenter", "createNotificationChannel", "Can't create a notification channel", ex)
                analytics.track(name = "sk_exception", extra1 = "cant create a notification channel", extra2 = ex.message)
            }
        }
    }

    override fun showNotification(
        tag: String,
        title: String,
        text: String,
        icon: String?,
        deeplink: String?,
    ): Boolean {
        // Each early return yields false and posts nothing.
        if (!notificationManager.areNotificationsEnabled()) {
            SdkLogger.log(logger, "NotificationPresenter", "show", "Notifications are disabled")
            return false
        }
        if (!permissionManager.hasPermission("android.permission.POST_NOTIFICATIONS")) {
            SdkLogger.log(logger, "NotificationPresenter", "show", "Notifications permission is not granted")
            return false
        }

        // Ensure channel has been created before showing notification
        this@NotificationPresenter.ensureChannel(true)

        // create activity intent
        val activityIntent = context
            .packageManager
            .getLaunchIntentForPackage(context.packageName)
            ?.apply {
                // SINGLE_TOP reuses the launch activity if it is already on top instead of
                // stacking a new one.
                flags =
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                putExtra("saykit.notification", true)
                if (deeplink != null) {
                    putExtra("saykit.notification_deeplink", deeplink)
                }
            }
            ?.let { intent ->
                PendingIntent.getActivity(
                    context,
                    tag.hashCode(),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
        // This is null when the package has no launch intent. The request code is tag.hashCode(),
        // so each tag gets its own PendingIntent. FLAG_CANCEL_CURRENT replaces an older
        // PendingIntent for the same tag so that it carries the new extras.
        if (activityIntent == null) {
            SdkLogger.log(logger, "NotificationPresenter", "show", "Can't create activity intent")
            analytics.track(name = "sk_exception", extra1 = "cant create activity intent")
            return false
        }

        // determine notification icon
        val iconRes = if (icon == null) {
            R.drawable.notification_icon
        } else {
            // getIdentifier returns 0 when no drawable has this name; both 0 and an exception fall
            // back to the default icon. For example, an icon named "missing" gives 0, so
            // R.drawable.notification_icon is used.
            val resourceId = try {
                context.resources.getIdentifier(
                    icon,
                    "drawable",
                    context.packageName
                )
            } catch (e: Throwable) {
                SdkLogger.log(
                    logger,
                    "NotificationPresenter",
                    "show",
                    "Can't find drawable resource $icon",
                    e
                )
                null
            }?.takeIf { it != 0 }
            resourceId ?: R.drawable.notification_icon
        }

        val notification = NotificationCompat.Builder(context, "default").apply {
            setContentTitle(title)
            setContentText(text)
            priority = NotificationCompat.PRIORITY_DEFAULT
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setSmallIcon(iconRes)
            setContentIntent(activityIntent)
            // BigTextStyle lets long text expand past the single collapsed line.
            setStyle(NotificationCompat.BigTextStyle().bigText(text))
            setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            setAutoCancel(true)
        }.build()

        // Failures from notify are caught, so the call reports false instead of throwing.
        return try {
            NotificationManagerCompat.from(context)
            notificationManager.notify(tag, NOTIFICATION_ID, notification)
            SdkLogger.log(logger, "NotificationPresenter", "show", "Notification has been shown")
            true
        } catch (ex: Throwable) {
            // can't show notification
            logger.logError("Can't show a notification", ex)
            analytics.track(name = "sk_exception", extra1 = "cant show a notification", extra2 = ex.message)
            false
        }
    }
}
