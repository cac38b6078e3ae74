package pellevan.saykit.core

import android.content.Intent
import android.net.Uri
import pellevan.saykit.SayKitOfferwallRewardReceivedCallback
import pellevan.saykit.feature.offerwall.OfferwallActivity

/** Opens the offer page (offer.example, pointed at a local stand-in by the saykit.server setting) in OfferwallActivity. */
class OfferwallManagerImpl(val dependencies: AppComponent2) : OfferwallManager {
    @Volatile
    var rewardReceivedCallback: SayKitOfferwallRewardReceivedCallback? = null

    private val rewards by lazy { OfferwallRewardRepository(dependencies) }

    override fun show(placement: String?) = show(placement, false)

    /** The game was opened by a link (back from an offer): rewards earned since are fetched and handed to the game. */
    override suspend fun handleDeepLink(uri: Uri) {
        dependencies.logger.logDebug("[OfferwallManager][handleDeepLink] uri=$uri")
        val received = rewards.fetchRewards() as? RewardsList ?: return
        received.rewards.forEach { rewardReceivedCallback?.invoke(it.toString()) }
    }

    override fun show(placement: String?, noAds: Boolean) {
        val url = pageUrl(placement, noAds)
        dependencies.logger.logDebug("[OfferwallManager][show] url=$url")
        val context = dependencies.activityTracker.activityFlow.value ?: dependencies.context
        val intent = Intent(context, OfferwallActivity::class.java).putExtra(OfferwallActivity.EXTRA_URL, url)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun pageUrl(placement: String?, noAds: Boolean): String {
        val base = System.getProperty(ServerHosts.SETTING) ?: "https://offer.example"
        return "$base/offerwall?placement=${placement.orEmpty()}&no_ads=$noAds"
    }
}
