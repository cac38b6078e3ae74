package pellevan.saykit.core

import com.applovin.sdk.AppLovinSdk
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pellevan.saykit.SayKitConfig
import pellevan.saykit.SayKitInitState
import pellevan.saykit.SayKitInitStateChangedCallback

interface Initializer {
    suspend fun initIfNeeded(config: SayKitConfig, environmentParams: String?, rawConfigJson: String?)
}

/**
 * SayKit's start, once: takes the game's config, puts the stored (else the game's raw) remote config in use,
 * fetches the current one from the config server and reaches [SayKitInitState.Done], telling the game each step.
 */
class InitializerImpl(val dependencies: AppComponent2) : Initializer {
    @Volatile
    var state: SayKitInitState = SayKitInitState.NotStarted
        private set

    @Volatile
    var stateChangedCallback: SayKitInitStateChangedCallback? = null

    /** The game's config and environment, as given to [initIfNeeded]. */
    @Volatile
    var config: SayKitConfig? = null
        private set

    @Volatile
    var environmentParams: String? = null
        private set

    /** Completes when the start is done (a notification's deep link waits for it). */
    val done = CompletableDeferred<Unit>()

    override suspend fun initIfNeeded(config: SayKitConfig, environmentParams: String?, rawConfigJson: String?) {
        synchronized(this) {
            if (state != SayKitInitState.NotStarted) return
            this.config = config
            ServiceLocator.sayKitConfigHolder.value.config = config
            this.environmentParams = environmentParams
            setState(SayKitInitState.InProgress)
        }
        dependencies.logger.logDebug("[Initializer][initIfNeeded] config=$config")
        dependencies.appWatch.start()
        dependencies.analyticsEventsHandler // opens the events queue: events kept from earlier runs go out from the start
        (dependencies.powerTracker as PowerStateMonitor).subscribe()
        dependencies.coroutineScopeLogic.launch { AttributionHolder.request() }
        dependencies.debugManager // the debug menu's gesture watches the game's activity from now on
        by.pellevan.SayKitEvents.setTracker { name, param1, param2, extra1, extra2 ->
            dependencies.eventTracker.track(name, param1, param2, extra1 = extra1, extra2 = extra2)
        }
        val remoteConfigManager = dependencies.remoteConfigManager as RemoteConfigManagerImpl
        remoteConfigManager.loadStored(rawConfigJson)
        remoteConfigManager.fetch()
        ServiceLocator.analyticsComponent.value.scheduler.markReady() // the queue opens with the config's runtime settings
        dependencies.appWatch.watchAnr()
        ServiceLocator.sayCatalogueManager.value.init()
        (ServiceLocator.billingRequestHandler.value as BillingRequestHandlerImpl).start() // refused confirmations, web shop results
        // the ads start with the remote config in use and the stored consent passed on (ConsentManagerImpl's init):
        // AppLovin MAX with the key of the manifest's applovin.sdk.key
        ServiceLocator.consentManager.value
        (dependencies.adManager as AdManagerImpl).start(AppLovinSdk.getInstance(dependencies.context).sdkKey)
        ServiceLocator.dependencies.value.supportShortcut.value.publish(dependencies.context)
        setState(SayKitInitState.Done)
        done.complete(Unit)
    }

    private fun setState(value: SayKitInitState) {
        state = value
        stateChangedCallback?.invoke(value)
    }
}
