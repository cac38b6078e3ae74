/*
 * Bridges AppLovin MAX's interstitial, rewarded and signal adapter calls to SayPromo. initialize
 * fetches SayPromo through its service locator and reports success; collectSignal asks SayPromo
 * for a token. Each load builds a SayPromoAd from MAX's placement id and bid response, keeps it in
 * a field and starts loading it. The matching show uses that stored ad and forwards its display
 * events to the MAX listener, tagging each with the request id. The fields hold at most one ad of
 * each kind, a new load replaces the old one, and onDestroy releases both.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import android.os.Bundle
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.MaxSignalProvider
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters
import com.applovin.sdk.AppLovinSdk
import pellevan.saykit.core.InterstitialLoadCallback
import pellevan.saykit.core.RewardedAdLoadCallback
import pellevan.saykit.core.SignalCollectionCallback
import pellevan.saypromo.SayPromo
import pellevan.saypromo.SayPromoAd
import pellevan.saypromo.SayPromoAdLoadError
import pellevan.saypromo.SayPromoAdLoadResult
import pellevan.saypromo.SayPromoAdShowCallback
import pellevan.saypromo.SayPromoAdShowError
import pellevan.saypromo.SayPromoAdShowResult
import pellevan.saypromo.getSayPromoServiceLocator

/**
 * Server parameter keys read in initialize; KEY_CREATIVE_ID names the Bundle entry that carries
 * the request id in every show event.
 */
private const val KEY_APP_ID: String = "app_id"

private const val KEY_PLACEMENT_IDS: String = "placement_ids"

private const val KEY_CREATIVE_ID: String = "creative_id"

