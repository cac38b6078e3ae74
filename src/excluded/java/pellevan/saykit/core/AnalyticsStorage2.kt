/*
 * Persists analytics state across app launches: a launch counter, level timing and progress
 * values, currency balances, identifiers and language, each bound to a key in one of the app's
 * preference stores. Construction does all the setup work. It bumps the start counter, snapshots
 * two counters and wraps every key in a typed preference holder. It then fills in the language
 * from a stored index when none is saved. Currency reads prefer the newer long-valued keys, while
 * the consent, tracking and game-context calls go to ConsentState.
 */
package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.time.Duration.Companion.seconds
import pellevan.shared.util.trimOrNullIfBlank

/**
 * The sharedPreferences used by the sgs id methods come from the SharedPreferencesProvider
 * delegation to app, not from either preference store wrapped below.
 */
internal class AnalyticsStorage2(app: AppComponent2) : AnalyticsStore, SharedPreferencesProvider by app {
    val consentState = MutableStateFlow(ConsentState.consentGiven)
    val firstSession: Boolean
    val localStore: FirstInterstitialFlag

    val advertisingId: PreferenceValue
    val experimentDeviceId: PreferenceValue
    val levelTime: PreferenceDuration
    val levelPauseTime: PreferenceDuration
    val levelChunkName: PreferenceValue
    val levelChunkNumber: IntPref
    val levelChunkTime: PreferenceDuration
    val levelChunkPauseTime: PreferenceDuration
    val levelExtraTag: PreferenceValue
    val levelExtraTime: PreferenceDuration
    val levelExtraPauseTime: PreferenceDuration
    val levelStageNumber: IntPref
    val levelStageTime: PreferenceDuration
    val levelStagePauseTime: PreferenceDuration
    val gameContext: PreferenceValue
    val language: PreferenceValue
    val attributionData: PreferenceValue
    val currencyHardNew: PersistedLong
    val currencySoftNew: PersistedLong
    val currencyHardOld: IntPref
    val currencySoftOld: IntPref
    val startCount: Int
    /**
     * Falls back to the older integer key only when the long key holds null. For example, with no
     * long value and an old value of 150, the result is 150L.
     */
    val currencyHard2: Long get() = currencyHardNew.value ?: currencyHardOld.value.toLong()
    val currencySoft2: Long get() = currencySoftNew.value ?: currencySoftOld.value.toLong()
    val firebaseUID: PreferenceValue

    val localizationsAppVersion: IntPref
    var gdprTimestamp: Int
    var analyticLevel: Int
    val adRelaunchCount: IntPref
    val masterId: PreferenceValue
    val progressId: PreferenceValue

