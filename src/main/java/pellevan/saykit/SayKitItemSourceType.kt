package pellevan.saykit

/**
 * Where an item the game tracks (SayKit.trackItem / trackItemLoss) came from or went; [code] is sent as the
 * event's param2. The tree names no values of its own: these are the plain kinds a game hands over.
 */
public enum class SayKitItemSourceType(public val code: Int) {
    Other(0),
    Purchase(1),
    Reward(2),
    Gameplay(3),
}
