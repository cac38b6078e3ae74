/*
 * Writes the purchase into the host preferences DataStore under KEY_LAST_PURCHASE, serialized with
 * the host Gson. It caches the purchase in storage.lastPurchase only when the edit succeeds. Any
 * exception is caught, logged through SdkLogger and returned as a failed Result instead of being
 * thrown.
 */
package pellevan.saykit.core

import androidx.datastore.preferences.core.edit
import java.util.Optional

internal class SaveLastPurchaseAction(
    private val storage: LiveUpdatesStorage,
    private val purchase: Purchase,
) {
    suspend fun run(): Result<Unit> {
        val result = runCatching<Unit> {
            storage.host.prefsDataStore.edit(
                PreferenceEditAction(
                    "KEY_LAST_PURCHASE",
                    purchase,
                    storage.host.gson,
                ),
            )
        }.onSuccess {
            // The in-memory cache changes only after the DataStore edit finishes, so a failed
            // write leaves the previous cached value in place.
            storage.lastPurchase = Optional.of(purchase)
        }
        result.exceptionOrNull()?.let {
            SdkLogger.log(
                host = storage.host.network,
                tag = "LiveUpdatesStorage",
                key = "saveLastPurchase",
                ex = it,
            )
        }
        return result
    }
}