    init {
        val counters = PrefsCounters

        // The counter is incremented and written back on every construction, so building this
        // class twice in one process counts two starts. A stored 0 gives a count of 1, which makes
        // firstSession true.
        val count = counters.getInt("SAYKIT_ANALYTIC_START_COUNT") + 1
        counters.setInt("SAYKIT_ANALYTIC_START_COUNT", count)
        startCount = count
        localStore = FirstInterstitialFlag(app.sayKitPreferences.value)
        // gdprTimestamp and analyticLevel are read once here. Assigning either var later changes
        // only this object and writes nothing back to the counters.
        gdprTimestamp = counters.getInt("SAYKIT_GDPR_TIMESTAMP")
        analyticLevel = counters.getInt("SAYKIT_ANALYTIC_LEVEL")

        advertisingId = PreferenceValue(app.analyticsPreferences.value, "advertising_id")
        experimentDeviceId = PreferenceValue(app.analyticsPreferences.value, "experiment_device_id")
        levelTime = PreferenceDuration(app.analyticsPreferences.value, "level_time")
        levelPauseTime = PreferenceDuration(app.analyticsPreferences.value, "level_pause_time")
        levelChunkName = PreferenceValue(app.analyticsPreferences.value, "level_chunk_name")
        levelChunkNumber = IntPref(app.analyticsPreferences.value, "level_chunk_number")
        levelChunkTime = PreferenceDuration(app.analyticsPreferences.value, "level_chunk_time")
        levelChunkPauseTime = PreferenceDuration(app.analyticsPreferences.value, "level_chunk_pause_time")
        levelExtraTag = PreferenceValue(app.analyticsPreferences.value, "level_extra_tag")
        levelExtraTime = PreferenceDuration(app.analyticsPreferences.value, "level_extra_time")
        levelExtraPauseTime = PreferenceDuration(app.analyticsPreferences.value, "level_extra_pause_time")
        levelStageNumber = IntPref(app.analyticsPreferences.value, "level_stage_number")
        levelStageTime = PreferenceDuration(app.analyticsPreferences.value, "level_stage_time")
        levelStagePauseTime = PreferenceDuration(app.analyticsPreferences.value, "level_stage_pause_time")
        // gameContext and the two old currency keys live in the sayKit preferences, while almost
        // every other key lives in the analytics preferences.
        gameContext = PreferenceValue(app.sayKitPreferences.value, "game_context")
        language = PreferenceValue(app.analyticsPreferences.value, "language")
        attributionData = PreferenceValue(app.analyticsPreferences.value, "attribution_data")
        currencyHardNew = PersistedLong(app.analyticsPreferences.value, "currency_hard")
        currencySoftNew = PersistedLong(app.analyticsPreferences.value, "currency_soft")
        currencyHardOld = IntPref(app.sayKitPreferences.value, "SAYKIT_ANALYTIC_HCURRENCY")
        currencySoftOld = IntPref(app.sayKitPreferences.value, "SAYKIT_ANALYTIC_SCURRENCY")
        firebaseUID = PreferenceValue(app.analyticsPreferences.value, "firebase_uid")

        localizationsAppVersion = IntPref(app.analyticsPreferences.value, "localizations_app_version")
        adRelaunchCount = IntPref(app.analyticsPreferences.value, "ads_relaunch_count")
        masterId = PreferenceValue(app.analyticsPreferences.value, "master_id")
        progressId = PreferenceValue(app.analyticsPreferences.value, "progress_id")

        // This is true only on the launch whose incremented count equals exactly 1.
        firstSession = startCount == 1

        // derive the language from the stored language index when none is saved yet
        if (language.value === null) {
            val consentLang = ConsentState.languageIndex()
            // When no index is stored, language stays null and this lookup runs again on the next
            // construction.
            if (consentLang !== null) {
                with(app.languageMapper.value) {
                    // Maps the stored index to a language code, so an index of 30 stores "ru". Any
                    // index missing from the table assigns null, which leaves language unset.
                    language.value =
                        when (consentLang) {
                            1 -> "ar"
                            6 -> "zh"
                            10 -> "en"
                            30 -> "ru"
                            34 -> "es"
                            43 -> "hi"
                            14 -> "fr"
                            15 -> "de"
                            27 -> "pl"
                            28 -> "pt"
                            20 -> "id"
                            21 -> "it"
                            22 -> "ja"
                            23 -> "ko"
                            36 -> "th"
                            37 -> "tr"
                            38 -> "uk"
                            39 -> "vi"
                            40 -> "zh_cn"
                            41 -> "zh_tw"
                            else -> null
                        }
                }
            }
        }
    }

    /**
     * This writes through ConsentState and does not touch the gameContext preference field above.
     */
    fun setGameContext(value: String?) = ConsentState.setGameContext(value)
    fun setSgsId(value: String?) {
        // The inner apply is Kotlin's scope function, which returns the editor. The trailing
        // apply() is the editor's asynchronous commit.
        sharedPreferences.edit().apply {
            // A null value removes the key instead of storing an empty entry.
            if (value === null) {
                remove("ext:sgs_id")
            } else {
                putString("ext:sgs_id", value)
            }
        }.apply()
    }
    /**
     * A missing key reads as null before trimOrNullIfBlank is applied.
     */
    val sgsId get() = sharedPreferences.getString("ext:sgs_id", null).trimOrNullIfBlank()
    /**
     * The stored integer is taken as seconds, so 3600 becomes a one-hour Duration.
     */
    val firstStartTime get() = PrefsCounters.getInt("SAYKIT_FIRST_START_TIMESTAMP").seconds
    fun isTrackingAllowed(): Boolean = ConsentState.isTrackingAllowed()

    fun notifyDataChanged() = ConsentState.notifyDataChanged()
}
