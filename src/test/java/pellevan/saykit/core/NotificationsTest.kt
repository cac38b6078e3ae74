package pellevan.saykit.core

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import java.time.DayOfWeek
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.weltevex.game.GameRunner
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitDeepLinkReceivedCallback
import pellevan.saykit.SayKitNotificationTokenReceivedCallback
import pellevan.saykit.feature.push.MessagingService

/** The tests share one process: the deep-link test runs first (names in order), before any test starts SayKit. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NotificationsTest {
    @Test
    fun aNotificationsDeepLinkReachesTheGameOnceSayKitIsStarted() {
        val game = Game.launch()
        val app = ServiceLocator.application.value
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        SayKit.Notifications.scheduleNotification("""{"id":"gems","title":"t","deeplink":"game://gems","trigger_type":"interval","trigger":{"seconds":3600}}""")
        Game.until { alarms.peekNextScheduledAlarm() != null }
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        Game.until { notifications.allNotifications.isNotEmpty() }

        // the player taps it: Android starts the game's activity with the notification's intent
        notifications.allNotifications.single().contentIntent.send()
        Robolectric.buildActivity(SayKitBridgeActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val received = CopyOnWriteArrayList<String>()
        SayKit.Callbacks.setDeepLinkReceivedCallback(SayKitDeepLinkReceivedCallback { received += it })
        Game.awaitLogic()
        assertTrue("held while SayKit is not started", received.isEmpty())
        Game.init()
        Game.until { received.isNotEmpty() }
        assertEquals(listOf("game://gems"), received)
        SayKit.Notifications.removeDeliveredNotification("gems")
        SayKit.Notifications.removeScheduledNotification("gems")
        Game.awaitLogic()
    }

    @Test
    fun scheduledNotificationIsPostedAtItsTimeWithTheLaunchExtraAndRemovedOnRequest() {
        Game.launch()
        Game.init()
        val app = ServiceLocator.application.value
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notificationManager = app.getSystemService(NotificationManager::class.java)!!
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val before = System.currentTimeMillis()
        SayKit.Notifications.scheduleNotification(
            """{"id":"daily","title":"Come back","message":"Gems wait","deeplink":"game://gems","trigger_type":"interval","trigger":{"seconds":60}}"""
        )
        Game.until { alarms.peekNextScheduledAlarm() != null }
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertTrue(alarm.triggerAtMs in before + 60_000..System.currentTimeMillis() + 60_000)

        alarm.operation!!.send()
        repeat(50) { if (shadowOf(notificationManager).allNotifications.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        val posted = shadowOf(notificationManager).allNotifications.single()
        val launch = shadowOf(posted.contentIntent).savedIntent
        assertTrue(launch.getBooleanExtra("saykit.notification", false))
        assertEquals("game://gems", launch.getStringExtra("saykit.notification_deeplink"))
        // a second notification, under another tag, leaves the first one's tap working
        SayKit.Notifications.scheduleNotification("""{"id":"weekly","title":"t","trigger_type":"interval","trigger":{"seconds":120}}""")
        Game.until { alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.action == "saykit.notification.weekly" } }
        alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.action == "saykit.notification.weekly" }.operation!!.send()
        Game.until { shadowOf(notificationManager).allNotifications.size == 2 }
        assertFalse(shadowOf(posted.contentIntent).isCanceled)
        SayKit.Notifications.removeDeliveredNotification("weekly")
        SayKit.Notifications.removeScheduledNotification("weekly")

        SayKit.Notifications.removeDeliveredNotification("daily")
        Game.awaitLogic()
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        val scheduled = alarms.scheduledAlarms.size
        SayKit.Notifications.scheduleNotification("""{"id":"later","title":"t","trigger_type":"interval","trigger":{"seconds":5}}""")
        Game.until { alarms.scheduledAlarms.size > scheduled }
        SayKit.Notifications.removeScheduledNotification("later")
        Game.awaitLogic()
        assertEquals(scheduled, alarms.scheduledAlarms.size)

        // calendar triggers: the next time matching their fields (weekday 1 = Sunday), none for a year gone by
        fun at(id: String) = alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.action == "saykit.notification.$id" }
            ?.let { Instant.ofEpochMilli(it.triggerAtMs).atZone(ZoneId.systemDefault()) }
        for ((id, trigger) in listOf("monday" to """{"weekday":2,"hour":9,"minute":0,"second":0}""",
            "fifteenth" to """{"day":15,"hour":8,"minute":30,"second":0}""", "old" to """{"year":2025}""")) {
            SayKit.Notifications.scheduleNotification("""{"id":"$id","title":"t","trigger_type":"calendar","trigger":$trigger}""")
        }
        Game.until { at("fifteenth") != null }
        Game.awaitLogic()
        val now = ZonedDateTime.now()
        val monday = at("monday")!!
        assertEquals(listOf(DayOfWeek.MONDAY, 9, 0, 0), listOf(monday.dayOfWeek, monday.hour, monday.minute, monday.second))
        assertTrue(monday.isAfter(now) && monday.isBefore(now.plusWeeks(1)))
        val fifteenth = at("fifteenth")!!
        assertEquals(listOf(15, 8, 30, 0), listOf(fifteenth.dayOfMonth, fifteenth.hour, fifteenth.minute, fifteenth.second))
        assertTrue(fifteenth.isAfter(now) && fifteenth.isBefore(now.plusMonths(1).plusDays(1)))
        assertNull(at("old"))
    }

    @Test
    fun newPushTokenReachesTheGame() {
        GameRunner.installProviders(RuntimeEnvironment.getApplication())
        val received = mutableListOf<String>()
        SayKit.Callbacks.setNotificationTokenReceivedCallback(SayKitNotificationTokenReceivedCallback { received += it })
        // Firebase Messaging hands the app's new token to its messaging service
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token-1")
        assertEquals("token-1", SayKit.getNotificationToken())
        assertEquals(listOf("token-1"), received)
    }
}
