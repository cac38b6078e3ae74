package pellevan.shared.platform

/**
 * When built by the advertising client, the flag already covers the zeroed id.
 */
class AdvertisingIdInfo(
    val id: String,
    val isLimitAdTrackingEnabled: Boolean,
) {
    companion object {
        /**
         * Zeroed advertising id; it is treated as limited ad tracking.
         */
        const val ZERO_ADVERTISING_ID = "00000000-0000-0000-0000-000000000000"
    }
}
