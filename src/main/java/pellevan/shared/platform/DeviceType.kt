package pellevan.shared.platform

/**
 * Codes start at 1; no entry uses 0.
 */
enum class DeviceType(val code: Int) {
    /** Device type is phone */
    Phone(code = 1),

    /** Device type is tablet */
    Tablet(code = 2),

    /** Device type is other */
    Other(code = 3),
}
