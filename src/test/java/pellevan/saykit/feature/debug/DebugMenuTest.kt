package pellevan.saykit.feature.debug

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowToast
import pellevan.bridge.unity.SayKitBridgeActivity
import pellevan.saykit.R
import pellevan.saykit.SayKit
import pellevan.saykit.core.DebugFragmentBase
import pellevan.saykit.core.Game
import pellevan.saykit.core.ServiceLocator
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** The debug menu after SayKit's start (one start in this process; each test launches the game's activity again). */
@RunWith(RobolectricTestRunner::class)
class DebugMenuTest {
    private lateinit var servers: SayKitServers
    private lateinit var game: SayKitBridgeActivity

    @Before
    fun start() {
        servers = SayKitServers.start()
        game = Game.start(servers, """{"ads_places":[{"name":"debug","status":0}],
            "localizations":[{"hash":"h1","language":"en","strings":{"k":"v"}}]}""")
        ShadowLooper.idleMainLooper()
    }

    @After
    fun stop() = servers.close()

    @Test
    fun tripleTapOnTheGameActivityOpensTheDebugMenu() {
        val start = SystemClock.uptimeMillis()
        for (i in 0 until 3) {
            val down = MotionEvent.obtain(start, start + i * 200L, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
            game.window.decorView.dispatchTouchEvent(down)
        }
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun shakeOpensTheDebugMenuWhileTheGameHasDebugLogsOn() {
        // the device SayKit runs on has an accelerometer; the game's activity comes again and SayKit watches the shake
        val sensors = ServiceLocator.application.value.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val game = Game.launch()
        ShadowLooper.idleMainLooper()
        fun shake(from: Long) = repeat(8) { i ->
            val event = SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(20f, 0f, 0f)).setTimestamp(from + i * 50_000_000L).build()
            shadowOf(sensors).sendSensorEventToListeners(event)
        }
        shake(0)
        assertNull(shadowOf(game).nextStartedActivity)
        SayKit.Debug.setLogsEnabled(true)
        Game.awaitLogic()
        shake(1_000_000_000L)
        SayKit.Debug.setLogsEnabled(false)
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun pressHeldStillOpensTheDebugMenuWhileTheGameHasDebugLogsOn() {
        SayKit.Debug.setLogsEnabled(true)
        Game.awaitLogic()
        ShadowLooper.idleMainLooper()
        fun touch(action: Int, at: Long) = game.window.decorView.dispatchTouchEvent(MotionEvent.obtain(at, at, action, 10f, 10f, 0))
        val start = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, start)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        touch(MotionEvent.ACTION_UP, start + 1000) // let go early: no menu
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(shadowOf(game).nextStartedActivity)
        touch(MotionEvent.ACTION_DOWN, start + 10_000)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        SayKit.Debug.setLogsEnabled(false)
        assertEquals(DebugMenuActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun actionsShowAnInterstitialAtTheDebugPlacementWhoseRulesTheSwitchLifts() {
        val app = ServiceLocator.application.value
        val activity = Robolectric.buildActivity(DebugMenuActivity::class.java, Intent(app, DebugMenuActivity::class.java)).setup().get()
        open(activity, "Actions").first { it.first.startsWith("Show interstitial") }.second.performClick()
        assertTrue(Game.events(null, "ads_off").any { it["event"].asString == "ads_off" && it["extra1"].asString == "debug" })

        val switch = rows(activity).first { it.first.startsWith("Disable skip rules") }.second.findViewById<CompoundButton>(R.id.sk_debug_switch)
        switch.performClick()
        Game.until { app.getSharedPreferences("saykit_debug_settings", Context.MODE_PRIVATE).getBoolean("ignore_skip_rules", false) }
        rows(activity).first { it.first.startsWith("Show interstitial") }.second.performClick()
        assertTrue(Game.events(null, "interstitial_not_loaded").any { it["event"].asString == "interstitial_not_loaded" && it["extra1"].asString == "debug" })
        switch.performClick()
        Game.until { !ServiceLocator.appComponent.value.debugMenu.ignoreSkipRules }
    }

    /** Title and subtitle texts of the rows the current screen shows, as bound by its adapter. */
    private fun rows(activity: DebugMenuActivity): List<Pair<String, View>> {
        ShadowLooper.idleMainLooper()
        val screen = activity.supportFragmentManager.findFragmentById(R.id.sk_debug_container) as DebugFragmentBase
        val recycler = screen.requireView().findViewById<RecyclerView>(R.id.sk_debug_recycler)
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            val v = holder.itemView
            val text = listOfNotNull(v.findViewById<TextView>(R.id.sk_debug_title), v.findViewById<TextView>(R.id.sk_debug_subtitle))
                .joinToString(" | ") { it.text }
            text to v
        }
    }

    private fun awaitRows(activity: DebugMenuActivity, check: (List<Pair<String, View>>) -> Boolean): Boolean {
        repeat(200) {
            if (check(rows(activity))) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun open(activity: DebugMenuActivity, title: String): List<Pair<String, View>> {
        while (activity.supportFragmentManager.backStackEntryCount > 0) {
            activity.supportFragmentManager.popBackStackImmediate()
        }
        rows(activity).first { it.first.startsWith(title) }.second.performClick()
        return rows(activity)
    }

    @Test
    fun menuListsTheScreensAndEachShowsAndChangesItsState() {
        val app = ServiceLocator.application.value // the process keeps the first test's Application
        app.getSharedPreferences("SayKit", Context.MODE_PRIVATE).edit().putString("player_level", "7").commit()
        CookieManager.getInstance().setCookie("https://say.games", "session=abc")

        val intent = Intent(app, DebugMenuActivity::class.java).putExtra("ARG_MODE", 2)
        val activity = Robolectric.buildActivity(DebugMenuActivity::class.java, intent).setup().get()
        val menu = rows(activity).map { it.first }
        assertEquals(
            listOf("Localizations", "Actions", "SayPay transactions", "FPS logs", "Ads", "General info", "Cookies", "Storage",
                "Application settings", "Open game debug menu"),
            menu.map { it.substringBefore(" |") },
        )

        open(activity, "Localizations")
        assertTrue(awaitRows(activity) { rows -> rows.any { it.first == "en | h1" } }) // read from the IO dispatcher
        assertTrue(open(activity, "Actions").any { it.first.startsWith("Show mediation debugger") })
        open(activity, "FPS logs")
        SayKit.Debug.fpsLog("fps=30 min=12") // the game's fps report, kept once the screen's logger exists
        assertTrue(awaitRows(activity) { rows -> rows.any { it.first.startsWith("fps=30 min=12") } })
        assertTrue(open(activity, "General info").first().first.contains(Calendar.getInstance().get(Calendar.YEAR).toString()))

        val ads = open(activity, "Ads")
        ads.first { it.first.startsWith("Interstitial enabled") }.second.findViewById<CompoundButton>(R.id.sk_debug_switch).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(app.getSharedPreferences("saykit_debug_settings", Context.MODE_PRIVATE).getBoolean("interstitial_enabled", true))
        assertFalse(ServiceLocator.appComponent.value.debugMenu.adsFlags.value.isInterstitialEnabled)

        val cookies = open(activity, "Cookies")
        assertTrue(cookies.map { it.first }.toString(), cookies.any { it.first == "session | abc" })
        cookies.first { it.first.startsWith("Remove all cookies") }.second.performClick()
        // Robolectric's CookieManager keeps an expired cookie's name (a device drops it): the value is gone
        assertFalse(rows(activity).any { it.first.contains("abc") })
        assertFalse(CookieManager.getInstance().getCookie("https://say.games").orEmpty().contains("abc"))
        assertEquals("Cookies removed", ShadowToast.getTextOfLatestToast())

        open(activity, "Storage").first { it.first.startsWith("SayKit") }.second.performClick()
        assertTrue(rows(activity).any { it.first == "player_level | 7" })
    }

    @Test
    fun transactionsScreenShowsTheWebShopUsersTransactionsFromTheBillingServerOrTheError() {
        val app = ServiceLocator.application.value
        val activity = Robolectric.buildActivity(DebugMenuActivity::class.java, Intent(app, DebugMenuActivity::class.java)).setup().get()
        open(activity, "SayPay transactions") // no web shop user yet: the server refuses
        assertTrue(awaitRows(activity) { rows -> rows.any { it.first.startsWith("Could not load transactions") } })

        val id = servers.routes(BillingRoutes::class.java).webShopPurchase("user-7", "gems_100", 2, "100 Gems", 499)
        SayKit.Purchases.setWebShopParams("user-7", null)
        open(activity, "SayPay transactions")
        val row = "Type: purchase, amount: 499 | id: $id; source: webshop; item: id: gems_100, qty: 2, display: 100 Gems; operation: credit"
        assertTrue(awaitRows(activity) { rows -> rows.any { it.first == row } })
    }
}
