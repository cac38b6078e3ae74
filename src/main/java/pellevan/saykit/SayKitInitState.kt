package pellevan.saykit

/** Where SayKit's start is; the game polls it. */
enum class SayKitInitState {
    NotStarted,
    InProgress,
    Done,
}
