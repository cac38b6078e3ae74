package pellevan.saykit.core

import android.content.Context
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The debug menu's ad settings ([AdsFlags]) and whether the skip rules are ignored, kept in SayKit's debug
 * preferences and read by the ad managers; [enabled] while the game has SayKit's debug logs on (the shake gesture).
 */
class SettingsStoreImpl(context: Context) : SettingsStore {
    private val prefs = context.getSharedPreferences("saykit_debug_settings", Context.MODE_PRIVATE)
    private val flags = MutableStateFlow(read())

    val adsFlags: StateFlow<AdsFlags> get() = flags

    @JvmField
    val enabled = MutableStateFlow(false)

    val ignoreSkipRules: Boolean get() = prefs.getBoolean(IGNORE_SKIP_RULES, false)

    fun current(): AdsFlags = flags.value

    fun saveBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
        flags.value = read()
    }

    /** [saveBoolean] as IgnoreSkipRulesAction calls it, with its continuation (it does not suspend). */
    fun setBoolean(key: String, value: Boolean, completion: Continuation<*>): Any = saveBoolean(key, value)

    override fun storeMemento(memento: AdsFlags) {
        prefs.edit()
            .putBoolean(BANNER_ENABLED, memento.isBannerEnabled)
            .putBoolean(INTERSTITIAL_ENABLED, memento.isInterstitialEnabled)
            .putBoolean(REWARDED_ENABLED, memento.isRewardedEnabled)
            .apply()
        flags.value = memento
    }

    private fun read() = AdsFlags(
        prefs.getBoolean(BANNER_ENABLED, true),
        prefs.getBoolean(INTERSTITIAL_ENABLED, true),
        prefs.getBoolean(REWARDED_ENABLED, true),
    )

    companion object {
        const val BANNER_ENABLED = "banner_enabled"
        const val INTERSTITIAL_ENABLED = "interstitial_enabled"
        const val REWARDED_ENABLED = "rewarded_enabled"
        const val IGNORE_SKIP_RULES = "ignore_skip_rules"
    }
}
