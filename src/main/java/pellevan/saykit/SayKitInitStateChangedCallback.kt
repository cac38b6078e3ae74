package pellevan.saykit

fun interface SayKitInitStateChangedCallback {
    fun invoke(state: SayKitInitState)
}
