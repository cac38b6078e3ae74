package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

// Own sandbox (GraphicsMode): the in-play manager decides once per graph whether in-play ads run.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@RunWith(RobolectricTestRunner::class)
class InPlayTest {
    @Test
    fun inPlayStartsWithMaxAndIsShownOnlyInAValidRectangleAndHidden() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        RemoteConfigStorage.apply("""{"runtime":{"inplay_type":1},"ads_settings":{"inplay_id":"inplay-unit"}}""", received = false)
        val manager = ServiceLocator.adManager.value as AdManagerImpl
        val inPlay = manager.dependencies.adInPlayManager as AdInPlayManagerImpl
        val controller = inPlay.dependencies.inPlayAdController as InPlayAdControllerImpl
        manager.onSdkInitialized(MaxCalls.config())
        kotlinx.coroutines.runBlocking { kotlinx.coroutines.withTimeout(5000) { while (!controller.isInitialized) kotlinx.coroutines.delay(10) } }
        val errors = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { controller.events.collect { errors += it } }

        // Robolectric's screen: 320 x 470 dp at density 1; the minimum in-play side is 100dp.
        assertFalse(controller.layout(160, 235, 120, 100))
        assertFalse(controller.layout(160, 235, 90, 90))
        assertFalse(controller.layout(40, 235, 100, 100))
        assertTrue(controller.layout(160, 235, 100, 100))
        controller.isVisible.value = true
        controller.isVisible.value = false
        scope.cancel()
        RemoteConfigStorage.apply("{}", received = false)

        assertEquals(listOf(160, 235, 100), listOf(controller.adWidth, controller.adHeight, controller.adSize))
        assertEquals(3, errors.filterIsInstance<PlacementError>().size)
    }
}
