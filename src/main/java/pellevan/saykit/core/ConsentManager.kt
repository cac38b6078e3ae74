package pellevan.saykit.core

interface ConsentManager {
    suspend fun revoke()

    interface Dependencies {
        val consentMediator: ConsentMediator
        val remoteConfigManager: RemoteConfigManager get() = ServiceLocator.remoteConfigManager.value
    }
}
