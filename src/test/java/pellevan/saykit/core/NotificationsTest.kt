package pellevan.saykit.core

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.weltevex.game.GameRunner
import pellevan.saykit.SayKit
import pellevan.saykit.SayKitNotificationTokenReceivedCallback
import pellevan.saykit.feature.push.MessagingService

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test
    fun scheduledNotificationIsPostedAtItsTimeWithTheLaunchExtraAndRemovedOnRequest() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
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

        SayKit.Notifications.removeDeliveredNotification("daily")
        Game.awaitLogic()
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        val scheduled = alarms.scheduledAlarms.size
        SayKit.Notifications.scheduleNotification("""{"id":"later","title":"t","trigger_type":"interval","trigger":{"seconds":5}}""")
        Game.until { alarms.scheduledAlarms.size > scheduled }
        SayKit.Notifications.removeScheduledNotification("later")
        Game.awaitLogic()
        assertEquals(scheduled, alarms.scheduledAlarms.size)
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
