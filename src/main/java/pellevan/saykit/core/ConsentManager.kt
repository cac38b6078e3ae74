package pellevan.saykit.core

interface ConsentManager {
    suspend fun revoke()

    interface Dependencies {
        val consentMediator: ConsentMediator
        val analytics: Analytics
        val remoteConfigManager: RemoteConfigManager get() = ServiceLocator.remoteConfigManager.value
    }
}
