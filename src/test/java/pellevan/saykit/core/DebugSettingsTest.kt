package pellevan.saykit.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKit

@RunWith(RobolectricTestRunner::class)
class DebugSettingsTest {
    @Test
    fun fpsReportsAreKeptOnceTheLoggerExistsAndDebugSettingsReachLoggerAndEvents() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        SayKit.Debug.fpsLog("57.0") // no fps logger yet: dropped
        val fps = ServiceLocator.dependencies.value.debugManager.value.fpsLogger.value
        SayKit.Debug.fpsLog("58.7")
        SayKit.Debug.fpsLog(" ")
        assertEquals(listOf("58.7"), fps.lines.value)

        val logger = ServiceLocator.logger.value as SayKitLogger
        SayKit.Debug.setLogsEnabled(true)
        Game.awaitLogic()
        assertTrue(logger.enabled)
        SayKit.Debug.setLogsEnabled(false)
        Game.awaitLogic()
        assertFalse(logger.enabled)
        SayKit.Debug.overrideTrackLevel(7)
        Game.awaitLogic()
        assertEquals(7, (ServiceLocator.storage.value as StorageImpl).currentLevel)
    }
}
