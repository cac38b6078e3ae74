package pellevan.shared.platform.info

/** OpenRTB 2.x device type codes. */
enum class OpenRtbDeviceType(val code: Int) {
    Unknown(code = 0),
    MobileTablet(code = 1),
    PersonalComputer(code = 2),
    ConnectedTv(code = 3),
    Phone(code = 4),
    Tablet(code = 5),
    ConnectedDevice(code = 6),
    SetTopBox(code = 7),
}
