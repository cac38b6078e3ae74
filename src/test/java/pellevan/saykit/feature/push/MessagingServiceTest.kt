package pellevan.saykit.feature.push

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pellevan.saykit.core.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MessagingServiceTest {
    @Test
    fun newPushTokenGoesToAdjust() {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.init(app)
        MessagingService().onNewToken("push-token-1")
        val adjustPrefs = ServiceLocator.application.value.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE)
        assertEquals("push-token-1", adjustPrefs.getString("push_token", null))
    }
}
