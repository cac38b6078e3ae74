package pellevan.saykit.core

/** SayKit's remote config as its config server sends it (`runtime`, `game_settings`, …). */
class AdsData(
    var runtime: AdsRuntime = AdsRuntime(),
    var gameSettingsJson: String = "{}",
    var ads_settings: AdsSettingsConfig = AdsSettingsConfig(),
    var ads_places: List<AdsPlace> = emptyList(),
    var ads_groups: List<AdsGroup> = emptyList(),
    var gdpr: GdprConfig = GdprConfig(),
) {
    /** `ads_settings`' ad units: the MAX units of the interstitial, rewarded and banner loaders. */
    internal var adsSettings: AdsSettings? = null

    /** The game's texts per language (`localizations`), for [LocalizationImpl.update]. */
    internal var localizations: List<LocalizationDto> = emptyList()
}

/** The `gdpr` part of the remote config: whether the consent popup is published, and since when. */
class GdprConfig(
    var published: Boolean = false,
    @com.google.gson.annotations.SerializedName("gdpr_timestamp") var gdprTimestamp: Int = 0,
)

/** The `runtime` part of the remote config. */
class AdsRuntime(
    var timestamp: Int = 0,
    var interstitial_start_timeout: Int = 0,
    var vip_expire_at: Int = 0,
    var disable_interstitial_lost: Int = 0,
    var interstitial_lost_interval: Int? = null,
    var disable_ad_overlap_check: Int = 0,
    var disable_firebase_ad_impression: Int = 0,
    var firebase_ad_impression_full_data: Int = 0,
    var ads_free_memory_check_enabled: Int = 0,
    var ads_free_memory_count: Int = 0,
    var ad_visibility_enabled: Int = 0,
    var disable_smart: Int = 0,
    var no_online_ads_expiry_ms: Int = 0,
    var inplay_type: Int = 0,
    var anr_service_enabled: Int = 0,
    var anr_service_timeout: Int = 0,
    // the events queue (AnalyticsEventsHandler): seconds and counts
    var analytics_batch_size: Int = 50,
    var analytics_batch_delay: Double = 1.0,
    var analytics_batch_max_kbytes: Int = 512,
    var analytics_events_trigger_count: Int = 10,
    var analytics_timer_interval: Double = 30.0,
)
