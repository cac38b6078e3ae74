package pellevan.shared

import java.util.TimeZone
import kotlin.coroutines.cancellation.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pellevan.shared.core.SharedDependencies
import pellevan.shared.platform.DeviceType
import pellevan.shared.util.checkIsActive
import pellevan.shared.util.throwIfCancel

@RunWith(RobolectricTestRunner::class)
class ClockAndUtilTest {
    private val shared: SharedExternalDependencies = SharedDependencies(RuntimeEnvironment.getApplication())

    @Test
    fun timeDiffAndDateFormatting() {
        val now = shared.currentDuration.value
        assertTrue(shared.timeDiffer.getDiff(now - 5.seconds) >= 5.seconds)
        assertEquals(Duration.ZERO, shared.timeDiffer.getDiff(now + 60.seconds))

        val formatted = shared.dateTimeFormatter.format(now)
        assertTrue(formatted.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(now.inWholeSeconds, shared.dateTimeFormatter.parseDateTime(formatted).inWholeSeconds)
        assertTrue(shared.currentDateTime.valueWithTimezone.matches(Regex(".* (Z|[+-]\\d\\d:\\d\\d)")))
        assertEquals(TimeZone.getDefault().id, shared.currentDuration.clockSnapshot.timeZoneId)
    }

    @Test
    fun cancellationIsRethrownAndOtherErrorsAreNot() = runBlocking {
        val job = async(start = CoroutineStart.UNDISPATCHED) {
            kotlinx.coroutines.yield()
            checkIsActive()
            "finished"
        }
        job.cancel()
        assertTrue(runCatching { job.await() }.exceptionOrNull() is CancellationException)

        try {
            CancellationException("cancelled").throwIfCancel()
            fail()
        } catch (e: CancellationException) {
        }
        throwIfCancel(IllegalStateException("not a cancellation"))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletBySmallestWidth() {
        assertEquals(DeviceType.Tablet, shared.systemInfoProvider.deviceType)
    }
}
