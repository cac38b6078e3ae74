package pellevan.saykit.core

/** GDPR consent: kept in the state file ([ConsentState]), passed to the ad networks. */
class ConsentManagerImpl(val dependencies: ConsentManager.Dependencies) : ConsentManager {
    init {
        if (getGdprStatus()) dependencies.consentMediator.grantConsent()
    }

    /** The remote config's GDPR part (SayKit.isGdprApplicable). */
    fun gdprConfig(): GdprConfig = RemoteConfigStorage.config.gdpr

    fun getGdprStatus(): Boolean = ConsentState.isTrackingAllowed()

    override suspend fun revoke() {
        synchronized(ConsentState.LOCK) { ConsentState.consentWasGranted = false }
        ConsentState.notifyDataChanged()
        dependencies.consentMediator.revokeConsent()
    }
}
