package pellevan.saykit.core

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.shared.platform.CatalogueManager

@RunWith(RobolectricTestRunner::class)
class DebugAndCatalogueTest {
    @Test
    fun fpsReportsAreKeptOnceTheLoggerExistsAndDebugSettingsReachLoggerAndEvents() = runBlocking {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val debug = ServiceLocator.dependencies.value.debugManager.value
        val fps = debug.fpsLogger.value
        fps.log("58.7")
        fps.log(" ")
        assertEquals(listOf("58.7"), fps.lines.value)

        val logger = ServiceLocator.logger.value as SayKitLogger
        ServiceLocator.localConfig.value.setLogsEnabled(true)
        assertTrue(logger.enabled)
        ServiceLocator.localConfig.value.setLogsEnabled(false)
        assertFalse(logger.enabled)
        ServiceLocator.localConfig.value.overrideTrackLevel(7)
        assertEquals(7, (ServiceLocator.storage.value as StorageImpl).currentLevel)
    }

    @Test
    fun sayCatalogueOpensWithThePlacementHandsItsShowToTheGameAndTracksOffers() {
        val app: Application = RuntimeEnvironment.getApplication()
        val events = mutableListOf<String>()
        val manager = SayCatalogueManager(object : SayCatalogueManager.Dependencies {
            override val context = app
            override val analytics = object : Analytics {
                override fun track(name: String, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, tag: String?) {
                    events += "$name:$extra1"
                }
            }
        })
        val shown = mutableListOf<String>()
        manager.show("shop", "{\"level\":3}") { shown += it }
        assertEquals("shop", shadowOf(app).nextStartedActivity.getStringExtra("key_placement"))
        CatalogueManager.getShownCallback()!!.invoke("shop")
        assertEquals(listOf("shop"), shown)

        manager.trackOffer("banner")
        assertEquals(listOf("saycatalogue_offer:banner"), events)
    }
}
