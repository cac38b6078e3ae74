package pellevan.saykit.core

    internal class RefreshListAction(
        private val owner: AdManagerFullscreen
    ) : suspend (List<TitledItem>) -> Unit {
        override suspend fun invoke(items: List<TitledItem>) {
            owner.launchRewardedFetch(
                force = true,
                quick = false,
                fetchList = items
            )
        }
    }
