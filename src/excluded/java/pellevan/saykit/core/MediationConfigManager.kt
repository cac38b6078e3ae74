/*
 * Builds the ads mediation config and keeps it current. applyConfigSettings creates a fresh
 * AdMediationConfig, and applyRemoteConfig and applyPostBidForceTry then layer changes onto it.
 * Each update method reads the current value first, overwrites only with non-null input, and logs
 * an old/new JSON record when something changed. config is lateinit, so applyConfigSettings must
 * run before any other method here, or reading config throws UninitializedPropertyAccessException.
 */
package pellevan.saykit.core

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pellevan.shared.util.isTablet
import pellevan.shared.util.trimOrNullIfBlank

class MediationConfigManager(
    val host: AppComponent2
) : AdRegistry, ScopedContext by host {

    /**
     * All four flows share this setup: no replay and one extra slot with DROP_OLDEST, so tryEmit
     * always succeeds and a value emitted while nobody collects is lost.
     */
    val stateEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val adEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val errorEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val logEvents = MutableSharedFlow<Any>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * applyConfigSettings replaces this object outright, discarding earlier remote changes; every
     * other method assigns config's fields in place.
     */
    lateinit var config: AdMediationConfig

    /**
     * Only a non-empty list replaces the stored settings, so null and emptyList() both keep the
     * old value; for example old [A] with new [] keeps [A] and logs nothing.
     */
    fun updateNetworkSettings(newNetworkSettings: List<AdsNetworkConfig>?) {
        val oldNetworkSettings = config.networkSettings
        if (newNetworkSettings != null && newNetworkSettings.isNotEmpty()) {
            config.networkSettings = newNetworkSettings
        }
        if (newNetworkSettings != null && newNetworkSettings.isNotEmpty()
            && newNetworkSettings != oldNetworkSettings) {
            // The change is logged only when preferences, cast to DefaultAdEventLogger, has debug
            // level enabled for this event.
            val logger = preferences as DefaultAdEventLogger
            if (logger.isEnabled("sk_live_network_settings", LogLevel.Debug)) {
                val old = AdsJsonCodec.toJsonObject(
                    "network_settings" to oldNetworkSettings
                )
                val new = AdsJsonCodec.toJsonObject(
                    "network_settings" to newNetworkSettings
                )
                logger.logChange(
                    "sk_live_network_settings",
                    old = old,
                    new = new
                )
            }
        }
    }

    /**
     * Unlike network settings, an empty list here does replace the stored units; only null leaves
     * that side unchanged.
     */
    fun updateBannerUnits(
        bannerUnits: List<AdsBannerConfig>?,
        nativeUnits: List<AdsNativeConfig>?
    ) {
        val old = config.banner.bannerUnits
        val oldNative = config.banner.nativeUnits
        if (bannerUnits != null) config.banner.bannerUnits = bannerUnits
        if (nativeUnits != null) config.banner.nativeUnits = nativeUnits
        // A side counts as changed only when supplied and unequal to the old value; a change on
        // either side logs both sides.
        val bannerChanged = bannerUnits != null && bannerUnits != old
        val nativeChanged = nativeUnits != null && nativeUnits != oldNative
        if (bannerChanged || nativeChanged) {
            val oldJson = AdsJsonCodec.toJsonObject(
                "banner" to old,
                "native" to oldNative
            )
            // The new record holds the inputs as passed, so banner [B2] with native null logs
            // native as null although the stored native units were kept.
            val newJson = AdsJsonCodec.toJsonObject(
                "banner" to bannerUnits,
                "native" to nativeUnits
            )
            preferences.logChange(
                "sk_live_banner_units",
                old = oldJson,
                new = newJson
            )
        }
    }

    /**
     * Applies a remote update over the config from applyConfigSettings in that method's order,
     * plus fetch ids; null fields keep their current values.
     */
    fun applyRemoteConfig(settings: AdsSettings) {
        settings.interstitialFloorPayload?.let {
            config.interstitial.floorPayload = it
        }
        settings.rewardedFloorPayload?.let {
            config.rewarded.floorPayload = it
        }
        updateAdUnitLoaders(settings.interstitialBaseLoaders, settings.rewardedBaseLoaders)
        updatePreBidState(settings.interstitialPreBiddingLoader, settings.rewardedPreBiddingLoader)
        updatePostBidState(settings.interstitialPostBiddingLoader, settings.rewardedPostBiddingLoader)
        updateLiteState(settings.interstitialLiteLoader)
        updateBannerUnits(settings.bannerLoaders, settings.nativeLoaders)

        // Fetch ids are not written to config here; they are logged once as one record and handed
        // to coroutines launched on scope.
        val interstitialFetchIds = settings.interstitialFetchIds
        val rewardedFetchIds = settings.rewardedFetchIds
        if (interstitialFetchIds != null || rewardedFetchIds != null) {
            val logger = preferences as DefaultAdEventLogger
            if (logger.isEnabled("sk_live_fetch", LogLevel.Debug)) {
                val fetchJson = AdsJsonCodec.toJsonObject(
                    "int_fetch" to interstitialFetchIds,
                    "rew_fetch" to rewardedFetchIds
                )
                logger.logChange(
                    "sk_live_fetch",
                    old = fetchJson
                )
            }
            // Each launch returns at once, so these updates may still be running while
            // updateNetworkSettings below executes.
            interstitialFetchIds?.let {
                scope.launch(block = InterstitialFetchUpdate(this@MediationConfigManager, it))
            }
            rewardedFetchIds?.let {
                scope.launch(block = RewardedFetchUpdate(this@MediationConfigManager, it))
            }
        }

        updateNetworkSettings(settings.networkSettings)
    }

    /**
     * Returns early when both counts are null; otherwise launches an update per present count and
     * logs both, with 0 for a missing side, e.g. interstitial 3 and rewarded null logs intTry 3,
     * rewardTry 0.
     */
    fun applyPostBidForceTry(forceTry: ForceTryCounts) {
        val intForceTry = forceTry.interstitial
        val rewardForceTry = forceTry.rewarded
        val force = intForceTry != null || rewardForceTry != null
        if (!force) {
            return
        }
        intForceTry?.let {
            scope.launch(block = InterstitialForceTryUpdate(this@MediationConfigManager, it))
        }
        rewardForceTry?.let {
            scope.launch(block = RewardedForceTryUpdate(this@MediationConfigManager, it))
        }
        preferences.log(
            "sk_post_bid_force_try",
            intTry = intForceTry ?: 0,
            rewardTry = rewardForceTry ?: 0
        )
    }

    /**
     * Only the interstitial lite loader can change: rewardedNew is fixed to null, so the rewarded
     * value is read only for the old record and appears as null in the new one.
     */
    fun updateLiteState(interstitialLoader: LiteLoader?) {
        applyStateUpdate(
            interstitialNew = interstitialLoader,
            rewardedNew = null,
            getInterstitial = { config.interstitial.liteLoader },
            getRewarded = { config.rewarded.liteLoader },
            setInterstitial = { config.interstitial.liteLoader = it },
            setRewarded = { config.rewarded.liteLoader = it },
            logEvent = "sk_lite_state"
        )
    }

    fun updatePostBidState(interstitialPostBid: AdSource?, rewardedPostBid: AdSource?) {
        applyStateUpdate(
            interstitialNew = interstitialPostBid,
            rewardedNew = rewardedPostBid,
            getInterstitial = { config.interstitial.postBid },
            getRewarded = { config.rewarded.postBid },
            setInterstitial = { config.interstitial.postBid = it },
            setRewarded = { config.rewarded.postBid = it },
            logEvent = "sk_post_bid_state"
        )
    }

    fun updatePreBidState(interstitialPreBid: LoaderSettings?, rewardedPreBid: LoaderSettings?) {
        applyStateUpdate(
            interstitialNew = interstitialPreBid, rewardedNew = rewardedPreBid,
            { config.interstitial.preBid }, { config.rewarded.preBid },
            { config.interstitial.preBid = it }, { config.rewarded.preBid = it },
            logEvent = "sk_pre_bid_state"
        )
    }

    /**
     * Shared by the pre-bid, post-bid and lite updates: writes each non-null new value and logs
     * only when at least one side differs by equals.
     */
    fun <T : BaseRequest> applyStateUpdate(
        interstitialNew: T?,
        rewardedNew: T?,
        getInterstitial: () -> T?,
        getRewarded: () -> T?,
        setInterstitial: (T) -> Unit,
        setRewarded: (T) -> Unit,
        logEvent: String
    ) {
        // Both old values must be read before the setters below run, or the log would show the new
        // value on both sides.
        val oldInterstitial = getInterstitial()
        val oldRewarded = getRewarded()
        interstitialNew?.let(setInterstitial)
        rewardedNew?.let(setRewarded)
        // For example an interstitialNew equal to the stored value with rewardedNew null logs
        // nothing, while a different interstitialNew logs both sides.
        val interstitialDifferent = interstitialNew != null && interstitialNew != oldInterstitial
        val rewardedDifferent = rewardedNew != null && rewardedNew != oldRewarded
        if (interstitialDifferent || rewardedDifferent) {
            val old = AdsJsonCodec.toJsonObjectAny(
                "interstitial" to oldInterstitial,
                "rewarded" to oldRewarded
            )
            val new = AdsJsonCodec.toJsonObjectAny(
                "interstitial" to interstitialNew,
                "rewarded" to rewardedNew
            )
            preferences.log(
                logEvent,
                old = old,
                new = new
            )
        }
    }

    /**
     * Builds the config from scratch, then runs the same update steps as applyRemoteConfig except
     * fetch ids, so any earlier changes to config are lost.
     */
    fun applyConfigSettings(sdkConfig: SdkConfig, adsConfig: AdsConfig) {
        val isAmazonApsEnabled = IntUtils.isTrue(adsConfig.amazon_aps_enabled)
        // Tablets, as isTablet reports for context, use the leader banner slot id; other devices
        // use the regular one.
        val bannerSlotId = if (isTablet(context)) adsConfig.amazon_aps_banner_leader_slot_id
            else adsConfig.amazon_aps_banner_slot_id

        // Mediation entries are flattened and reduced to one per type, keeping the first seen; the
        // config stores only the types.
        val networks = MediationParser.parsedItems(adsConfig.mediation).orEmpty()
            .flatten().distinctBy { it.type }

        // Amazon slot ids are kept only when Amazon APS is enabled, each passed through
        // trimOrNullIfBlank; the app id goes through the same call whatever that flag is.
        config = AdMediationConfig(
            networks = networks.map { it.type }.distinct(),

            networkSettings = emptyList(),

            interstitial = AdSlotConfig(
                if (isAmazonApsEnabled) adsConfig.amazon_aps_inter_slot_id?.trimOrNullIfBlank() else null,
                IntUtils.isTrue(adsConfig.interstitial_ui_enabled)
            ),

            rewarded = AdSlotConfig(
                if (isAmazonApsEnabled) adsConfig.amazon_aps_rewarded_slot_id?.trimOrNullIfBlank() else null
            ),

            banner = BannerConfig(
                if (isAmazonApsEnabled) bannerSlotId?.trimOrNullIfBlank() else null
            ),

            inPlay = InPlayConfig(adsConfig.inplay_id?.trimOrNullIfBlank()),

            debugMediation = IntUtils.isTrue(sdkConfig.debug_mediation),
            amazonApsEnabled = isAmazonApsEnabled,
            amazonApsAppId = adsConfig.amazon_aps_app_id?.trimOrNullIfBlank()
        )

        adsConfig.srv_interstitial_payload?.let {
            config.interstitial.floorPayload = it
        }
        adsConfig.srv_rewarded_payload?.let {
            config.rewarded.floorPayload = it
        }
        updateAdUnitLoaders(adsConfig.interstitialBaseLoaders, adsConfig.rewardedBaseLoaders)
        updatePreBidState(adsConfig.interstitialPreBiddingLoader, adsConfig.rewardedPreBiddingLoader)
        updatePostBidState(adsConfig.interstitialPostBiddingLoader, adsConfig.rewardedPostBiddingLoader)
        updateLiteState(adsConfig.interstitialLiteLoader)
        updateBannerUnits(adsConfig.bannerLoaders, adsConfig.nativeLoaders)
        updateNetworkSettings(adsConfig.networkSettings)
    }

    /**
     * Follows updateBannerUnits' rules: null keeps a side, an empty list replaces it, and both
     * sides are logged under sk_live_ad_unit when either changed.
     */
    fun updateAdUnitLoaders(
        interstitialNew: List<LoaderOrder>?,
        rewardedNew: List<LoaderOrder>?
    ) {
        val oldInt = config.interstitial.baseLoaders
        val oldRew = config.rewarded.baseLoaders

        if (interstitialNew != null) {
            config.interstitial.baseLoaders = interstitialNew
        }
        if (rewardedNew != null) {
            config.rewarded.baseLoaders = rewardedNew
        }

        val intDiff = interstitialNew != null && interstitialNew != oldInt
        val rewDiff = rewardedNew != null && rewardedNew != oldRew

        if (intDiff || rewDiff) {
            val old = AdsJsonCodec.toJsonObject(
                "interstitial_loaders" to oldInt,
                "rewarded_loaders" to oldRew
            )
            val new = AdsJsonCodec.toJsonObject(
                "interstitial_loaders" to interstitialNew,
                "rewarded_loaders" to rewardedNew
            )

            preferences.logChange(
                "sk_live_ad_unit",
                old = old,
                new = new
            )
        }
    }
}
