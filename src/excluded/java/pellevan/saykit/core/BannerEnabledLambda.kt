package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class BannerEnabledLambda(
    val source: SettingsController,
    val enabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        (source.settingsStore as SettingsStoreImpl).saveBoolean("banner_enabled", enabled)
    }
}
