/*
 * Suspends to fetch the value stored under key from the owner's store provider.
 */
package pellevan.saykit.core

internal class FetchByKeySuspend(
    private val owner: KitHolder,
    private val key: String,
) {
    suspend operator fun invoke() = owner.core.storeProvider.fetch(key)
}
