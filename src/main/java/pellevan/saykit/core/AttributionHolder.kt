package pellevan.saykit.core

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import kotlinx.coroutines.suspendCancellableCoroutine

/** The install attribution Adjust reports, kept once it has it (`getAttributionData` reads it: Ready, else InProgress). */
object AttributionHolder {
    @Volatile
    private var attribution: Attribution? = null

    @JvmStatic
    fun getAttribution(): Attribution? = attribution

    /** Asks Adjust for the attribution (it answers once it is started) and keeps it. */
    suspend fun request() {
        val result = suspendCancellableCoroutine<AdjustAttribution?> { Adjust.getAttribution(AttributionCallback(it)) }
        if (result != null) attribution = Attribution(result)
    }
}

class Attribution(private val adjust: AdjustAttribution) {
    fun getCampaign(): String? = adjust.campaign

    fun getCreative(): String? = adjust.creative
}
