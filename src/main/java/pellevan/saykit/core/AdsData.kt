package pellevan.saykit.core

/** SayKit's remote config as its config server sends it (`runtime`, `game_settings`, …). */
class AdsData(
    var runtime: AdsRuntime = AdsRuntime(),
    var gameSettingsJson: String = "{}",
)

/** The `runtime` part of the remote config. */
class AdsRuntime(
    var timestamp: Int = 0,
    var interstitial_start_timeout: Int = 0,
    var vip_expire_at: Int = 0,
)
