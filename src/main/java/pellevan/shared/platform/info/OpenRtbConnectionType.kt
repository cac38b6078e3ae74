package pellevan.shared.platform.info

/** OpenRTB 2.x connection type codes. */
enum class OpenRtbConnectionType(val code: Int) {
    Unknown(code = 0),
    Ethernet(code = 1),
    Wifi(code = 2),
    CellularUnknown(code = 3),
    Cellular2G(code = 4),
    Cellular3G(code = 5),
    Cellular4G(code = 6),
    Cellular5G(code = 7),
}
