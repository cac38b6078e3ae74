package pellevan.saykit.core

import com.weltevex.game.server.SayKitServers
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pellevan.saykit.SayKit
import pellevan.shared.platform.CatalogueManager

@RunWith(RobolectricTestRunner::class)
class SayCatalogueTest {
    @Test
    fun sayCatalogueOpensWithThePlacementHandsItsShowToTheGameAndTracksOffers() = SayKitServers.start().use { servers ->
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.init(app)
        val shown = CopyOnWriteArrayList<String>()
        SayKit.NonPublic.SayCatalogue.show("shop", "{\"level\":3}") { shown += it }
        Game.until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("shop", shadowOf(app).nextStartedActivity.getStringExtra("key_placement"))
        CatalogueManager.getShownCallback()!!.invoke("shop")
        assertEquals(listOf("shop"), shown)

        SayKit.NonPublic.SayCatalogue.trackOffer("banner")
        val offer = Game.events(servers, "saycatalogue_offer").single { it["event"].asString == "saycatalogue_offer" }
        assertEquals("banner", offer["extra1"].asString)
    }
}
