/*
 * Binds target into a suspend CoroutineScope block, the shape launch accepts, that calls
 * removeAdView.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

fun removeAdViewAction(
    target: AdPlacementController,
): suspend CoroutineScope.() -> Unit = {
    target.removeAdView()
}
