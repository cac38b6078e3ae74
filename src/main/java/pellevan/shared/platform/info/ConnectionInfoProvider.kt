package pellevan.shared.platform.info

import android.content.Context
import android.telephony.TelephonyManager

interface ConnectionInfoProvider {
    interface Dependencies {
        val context: Context
    }

    val carrier: String
    val type: String
    val openRtbType: OpenRtbConnectionType
    val isConstrained: Boolean
    val isExpensive: Boolean
    val isVpnActive: Boolean
    val httpProxy: String
    val mcc: String
    val mnc: String
    val simCountryCode: String
}

internal fun ConnectionInfoProvider(dependencies: ConnectionInfoProvider.Dependencies): ConnectionInfoProvider =
    ConnectionInfoProviderImpl(dependencies)

/** OpenRTB connection type from the active network's transports and the cellular data network type. */
fun resolveOpenRtbConnectionType(
    cellular: Boolean,
    ethernet: Boolean,
    wifi: Boolean,
    dataNetworkType: Int?,
): OpenRtbConnectionType = when {
    ethernet -> OpenRtbConnectionType.Ethernet
    wifi -> OpenRtbConnectionType.Wifi
    cellular -> when (dataNetworkType) {
        TelephonyManager.NETWORK_TYPE_GPRS,
        TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA,
        TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN,
        TelephonyManager.NETWORK_TYPE_GSM -> OpenRtbConnectionType.Cellular2G

        TelephonyManager.NETWORK_TYPE_UMTS,
        TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A,
        TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA,
        TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B,
        TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP,
        TelephonyManager.NETWORK_TYPE_TD_SCDMA -> OpenRtbConnectionType.Cellular3G

        TelephonyManager.NETWORK_TYPE_LTE,
        TelephonyManager.NETWORK_TYPE_IWLAN -> OpenRtbConnectionType.Cellular4G

        TelephonyManager.NETWORK_TYPE_NR -> OpenRtbConnectionType.Cellular5G
        else -> OpenRtbConnectionType.CellularUnknown
    }

    else -> OpenRtbConnectionType.Unknown
}
