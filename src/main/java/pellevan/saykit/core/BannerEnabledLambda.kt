/*
 * Saves enabled under the banner_enabled key through source.debugMenu; the coroutine scope
 * argument is ignored.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

class BannerEnabledLambda(
    val source: AppComponent2,
    val enabled: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        source.debugMenu.saveBoolean("banner_enabled", enabled)
    }
}
