package pellevan.shared.platform.info

import android.content.Context

interface BatteryInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val info: BatteryInfo

    /** [level] in percent (-1 unknown); [status] Charging / Discharging / Full / NotCharging / Unknown. */
    data class BatteryInfo(
        val isLowPowerMode: Boolean,
        val level: Int,
        val status: String,
    )
}

internal fun BatteryInfoProvider(dependencies: BatteryInfoProvider.Dependencies): BatteryInfoProvider =
    BatteryInfoProviderImpl(dependencies)
