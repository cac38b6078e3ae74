package pellevan.saykit.core

import android.database.sqlite.SQLiteDatabase
import com.weltevex.game.play.PlayBilling
import com.weltevex.game.server.BillingRoutes
import com.weltevex.game.server.SayKitServers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class PurchasesRetryTest {
    @Test
    fun confirmationPlayRefusedEarlierIsRetriedAtStartAndForgottenOnceTaken() = SayKitServers.start().use { servers ->
        val app = RuntimeEnvironment.getApplication()
        // an earlier session: the user bought no_ads, whose acknowledgement Play refused; the billing database kept it
        val file = app.getDatabasePath("SayKitBilling.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE `t1` (`c1` TEXT NOT NULL, `c2` INTEGER NOT NULL, PRIMARY KEY(`c1`))")
            it.execSQL("INSERT INTO t1 VALUES ('tok-no-ads', 2)")
        }
        val play = PlayBilling.install(app, servers.routes(BillingRoutes::class.java)::sign)
        play.product("no_ads", "inapp", 2_990_000)
        play.owned("no_ads", "tok-no-ads", 1700000000000, false)

        Game.start(servers)
        Game.until { play.confirmations.isNotEmpty() }
        assertEquals(listOf("tok-no-ads"), play.confirmations)
        fun kept() = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM t1", null).use { it.moveToFirst(); it.getInt(0) }
        }
        Game.until { kept() == 0 }
        assertEquals(0, kept())
    }
}
