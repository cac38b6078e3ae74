package pellevan.saykit.core

import android.app.Activity
import kotlinx.coroutines.runBlocking
import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RateAppTest {
    @Test
    fun statusComesFromTheStateAndReviewAsksPlay() = runBlocking {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val dependencies = (ServiceLocator.rateApp.value as RateAppImpl).dependencies
        ConsentState.rateAppPopupWasShowed = true
        val rateApp = RateAppImpl(dependencies)
        assertTrue(rateApp.status.value)
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attach(activity)
        val job = GlobalScope.launch(Dispatchers.IO) { rateApp.showReview() }
        repeat(50) { if (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }
        assertTrue(job.isCompleted)
    }

    @Test
    fun shownPopupIsRecordedInTheStateFile() {
        ServiceLocator.init(RuntimeEnvironment.getApplication())
        val file = ServiceLocator.fileHandler.value.apply { delete() }
        ((ServiceLocator.rateApp.value as RateAppImpl).dependencies.storage as StorageImpl).markRateAppShown()
        repeat(50) { if (!file.exists()) Thread.sleep(50) }
        ConsentState.rateAppPopupWasShowed = null
        ConsentState.load(file)
        assertEquals(true, ConsentState.rateAppPopupWasShowed)
    }
}
