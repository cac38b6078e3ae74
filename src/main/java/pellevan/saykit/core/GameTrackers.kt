package pellevan.saykit.core

import android.app.ActivityManager
import android.content.Context

interface EconomyTracker

/** Hard and soft currency income and spending, with the balance the game reports. */
class EconomyTrackerImpl(val dependencies: AppComponent2) : EconomyTracker {
    private val prefs = dependencies.context.getSharedPreferences("saykit_analytics", Context.MODE_PRIVATE)

    fun hardIncome(amount: Long, total: Long, place: String?, extra: String?) = track("hard_income", "currency_hard", amount, total, place, extra)

    fun hardOutcome(amount: Long, total: Long, place: String?, extra: String?) = track("hard_outcome", "currency_hard", amount, total, place, extra)

    fun softIncome(amount: Long, total: Long, place: String?, extra: String?) = track("soft_income", "currency_soft", amount, total, place, extra)

    fun softOutcome(amount: Long, total: Long, place: String?, extra: String?) = track("soft_outcome", "currency_soft", amount, total, place, extra)

    private fun track(event: String, balanceKey: String, amount: Long, total: Long, place: String?, extra: String?) {
        prefs.edit().putLong(balanceKey, total).apply()
        dependencies.eventTracker.track(event, param1 = amount, param2 = total, extra1 = place, extra2 = extra)
    }
}

/** Tutorial events: the game's own steps and completion; the first completed level ends it if the game did not. */
object TutorialEvents {
    const val completedKey = "SAYKIT_TUTORIAL_COMPLETED"
    private const val levelsKey = "SAYKIT_TUTORIAL_LEVELS"

    val isEnabled: Boolean get() = LocalPrefs.getInt(completedKey) == 0

    fun track(name: String, param1: Long = 0L) {
        ServiceLocator.eventTracker.value.track(name, param1 = param1)
    }

    fun onLevelStarted() {
        if (isEnabled) LocalPrefs.setInt(levelsKey, LocalPrefs.getInt(levelsKey) + 1)
    }

    fun onLevelCompleted(level: Int) {
        if (isEnabled) {
            track("tutorial_completed", level.toLong())
            LocalPrefs.setInt(completedKey, 1)
        }
    }
}

object UiTracker {
    @JvmStatic
    fun trackClick(screen: String?, element: String?, param1: Int) {
        ServiceLocator.eventTracker.value.track("click", param1 = param1.toLong(), extra1 = screen, extra2 = element)
    }
}

interface MemoryTracker {
    suspend fun trackAvailable()
}

/** Reports the memory Android says is available, and the total, in MB. */
class MemoryTrackerImpl(val dependencies: AppComponent2) : MemoryTracker {
    override suspend fun trackAvailable() {
        val manager = dependencies.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        dependencies.eventTracker.track(
            "sk_memory",
            param1 = info.availMem / 1048576L,
            param2 = info.totalMem / 1048576L,
            param3 = if (info.lowMemory) 1L else 0L,
        )
    }
}
