package pellevan.saykit.core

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

    override suspend fun initIfNeeded(config: SayKitConfig, environmentParams: String?, rawConfigJson: String?) {
        synchronized(this) {
            if (state != SayKitInitState.NotStarted) return
            this.config = config
            ServiceLocator.sayKitConfigHolder.value.config = config
            this.environmentParams = environmentParams
            setState(SayKitInitState.InProgress)
        }
        dependencies.logger.logDebug("[Initializer][initIfNeeded] config=$config")
        val remoteConfigManager = dependencies.remoteConfigManager as RemoteConfigManagerImpl
        remoteConfigManager.loadStored(rawConfigJson)
        remoteConfigManager.fetch()
        setState(SayKitInitState.Done)
    }

    private fun setState(value: SayKitInitState) {
        state = value
        stateChangedCallback?.invoke(value)
    }
}
