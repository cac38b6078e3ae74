package pellevan.shared.platform.info

/**
 * Each constant carries a lowercase snake_case string code alongside its name.
 */
enum class ScreenOrientation(val code: String) {
    LandscapeLeft("landscape_left"),
    LandscapeRight("landscape_right"),
    Portrait("portrait"),
    PortraitUpsideDown("portrait_upside_down"),
    Unknown("unknown")
}
