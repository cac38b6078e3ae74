package pellevan.saykit.core

import android.content.Context
import kotlinx.coroutines.flow.StateFlow

/** The game's premium (no ads) switch: SayKit.enablePremium / disablePremium / getPremiums. */
interface PremiumManager

class PremiumManagerImpl(val dependencies: AppComponent2) : PremiumManager {
    val state: StateFlow<Boolean> get() = (dependencies.storage as StorageImpl).isPremium
}

/** Keeps the premium flag between runs, where StorageImpl.isPremium reads it at start, and in the state file ([ConsentState.premium]). */
object PremiumStore {
    @JvmStatic
    fun set(enabled: Boolean) {
        ServiceLocator.application.value.getSharedPreferences("saykit_analytics", Context.MODE_PRIVATE)
            .edit().putBoolean("premium", enabled).apply()
        ServiceLocator.fileHandler.value
        synchronized(ConsentState.LOCK) { ConsentState.premium = enabled }
        ConsentState.notifyDataChanged()
    }
}
