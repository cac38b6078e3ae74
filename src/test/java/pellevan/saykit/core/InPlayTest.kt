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

@RunWith(RobolectricTestRunner::class)
class InPlayTest {
    @Test
    fun inPlayRectangleMustBeASquareOfTheMinimumSizeInsideTheScreen() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val inPlay = ServiceLocator.appComponent.value.adInPlayManager as AdInPlayManagerImpl
        val controller = inPlay.dependencies.inPlayAdController as InPlayAdControllerImpl
        val errors = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { controller.events.collect { errors += it } }

        // Robolectric's screen: 320 x 470 dp at density 1; the minimum in-play side is 100dp.
        assertFalse(controller.layout(160, 235, 120, 100))
        assertFalse(controller.layout(160, 235, 90, 90))
        assertFalse(controller.layout(40, 235, 100, 100))
        assertTrue(controller.layout(160, 235, 100, 100))
        scope.cancel()

        assertEquals(listOf(160, 235, 100), listOf(controller.adWidth, controller.adHeight, controller.adSize))
        assertEquals(3, errors.filterIsInstance<PlacementError>().size)
    }
}
