package pellevan.saykit.core

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.shared.manager.PermissionManager

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sink = object : Analytics {
        override fun track(name: String, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, tag: String?) {}
    }

    @Test
    fun scheduledNotificationIsPostedAtItsTimeWithTheLaunchExtraAndRemovedOnRequest() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notificationManager = app.getSystemService(NotificationManager::class.java)!!
        val presenter = NotificationPresenter(object : AppDependencies {
            override val notificationManager = notificationManager
            override val logger: Logger = SayKitLogger()
            override val analytics = sink
            override val clock: DispatcherProvider = LogicDispatchers()
            override val context = app
            override val permissionManager = PermissionManager(object : PermissionManager.Dependencies {
                override val context = app
            })
            override val scope = CoroutineScope(Dispatchers.Unconfined)
        })
        val center = NotificationCenter(object : NotificationCenter.Dependencies {
            override val context = app
            override val notificationApi = presenter
            override val gson = Gson()
            override val logger: Logger = SayKitLogger()
            override val analytics = sink
            override val coroutineScopeLogic = CoroutineScope(Dispatchers.Unconfined)
        })
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val before = System.currentTimeMillis()
        center.schedulePayloadNotification(
            """{"id":"daily","title":"Come back","message":"Gems wait","deeplink":"game://gems","trigger_type":"interval","trigger":{"seconds":60}}"""
        )
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertTrue(alarm.triggerAtMs in before + 60_000..System.currentTimeMillis() + 60_000)

        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(notificationManager).allNotifications.single()
        val launch = shadowOf(posted.contentIntent).savedIntent
        assertTrue(launch.getBooleanExtra("saykit.notification", false))
        assertEquals("game://gems", launch.getStringExtra("saykit.notification_deeplink"))

        center.removeDeliveredNotification("daily")
        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        val scheduled = alarms.scheduledAlarms.size
        center.schedulePayloadNotification("""{"id":"later","title":"t","trigger_type":"interval","trigger":{"seconds":5}}""")
        center.removeScheduledNotification("later")
        assertEquals(scheduled, alarms.scheduledAlarms.size)
    }
}
