package pellevan.saykit.core

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await
import pellevan.saykit.feature.notification.model.Notification
import pellevan.saykit.feature.notification.model.TriggerType

/**
 * The game's local notifications: a scheduled one is kept (preferences) and set as an alarm for its next
 * time ([ScheduleCalculator]); when the alarm fires ([NotificationAlarmReceiver]) it is shown by the
 * [NotificationApi] and, if recurring, set again. Also the push token and the notification-opened intent.
 */
class NotificationCenter(val dependencies: Dependencies) {
    interface Dependencies {
        val context: Context
        val notificationApi: NotificationApi
        val gson: Gson
        val logger: Logger
        val analytics: Analytics
        val coroutineScopeLogic: CoroutineScope
    }

    private val context get() = dependencies.context
    private val prefs by lazy { context.getSharedPreferences("saykit_notifications", Context.MODE_PRIVATE) }
    private val alarmManager: AlarmManager get() = context.getSystemService(AlarmManager::class.java)!!

    suspend fun schedulePayloadNotification(json: String?) {
        val notification = runCatching { parse(JsonParser.parseString(json).asJsonObject) }.getOrElse {
            SdkLogger.log(dependencies.logger, TAG, "schedule", "Invalid notification: $json", it)
            return
        }
        schedule(notification, System.currentTimeMillis())
    }

    suspend fun removeScheduledNotification(id: String?) {
        if (id == null) return
        alarmManager.cancel(alarmIntent(id))
        prefs.edit().remove(id).apply()
    }

    suspend fun removeAllScheduledNotifications() {
        prefs.all.keys.forEach { removeScheduledNotification(it) }
    }

    suspend fun removeDeliveredNotification(id: String?) {
        if (id != null) dependencies.notificationApi.cancelNotification(id)
    }

    suspend fun removeAllDeliveredNotifications() {
        context.getSystemService(NotificationManager::class.java)!!.cancelAll()
    }

    /**
     * The game was opened from a notification: tracks it with the notification's deep link, and hands the link to the
     * game's deep-link callback once SayKit's start is done ([isPending] while it is not).
     */
    suspend fun handleIntent(isActivityStarting: Boolean, intent: Intent, isPending: Boolean) {
        val deeplink = intent.getStringExtra("saykit.notification_deeplink")
        dependencies.analytics.track(name = "notification_opened", extra1 = deeplink, extra2 = if (isActivityStarting) "start" else "resume")
        if (deeplink == null) return
        if (isPending) (ServiceLocator.initializer.value as InitializerImpl).done.await()
        (ServiceLocator.deepLinkHandler.value as DeepLinkHandlerImpl).handle(deeplink)
    }

    suspend fun requestToken() {
        runCatching { FirebaseMessaging.getInstance().token.await() }
            .onSuccess { NotificationTokenHolder.onToken(it) }
            .onFailure { SdkLogger.log(dependencies.logger, TAG, "requestToken", null, it) }
    }

    /** Shows the notification whose alarm went off and sets the next one of a recurring notification. */
    internal suspend fun fire(id: String) {
        val notification = prefs.getString(id, null)?.let { dependencies.gson.fromJson(it, Notification::class.java) } ?: return
        dependencies.notificationApi.showNotification(id, notification.title, notification.message.orEmpty(), notification.icon, notification.deeplink)
        val firedAt = notification.nextTriggerTime ?: System.currentTimeMillis()
        if (notification.isRecurring) {
            schedule(notification.copy(lastTriggerTime = firedAt), firedAt)
        } else {
            prefs.edit().remove(id).apply()
        }
    }

    private fun schedule(notification: Notification, from: Long) {
        val schedule: Schedule = when (notification.triggerType) {
            TriggerType.Interval -> dependencies.gson.fromJson(notification.trigger, IntervalSchedule::class.java)
            TriggerType.Calendar -> dependencies.gson.fromJson(notification.trigger, CalendarSchedule::class.java)
        }
        val next = ScheduleCalculator().computeNextTime(from, schedule) as? Long
        if (next == null) {
            SdkLogger.log(dependencies.logger, TAG, "schedule", "No next time for ${notification.id}")
            prefs.edit().remove(notification.id).apply()
            return
        }
        prefs.edit().putString(notification.id, dependencies.gson.toJson(notification.copy(nextTriggerTime = next))).apply()
        alarmManager.set(AlarmManager.RTC_WAKEUP, next, alarmIntent(notification.id))
    }

    private fun parse(json: JsonObject): Notification {
        val type = if (json.get("trigger_type")?.asString == TriggerType.Calendar.value) TriggerType.Calendar else TriggerType.Interval
        return Notification(
            id = json.get("id").asString,
            title = json.get("title").asString,
            message = json.get("message")?.takeUnless { it.isJsonNull }?.asString,
            deeplink = json.get("deeplink")?.takeUnless { it.isJsonNull }?.asString,
            icon = json.get("icon")?.takeUnless { it.isJsonNull }?.asString,
            isRecurring = json.get("recurring")?.asBoolean ?: false,
            triggerType = type,
            trigger = json.get("trigger").toString(),
            addedAt = System.currentTimeMillis(),
            lastTriggerTime = null,
            nextTriggerTime = null,
        )
    }

    private fun alarmIntent(id: String): PendingIntent = PendingIntent.getBroadcast(
        context,
        id.hashCode(),
        Intent(context, NotificationAlarmReceiver::class.java).setAction("saykit.notification.$id").putExtra(EXTRA_ID, id),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

    companion object {
        private const val TAG = "NotificationCenter"
        const val EXTRA_ID = "saykit.notification_id"
    }
}
