/*
 * Emits the shared Signal value into the owner's signals collector.
 */
package pellevan.saykit.core

class EmitSignal(
    private val owner: SignalHub
) {
    suspend fun emitSignal() {
        owner.signals.emit(Signal)
    }
}
