package pellevan.saykit.core

// The two fullscreen formats the SayKit engine loads through MAX; key names their events ("sk_interstitial_skipped").
enum class AdFormat3(val key: String) {
    Interstitial("interstitial"),
    Rewarded("rewarded"),
}
