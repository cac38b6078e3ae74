/*
 * Suspend callback that refetches rewarded ads for the given items' ids, resetting the timer and
 * not using the default origin.
 */
package pellevan.saykit.core

    internal class RefreshListAction(
        private val owner: AdManagerFullscreen
    ) : suspend (List<TitledItem>) -> Unit {
        override suspend fun invoke(items: List<TitledItem>) {
            owner.fetchRewarded(
                resetTimer = true,
                originDefault = false,
                liveFetchIds = items.map { it.id }
            )
        }
    }