// SayPromo as a custom network of AppLovin MAX: MAX creates it by class name and calls it.
class PelleVanMediationAdapter(sdk: AppLovinSdk) :
    MediationAdapterBase(sdk),
    MaxInterstitialAdapter,
    MaxRewardedAdapter,
    MaxSignalProvider {

    private var interstitialAd: SayPromoAd? = null
    private var rewardedAd: SayPromoAd? = null

    /**
     * Prefers the Activity's application context and falls back to the adapter's own
     * applicationContext when MAX passes no Activity.
     */
    private fun sayPromo(activity: Activity?): SayPromo =
        getSayPromoServiceLocator(activity?.applicationContext ?: applicationContext).sayPromo

    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity?,
        onCompletionListener: MaxAdapter.OnCompletionListener,
    ) {
        val serverParameters = parameters.serverParameters
        // The app id and placement ids are only logged; nothing else here reads them.
        log("Initializing SayPromo app ${serverParameters.getString(KEY_APP_ID)}, placements ${serverParameters.get(KEY_PLACEMENT_IDS)}")
        sayPromo(activity)
        // Success is reported without waiting on any result from SayPromo.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    override fun getSdkVersion(): String = sayPromo(null).version

    override fun getAdapterVersion(): String = "$sdkVersion.0"

    override fun collectSignal(
        parameters: MaxAdapterSignalCollectionParameters,
        activity: Activity?,
        listener: MaxSignalCollectionListener,
    ) {
        sayPromo(activity).loadToken(SignalCollectionCallback(listener))
    }

    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxInterstitialAdapterListener,
    ) {
        // Stored before load starts, so showInterstitialAd finds this ad; other load outcomes go
        // through the InterstitialLoadCallback.
        val ad = createAd(parameters, activity).also { interstitialAd = it }
        // Only an Error returned right away by load is reported here, as INVALID_LOAD_STATE.
        if (ad.load(InterstitialLoadCallback(listener, this)) is SayPromoAdLoadResult.Error) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_LOAD_STATE)
        }
    }

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxInterstitialAdapterListener,
    ) {
        val ad = interstitialAd
        // No stored ad, as before any load or after onDestroy, fails the show with AD_NOT_READY.
        if (ad == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            return
        }
        val result = ad.show(activity, object : SayPromoAdShowCallback {
            override fun onDisplayed(requestId: String) = listener.onInterstitialAdDisplayed(toExtraInfo(requestId))

            override fun onClick(requestId: String) = listener.onInterstitialAdClicked(toExtraInfo(requestId))

            override fun onHidden(requestId: String) = listener.onInterstitialAdHidden(toExtraInfo(requestId))

            override fun onError(error: SayPromoAdShowError, requestId: String) =
                listener.onInterstitialAdDisplayFailed(toMaxAdapterError(error), toExtraInfo(requestId))
        })
        // An Error returned right away by show is reported as AD_NOT_READY; failures during
        // display arrive through onError instead.
        if (result is SayPromoAdShowResult.Error) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
        }
    }

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity?,
        listener: MaxRewardedAdapterListener,
    ) {
        // Sets the reward from these parameters; it is read back as reward when the rewarded ad is
        // hidden.
        configureReward(parameters)
        val ad = createAd(parameters, activity).also { rewardedAd = it }
        if (ad.load(RewardedAdLoadCallback(listener, this)) is SayPromoAdLoadResult.Error) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_LOAD_STATE)
        }
    }

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters,
        activity: Activity,
        listener: MaxRewardedAdapterListener,
    ) {
        val ad = rewardedAd
        if (ad == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
            return
        }
        val result = ad.show(activity, object : SayPromoAdShowCallback {
            override fun onDisplayed(requestId: String) = listener.onRewardedAdDisplayed(toExtraInfo(requestId))

            override fun onClick(requestId: String) = listener.onRewardedAdClicked(toExtraInfo(requestId))

            // The ad was watched to its close: the user earns the reward MAX configured
            override fun onHidden(requestId: String) {
                // The reward is reported before the hidden event, so MAX learns of the reward
                // before the ad closes.
                listener.onUserRewarded(reward, toExtraInfo(requestId))
                listener.onRewardedAdHidden(toExtraInfo(requestId))
            }

            override fun onError(error: SayPromoAdShowError, requestId: String) =
                listener.onRewardedAdDisplayFailed(toMaxAdapterError(error), toExtraInfo(requestId))
        })
        if (result is SayPromoAdShowResult.Error) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY)
        }
    }

    /**
     * Nulling the fields after destroy makes any later show fail with AD_NOT_READY instead of
     * using a destroyed ad.
     */
    override fun onDestroy() {
        interstitialAd?.destroy()
        interstitialAd = null
        rewardedAd?.destroy()
        rewardedAd = null
    }

    private fun createAd(parameters: MaxAdapterResponseParameters, activity: Activity?): SayPromoAd =
        sayPromo(activity).createAd(
            placeId = parameters.thirdPartyAdPlacementId,
            bidResponse = parameters.bidResponse?.takeIf { it.isNotBlank() },
        )

    /**
     * Maps each load error kind to a MAX error and keeps the kind and message in the text, e.g.
     * Timeout with message "x" gives TIMEOUT with "Timeout: x".
     */
    fun toMaxAdapterError(error: SayPromoAdLoadError): MaxAdapterError {
        val base = when (error) {
            is SayPromoAdLoadError.NoFill -> MaxAdapterError.NO_FILL
            is SayPromoAdLoadError.Timeout -> MaxAdapterError.TIMEOUT
            is SayPromoAdLoadError.NoInternet -> MaxAdapterError.NO_CONNECTION
            is SayPromoAdLoadError.Server, is SayPromoAdLoadError.IoServer -> MaxAdapterError.SERVER_ERROR
            is SayPromoAdLoadError.Parse -> MaxAdapterError.BAD_REQUEST
            is SayPromoAdLoadError.IoFile, is SayPromoAdLoadError.NoSpace, is SayPromoAdLoadError.Unknown ->
                MaxAdapterError.INTERNAL_ERROR
        }
        return MaxAdapterError(base, base.errorCode, "${error::class.simpleName}: ${error.message}")
    }

    /**
     * Every show error maps to AD_DISPLAY_FAILED, keeping only the error's message.
     */
    private fun toMaxAdapterError(error: SayPromoAdShowError): MaxAdapterError =
        MaxAdapterError(MaxAdapterError.AD_DISPLAY_FAILED, MaxAdapterError.AD_DISPLAY_FAILED.errorCode, error.message)

    /**
     * Builds a new Bundle on each call, holding just the request id under creative_id.
     */
    fun toExtraInfo(requestId: String): Bundle = Bundle().apply { putString(KEY_CREATIVE_ID, requestId) }
}
