package pellevan.saykit.core

import android.content.Context
import com.weltevex.game.server.SayKitServers
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pellevan.saykit.SayKit

/** Remove-ads an earlier session stored holds at the start while its end lies ahead (no ads before, PremiumTest). */
@RunWith(RobolectricTestRunner::class)
class RemoveAdsTest {
    @Test
    fun removeAdsHoldsWhileItsStoredTimeLiesAhead() = SayKitServers.start().use { servers ->
        RuntimeEnvironment.getApplication().getSharedPreferences("saykit_ads", Context.MODE_PRIVATE).edit()
            .putLong("remove_ads_until", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)).commit()
        Game.start(servers)
        assertTrue(SayKit.isAdsDisabled())
    }
}
