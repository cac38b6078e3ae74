package pellevan.saykit

// Callbacks the game passes to SayKit's ad calls.

public fun interface SayKitInterstitialClosedCallback {
    public fun invoke()
}

public fun interface SayKitRewardedClosedCallback {
    public fun invoke(rewarded: Boolean)
}

public fun interface SayKitOfflineAdPurchaseCallback {
    public fun invoke(placement: String, amount: Int)
}

public fun interface SayKitOfferwallRewardReceivedCallback {
    public fun invoke(reward: String)
}

public fun interface SayKitRewardInsteadInterstitialCallback {
    public fun invoke(place: String, reward: String)
}

public fun interface SayKitRewardInsteadInterstitialUiCallback {
    public fun invoke(place: String, json: String)
}
