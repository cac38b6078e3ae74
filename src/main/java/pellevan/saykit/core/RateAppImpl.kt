package pellevan.saykit.core

import kotlinx.coroutines.flow.MutableStateFlow

/** The rate-app popup: [status] tells whether it was shown (kept in the state file); [showReview] opens Play's review. */
class RateAppImpl(val dependencies: RateApp.Dependencies) : RateApp {
    val status = MutableStateFlow(synchronized(ConsentState.LOCK) { ConsentState.rateAppPopupWasShowed } == true)

    override suspend fun showReview() {
        runCatching { dependencies.reviewLauncher.requestAndLaunchReview() }
            .onFailure { SdkLogger.log(dependencies.logger, "RateApp", "showReview", null, it) }
    }
}
