package pellevan.saykit.core

// Forwards every value of the holder's source flow into its shared flow.
internal suspend fun forwardFlow(owner: FlowHolder) {
    // Suspends until the source flow completes or the calling coroutine is cancelled, so run it in
    // its own coroutine.
    owner.source.flow.collect(owner.sharedFlow)
}
