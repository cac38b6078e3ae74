package pellevan.saykit

/** Receives the support page's messages for the game (JSON with the request id). */
public fun interface SayKitSupportCallback {
    public operator fun invoke(json: String)
}
