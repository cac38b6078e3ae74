/*
 * Decides whether a fullscreen ad may show now, returning SkipAllowed, SkipBlocked with a reason,
 * or SkipNone. checkSkipByAdsPlace resolves the place and then hands off to checkSkipByGroup;
 * checkSkipOffline adds an offline-subscription check in front of it. checkSkipByGroup switches to
 * checkSkipByPlacement once updatePlacementConfig has stored an enabled flag and a placement
 * config. Otherwise it applies the group's smart, after-start and after-impression timeouts, which
 * findAdsGroupOrDefault can override from skipTimes. All collaborators come from AdsSkipContext
 * through delegation.
 */
package pellevan.saykit.core

import com.google.gson.reflect.TypeToken
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class AdFullscreenSkipService(
    private val dependencies: AdsSkipContext,
): AdSkipChecker, AdsSkipDependencies by dependencies {
    /**
     * Stays null until updatePlacementConfig gets a flag; only true turns on the placement
     * branches in checkSkipByGroup.
     */
    private var controlEnabled: Boolean? = null
    private var placementConfig: AdPlacementConfig? = null

    /**
     * Baseline for the after-start check through timeDiffer.getDiff; it stays ZERO unless a caller
     * sets it.
     */
    var appStartTime: Duration = Duration.ZERO

    /**
     * While all four fields are null, findAdsGroupOrDefault returns configured groups unchanged.
     */
    private var skipTimes = SkipTimes(null, null, null, null)

    /**
     * Runs the checks in a fixed order: level start, safe interval, interstitial level spacing,
     * rewarded level spacing, then probability. The first check that hits decides the result.
     */
    fun checkSkipByPlacement(
        place: String,
    ): SkipResult {
        logger.logDebug("""[AdFullscreenSkipService][checkSkipByPlacements] place=$place""")
        // With no placement config stored, every place is allowed with no probability.
        val config = placementConfig ?: return SkipAllowed()
        fun logAndSkip(
            rules: PlacementRules,
            reason: SkipReason,
        ): SkipResult {
            logger.logDebug("""[AdFullscreenSkipService][checkSkipByPlacements] skip reason=$reason""")
            return SkipBlocked(reason = reason, probability = rules.probability)
        }
        val rules = config.resolveRules(placementId = place)
        // A null levelStart counts as 0, so any non-negative level passes.
        if (sessionState.analyticLevel < (rules.levelStart ?: 0)) {
            return logAndSkip(rules, SkipReason.LevelStart)
        }
        val safeIntervalSec = rules.safeInterval?.seconds ?: Duration.ZERO
        // The safe interval counts from the later of the last interstitial and the last rewarded.
        // For example, with times of 100s and 130s, the check uses 130s.
        val safeIntervalDuration = maxOf(
            skipDurations.get(AdFormat3.Interstitial) ?: Duration.ZERO,
            skipDurations.get(AdFormat3.Rewarded) ?: Duration.ZERO,
        )
        // A null or zero safeInterval turns this check off.
        if (safeIntervalSec != Duration.ZERO && timeDiffer.getDiff(safeIntervalDuration) < safeIntervalSec) {
            return logAndSkip(rules, SkipReason.SafeInterval)
        }
        // Only a value of 1 selects the global scope; null or any other value uses the session
        // scope.
        val levelEveryScope = if (rules.levelEveryScope == 1) AdsSkipScope.Global else AdsSkipScope.Session
        val interLevelSkipInfo = skipDurations.get(AdFormat3.Interstitial, scope = levelEveryScope)
        if (isLevelSkipDue(interLevelSkipInfo, rules.levelEvery)) {
            return logAndSkip(rules, SkipReason.LevelEvery)
        }
        val rewardLevelSkip = skipDurations.get(AdFormat3.Rewarded, scope = AdsSkipScope.Session)
        if (isLevelSkipDue(rewardLevelSkip, rules.rwLevelSkip)) {
            return logAndSkip(rules, SkipReason.RwLevelSkip)
        }
        // A null probability means 100, that is, always show.
        val probability = (rules.probability ?: 100).coerceIn(0, 100)
        // nextInt(101) draws from 0 to 100. With probability 70, draws from 71 to 100 skip, which
        // is 30 of 101 outcomes; 0 always skips and 100 never does.
        val shouldSkip = probability == 0 || (probability != 100 && Random.nextInt(100 + 1) > probability)
        // The result carries the raw rules.probability, not the clamped value.
        return if (shouldSkip) logAndSkip(rules, SkipReason.Probability) else SkipAllowed(rules.probability)
    }

    internal fun checkSkipOffline(
        adsPlace: String?,
        loadTime: Duration,
        availabilityState: AvailabilityState,
        debugMode: Boolean,
    ): SkipResult {
        // The subscription validity check applies only while this remote flag is on. Otherwise the
        // call goes straight to the place check with online set to false.
        if (storage.remoteConfig.getBoolean("no_online_ads_expiry_ms")) {
            // Ordinals 1 and 3 of the offline validity state block ads
            val validityOrdinal = storage.getAccount().getSubscriptionOfflineValidity().ordinal
            if (validityOrdinal == 1 || validityOrdinal == 3) {
                return SkipBlocked(SkipReason.OfflinePurchase)
            }
        }
        return checkSkipByAdsPlace(
            adsPlace = adsPlace,
            online = false,
            loadTime = loadTime,
            availabilityState = availabilityState,
            debugMode = debugMode,
        )
    }

    /**
     * Order matters: an ongoing login always blocks, and a live connection then allows the ad
     * before any place, group or timing rule is consulted.
     */
    fun checkSkipByAdsPlace(
        adsPlace: String?,
        online: Boolean,
        loadTime: Duration,
        availabilityState: AvailabilityState,
        debugMode: Boolean,
    ): SkipResult {
        val loginInfo = loginState.state.value
        if (loginInfo != null && loginInfo.isLoggingIn) {
            return SkipBlocked(SkipReason.LoggingIn)
        }
        if (accountState.connectionState.value.connected) {
            return SkipAllowed()
        }

        // With no place name, the default group is used. Since adsPlace stays null, the group
        // check logs no events and cannot take the placement branch.
        if (adsPlace == null) {
            val group = configProvider.config.findDefaultAdsGroup()
                ?: return SkipBlocked(SkipReason.GroupNotFound)
            return checkSkipByGroup(group, loadTime, adsPlace, availabilityState, debugMode)
        }
        // An unknown place gets a synthetic entry in group "default". Online it is On and always
        // allowed; offline it is NoOp, so the group timing rules decide.
        val place = configProvider.config.findAdsPlace(adsPlace) ?: AdsPlace(
            name = adsPlace,
            group = "default",
            status = if (online) PlaceStatus.On() else PlaceStatus.NoOp(),
        ).also {
            adEventLogger.logAdEvent(adsPlace, "ads_place_not_found", extra = if (debugMode) "offline" else null)
        }
        return when (val status = place.status) {
            is PlaceStatus.On -> SkipAllowed()
            is PlaceStatus.Off -> {
                adEventLogger.logAdEvent(adsPlace, "ads_off")
                SkipBlocked(SkipReason.PlaceOff)
            }
            is PlaceStatus.NoOp -> {
                // In debug mode the "offline" group is tried first, falling back to the place's
                // own group.
                val group = (if (debugMode) findAdsGroupOrDefault("offline") else null)
                    ?: findAdsGroupOrDefault(place.group)
                if (group == null) {
                    // A null group name is logged as an empty string.
                    adEventLogger.logAdEvent(place.group ?: "", "ads_group_not_found", extra = if (debugMode) "offline" else null)
                    SkipBlocked(SkipReason.GroupNotFound)
                } else {
                    checkSkipByGroup(group, loadTime, adsPlace, availabilityState, debugMode)
                }
            }
            // A place without a status is reported as not found.
            null -> SkipBlocked(SkipReason.PlaceNotFound)
        }
    }

    /**
     * Checks run in this order: placement control, smart interstitials, the after-start window,
     * first-interstitial bookkeeping, then spacing since the last interstitial and rewarded ad.
     */
    fun checkSkipByGroup(
        adsGroup: AdsGroup,
        loadTime: Duration,
        adsPlace: String?,
        availabilityState: AvailabilityState,
        online: Boolean,
    ): SkipResult {
        // With placement control active and this availability state, SkipNone is returned before
        // any other rule.
        if (controlEnabled == true && placementConfig != null && availabilityState == AvailabilityState.Availability) {
            return SkipNone
        }
        if (controlEnabled == true && placementConfig != null && adsPlace != null) {
            return checkSkipByPlacement(place = adsPlace)
        }
        // Smart blocking needs the group flag and the settings flag, no runtime disable, and
        // tracking allowed. It blocks while both the session duration and the start count are
        // within their limits.
        if (adsGroup.smartEnabled.value && adsSettings.config.enableSmartInterstitials) {
            val config = configProvider.config
            if (!config.runtime.disable_smart.isTrue() &&
                sessionState.isTrackingAllowed()
            ) {
                val smartInterstitial = config.ads_settings
                if (sessionTimer.sessionDuration() <= smartInterstitial.smart_interstitial_delay.seconds &&
                    sessionState.startCount <= smartInterstitial.smart_interstitial_max_sessions
                ) {
                    if (adsPlace != null) {
                        adEventLogger.logAdEvent(adsPlace, "ads_skip_smart", extra = if (online) "offline" else null)
                    }
                    return SkipBlocked(SkipReason.Smart)
                }
            }
        }
        val skipOnStartSec = timeDiffer.getDiff(appStartTime)
        // The first-start timeout is used only on the first app start, when it is positive and no
        // interstitial has been shown yet; otherwise skipAfterStart applies.
        val skipTimeoutOnStartSec = if (sessionState.startCount <= 1 && adsGroup.skipAfterFirstAppStart.value > Duration.ZERO &&
            !sessionState.firstInterShown) {
                adsGroup.skipAfterFirstAppStart
            } else {
                adsGroup.skipAfterStart
            }
            // loadTime shortens the window. With a 60s timeout and a 5s load, requests are blocked
            // while 55s or less have passed since appStartTime.
            if (skipOnStartSec <= skipTimeoutOnStartSec.value - loadTime) {
                if (adsPlace != null) {
                    adEventLogger.logAdEvent(
                        adsPlace,
                        "ads_skip_start",
                        extra = if (online) "offline" else null,
                    )
                }
                return SkipBlocked(SkipReason.AfterStart)
            }
        // The flag is set as soon as a known place gets past the start window, even if the spacing
        // check below then blocks. Later calls therefore use skipAfterStart.
        if (adsPlace != null && !sessionState.firstInterShown) {
            sessionState.firstInterShown = true
            val startCount = sessionState.startCount
            val timeout = adsGroup.skipAfterFirstAppStart.value
            // The analytics event fires only when the first-start timeout was actually in effect.
            val notSkipped = startCount <= 1 && timeout > Duration.ZERO
            if (notSkipped) {
                analytics.logEvent(
                    "sk_first_inter_shown",
                    value = timeout.inWholeSeconds,
                    count = startCount,
                )
            }
        }
        val currentTime = currentDuration.value
        // A format never shown counts as ZERO, so its gap is the whole current time.
        val lastInterstitial = skipDurations.get(AdFormat3.Interstitial) ?: Duration.ZERO
        val lastRewarded = skipDurations.get(AdFormat3.Rewarded) ?: Duration.ZERO

        // Both gaps must exceed their thresholds minus loadTime. For example, at 300s with the
        // last interstitial at 250s, a 60s threshold and a 5s load, 50s is not more than 55s, so
        // the ad is blocked.
        if (currentTime - lastInterstitial > adsGroup.skipAfterInterstitial.value - loadTime &&
            currentTime - lastRewarded > adsGroup.skipAfterRewarded.value - loadTime
        ) {
            return SkipAllowed()
        }
        if (adsPlace != null) {
            adEventLogger.logAdEvent(
                adsPlace,
                "ads_skip",
                extra = if (online) "offline" else null,
            )
        }
        return SkipBlocked(SkipReason.AfterImpression)
    }

    /**
     * Calls with both arguments null are ignored. An enabled flag without a config is logged as an
     * error and changes nothing. A flag alone, while no config was ever stored, is also dropped.
     */
    fun updatePlacementConfig(controlEnabled: Int?, config: AdPlacementConfig?) {
        if (controlEnabled == null && config == null) {
            return
        }
        logger.logDebug("""[AdFullscreenSkipService][updatePlacementConfig] controlEnabled=$controlEnabled, config=$config""")
        val oldControlEnabled = this.controlEnabled
        val oldConfig = this.placementConfig
        if (controlEnabled != null && controlEnabled.isTrue()) {
            if (config == null) {
                logger.logErrorMessage("""[AdFullscreenSkipService][updatePlacementConfig] Invalid ad placement settings""")
                analytics.logServiceEvent(
                    "sk_error",
                    message = "Invalid ad placement settings",
                )
                return
            }
        }
        if (oldConfig == null && config == null) {
            return
        }
//        Write new config
        if (controlEnabled != null) {
            // The flag is stored as a Boolean via isBitSet, and only when one is passed; a null
            // argument keeps the old value.
            this.controlEnabled = controlEnabled.isBitSet()
        }
        if (config != null) {
            this.placementConfig = config
        }
//        Only if changed
        val oldStore = if (oldControlEnabled == null && oldConfig == null) {
            null
        } else {
            LocalizationData(
                controlEnabled = oldControlEnabled?.let { if (it) 1 else 0 },
                config = oldConfig,
            )
        }
        // Holds only the arguments as passed, not the merged state after the writes above.
        val newStore = LocalizationData(
            controlEnabled = controlEnabled,
            config = config,
        )
        // The old snapshot goes in message (null on first store) and the new one in extra, both as
        // Gson JSON.
        if (oldStore != newStore) {
            analytics.logServiceEvent(
                "sk_ad_placement_config",
                message = if (oldStore != null) JsonUtil.serializeToString(oldStore, object : TypeToken<LocalizationData>() {}.type) else null,
                extra = JsonUtil.serializeToString(newStore, object : TypeToken<LocalizationData>() {}.type),
            )
        }
    }

    /**
     * True while fewer than the required number of levels have passed since skipLevel. With a
     * requirement of 3 and a skip at level 10, level 12 gives a diff of 2, which is due, while
     * level 13 is not. A negative diff clamps to 0 and is due. A null or non-positive requirement,
     * or no skipLevel, is never due.
     */
    fun isLevelSkipDue(
        skipLevel: Int?,
        levelRequirement: Int?,
    ): Boolean {
        val safeRequirement = (levelRequirement ?: 0).coerceAtLeast(0)
        if (safeRequirement == 0 || skipLevel == null) return false
        val diff = sessionState.analyticLevel - skipLevel
        return diff.coerceAtLeast(0) < safeRequirement
    }

    /**
     * If any skipTimes value is set, all four timeouts are replaced and unset ones become zero.
     * Note the mapping: AnyApp feeds skipAfterStart and Impression feeds skipAfterRewarded. When
     * the lookup fails, a fresh AdsGroup is built from these values.
     */
    fun findAdsGroupOrDefault(group: String?): AdsGroup? {
        var adsGroup = configProvider.config.findAdsGroup(group)
        with(skipTimes) {
            if (skipAfterInterstitialSec == null &&
                skipAfterFirstAppSec == null &&
                skipAfterAnyAppSec == null &&
                skipAfterImpressionSec == null) return adsGroup
            adsGroup = adsGroup?.copy(
                skipAfterInterstitial = TimeoutDuration(skipAfterInterstitialSec?.seconds ?: Duration.ZERO),
                skipAfterStart = TimeoutDuration(skipAfterAnyAppSec?.seconds ?: Duration.ZERO),
                skipAfterRewarded = TimeoutDuration(skipAfterImpressionSec?.seconds ?: Duration.ZERO),
                skipAfterFirstAppStart = TimeoutDuration(skipAfterFirstAppSec?.seconds ?: Duration.ZERO),
            ) ?: AdsGroup(
                skipAfterInterstitial = TimeoutDuration(skipAfterInterstitialSec?.seconds ?: Duration.ZERO),
                skipAfterStart = TimeoutDuration(skipAfterAnyAppSec?.seconds ?: Duration.ZERO),
                skipAfterRewarded = TimeoutDuration(skipAfterImpressionSec?.seconds ?: Duration.ZERO),
                skipAfterFirstAppStart = TimeoutDuration(skipAfterFirstAppSec?.seconds ?: Duration.ZERO),
            )
        }
        return adsGroup
    }
}
